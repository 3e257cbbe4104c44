package net.zalvovan.m.billing.pluto.helper;

public interface SmsReceiverListener {

	public void onReceive(String caller, String message);
}
