/*
 * Callback for one raw request: an error code plus the response string.
 */
package net.zalvovan.m.billing.pluto.network;

public interface NetworkCallback {
	public void onReceive(int errCode,  String responseData);
}
