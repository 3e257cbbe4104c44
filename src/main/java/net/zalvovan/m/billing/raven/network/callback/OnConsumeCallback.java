package net.zalvovan.m.billing.raven.network.callback;

public interface OnConsumeCallback {
	/**
	 * Inquiry the transactionIds and function to callback result data
	 * @param errorType
	 * @param errorCode
	 * @return none
	 */
	public void onConsume(int errorType, String errorCode);
}
