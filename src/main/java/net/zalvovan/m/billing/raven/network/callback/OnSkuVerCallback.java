package net.zalvovan.m.billing.raven.network.callback;

public interface OnSkuVerCallback {
	public void onVersion(int resCode, String version);
}
