/*
 * Delivers a list of MSSkuData items with the request's error code.
 */
package net.zalvovan.m.billing.pluto.network.callback;

import java.util.List;

import net.zalvovan.m.billing.pluto.network.data.MSSkuData;

public interface OnSkuListCallback {
	public void onSkuList(int errCode,  List<MSSkuData> skuList);
}
