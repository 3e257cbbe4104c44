package net.zalvovan.m.billing.raven.network;

public interface NetworkCallback {
	public void onReceive(int errCode,  String responseData);
}
