/*
 * Declares the callbacks through which billing results are reported, each carrying a
 * WvHelperResponse status and a data string, where each status pairs a numeric code with a fixed
 * message.
 */
package net.zalvovan.m.billing.neptune.helper;

public interface WvHelperListener {
	public static enum WvHelperResponse {
		NORMAL_OK(100, "Normal"),
		RESPONSE_OK(200, "Success"),
		PARAMETER_INVALIDATE(204, "Invailid data on purchase request. Check your parameter."),
		INITIALIZE_FAIL(300, "Initialize fail."),
		EXCEPTION_OCCURE(400, "Exception description here."),
		PROTOCOL_ERROR(500, "An occurred protocol error."),
		PAYMENT_FAIL(600, "Process to payment failed."),
		PAYMENT_CANCEL(700, "Process to payment canceled.");
		
		private int response;
		private String message;
		WvHelperResponse(int response, String message) {
			this.response = response;
			this.message = message;
		}
		public int getResponse() {
			return response;
		}
		public String getMessage() {
			return message;
		}
		/**
		 * Scans the constants in declaration order and returns the message of the one whose code
		 * equals result; the codes are distinct, so 600 yields "Process to payment failed.", while
		 * an unlisted code such as 250 yields "UnKnown Error".
		 */
		public static String getMessage(int result) {
			WvHelperResponse[] valuse = WvHelperResponse.values();
			for (int i=0; i<valuse.length; i++) {
				if(valuse[i].getResponse() == result) {
					return valuse[i].getMessage();
				}
			}
			return "UnKnown Error";
		}
	}
    /**
     * Every callback takes the same status-plus-data pair.
     */
    public void onInitialize(WvHelperResponse response, String data);
    public void onPaymentComplete(WvHelperResponse response, String data);
    public void onPaymentError(WvHelperResponse response, String data);
    public void onPaymentFinish(WvHelperResponse response, String data);
}
