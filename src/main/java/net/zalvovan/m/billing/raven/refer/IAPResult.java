package net.zalvovan.m.billing.raven.refer;

/**
 * IAP 결과 응답 코드와 메시지
 */
public class IAPResult {
	int response;
	String message;

	public IAPResult(IAPResponse response) {
		this.response = response.getResponse();
		this.message = response.getMessage();
	}

	public IAPResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public int getResponse() {
		return response;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return response == IAPResponse.RESPONSE_OK.getResponse();
	}

	public static enum IAPResponse {
		RESPONSE_OK (0 , "Success"),
		INITIALIZE_FAIL(1 , "Initialize fail. Check your parameter if they are null."),
		PARAMETER_INVALIDATE(2, "Invailid intent data on purchase request activity. Check your parameter."),
		MARKET_ERROR( 3 , "Market error." ),
		NO_SUPPORTED_API(4 , "This API is not supported in this market."),
		PURCHASE_CANCELD( 5 , "Purchase is canceled." ),
		EXCEPTION_OCCURE( 6 , "Exception description here." ),
		NO_DATA( 10 , "No data." ),
		PAYMENT_CONTINUE( 11 , "A pending payment must be continued." );

		private int response;
		private String message;

		IAPResponse(int response, String message) {
			this.response = response;
			this.message = message;
		}

		public int getResponse() {
			return response;
		}

		public String getMessage() {
			return message;
		}
	}
}
