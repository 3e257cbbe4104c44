/*
 * Delivers a gmc2 string and a header map with an error code.
 */
package net.zalvovan.m.billing.pluto.network.callback;

import java.util.Map;

public interface OnGetGMC2Callback {
	public void onGetGMC2(int errCode, String gmc2,  Map<String, String> headers);
}
