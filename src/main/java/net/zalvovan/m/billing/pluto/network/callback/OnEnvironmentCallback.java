/*
 * Delivers the environment result as an error code and MSStateData.
 */
package net.zalvovan.m.billing.pluto.network.callback;

import net.zalvovan.m.billing.pluto.network.data.MSStateData;

public interface OnEnvironmentCallback {
	public void onEnvironment(int errCode,  MSStateData data);
}
