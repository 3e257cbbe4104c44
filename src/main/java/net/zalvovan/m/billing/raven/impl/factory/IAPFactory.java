package net.zalvovan.m.billing.raven.impl.factory;

import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.impl.DummyIAP;
import net.zalvovan.m.billing.raven.refer.StoreType;

public class IAPFactory {

	public static IIAP create(StoreType type) {
		if (type == null)
			return null;
		switch (type) {
		case Dummy: return new DummyIAP();
		default: return null;
		}
	}
}
