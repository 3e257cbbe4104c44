package net.zalvovan.m.billing.raven.network.callback;

public interface OnInitializeCallback {
	/**
	 * Initialize request and function to callback result data
	 * @param errorType
	 * @param transactionId
	 * @param errorCode
	 * @return none
	 */
	public void onInitialize(int errorType, long transactionId, String errorCode);
}
