/*
 * Callback for the sender address and body of each matching SMS.
 */
package net.zalvovan.m.billing.neptune.helper;

public interface SmsReceiverListener {
	public void onReceive(String sender, String message);
}
