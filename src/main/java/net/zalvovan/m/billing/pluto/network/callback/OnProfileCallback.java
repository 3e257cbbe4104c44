/*
 * Delivers profile results: an error code, userCD, into1 and the into2 flag.
 */
package net.zalvovan.m.billing.pluto.network.callback;

public interface OnProfileCallback {
	public void onProfile(int errCode, String userCD, String into1, boolean into2);
}
