package net.zalvovan.m.billing.raven.helper;

/**
 * Listener interface for WvHelper.
 */
public interface WvHelperListener {

	public enum WvHelperResponse {
		NORMAL_OK(100, "Normal"), RESPONSE_OK(200, "Success"), PARAMETER_INVALIDATE(
				204,
				"Invailid data on purchase request. Check your parameter."), INITIALIZE_FAIL(
				300, "Initialize fail."), EXCEPTION_OCCURE(400,
				"Exception description here."), PROTOCOL_ERROR(500,
				"An occurred protocol error."), PAYMENT_FAIL(600,
				"Process to payment failed."), PAYMENT_CANCEL(700,
				"Process to payment canceled.");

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
			return this.message;
		}

		public static String getMessage(int response) {
			String message = "UnKnown Error";
			WvHelperResponse[] valuse = WvHelperResponse.values();
			for (int i = 0; i < valuse.length; i++) {
				if (valuse[i].getResponse() == response) {
					message = valuse[i].getMessage();
					break;
				}
			}

			return message;
		}
	};

	/**
	 * On Initialize complete
	 */
	public void onInitialize(WvHelperResponse response, String url);

	/**
	 * On Payment error occured.
	 */
	public void onPaymentError(WvHelperResponse response, String url);

	/**
	 * On Payment complete
	 */
	public void onPaymentComplete(WvHelperResponse response, String url);

	/**
	 * On page finished
	 */
	public void onPaymentFinish(WvHelperResponse response, String url);

}
