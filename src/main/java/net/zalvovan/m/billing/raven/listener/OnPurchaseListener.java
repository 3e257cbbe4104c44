package net.zalvovan.m.billing.raven.listener;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.refer.IAPResult;

public interface OnPurchaseListener {

	void onPurchase(IAPResult result, Purchase purchase);
}
