package net.zalvovan.m.billing.raven.impl.factory;

import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.impl.DummyIAP;
import net.zalvovan.m.billing.raven.impl.kr.KakaoMarketIAP;
import net.zalvovan.m.billing.raven.impl.kr.MSPayIAP;
import net.zalvovan.m.billing.raven.impl.kr.NMPayIAP;
import net.zalvovan.m.billing.raven.impl.kr.NStoreIAP;
import net.zalvovan.m.billing.raven.impl.kr.OllehMarketIAP;
import net.zalvovan.m.billing.raven.impl.kr.TStoreIAP;
import net.zalvovan.m.billing.raven.impl.kr.UPlusAppMarketIAP;
import net.zalvovan.m.billing.raven.impl.th.OTCallIAP;
import net.zalvovan.m.billing.raven.impl.th.TMoneyIAP;
import net.zalvovan.m.billing.raven.impl.th.TrueIAP;
import net.zalvovan.m.billing.raven.impl.tw.CayenneIAP;
import net.zalvovan.m.billing.raven.impl.tw.FetIAP;
import net.zalvovan.m.billing.raven.impl.tw.MOLWalletIAP;
import net.zalvovan.m.billing.raven.refer.StoreType;

public class IAPFactory {

	public static IIAP create(StoreType type) {
		if (type == null)
			return null;
		switch (type) {
		case Dummy: return new DummyIAP();
		case TStore: return new TStoreIAP();
		case KakaoMarket: return new KakaoMarketIAP();
		case MarbleStore: return new MSPayIAP();
		case NMPay: return new NMPayIAP();
		case NStore: return new NStoreIAP();
		case OllehMarket: return new OllehMarketIAP();
		case UPlusAppMarket: return new UPlusAppMarketIAP();
		case OneTwoCall: return new OTCallIAP();
		case TrueMoney: return new TMoneyIAP();
		case True: return new TrueIAP();
		case Cayenne: return new CayenneIAP();
		case FET: return new FetIAP();
		case MOLWallet: return new MOLWalletIAP();
		default: return null;
		}
	}
}
