package net.zalvovan.m.billing.pluto.refer;

/**
 * IAP 결제 결과에 대한 응답과 메시지 값 확인을 위한 클래스
 */
public class NMIAPResult implements NMResult {
	int response;
	String message;
	
	/**
	 * 생성자
	 * 에러 메시지는 자동으로 붙어진다.
	 * IAP에서 사용한다.
	 * @param response 응답코드
	 */
	public NMIAPResult(int response) {
		this.response = response;
		this.message = NMIAPResponse.getMessage(response);
	}
	
	/**
	 * 생성자.
	 * IAP에서 사용한다.
	 * @param response {@link NMIAPResponse} 데이터
	 */
	public NMIAPResult(NMIAPResponse response) {
		this.response = response.getResponse();
		this.message = response.getMessage();
	}
	
	/**
	 * 생성자.
	 * 에러메시지는 사용자가 직접 설정한다
	 * @param response 응답코드
	 * @param message 메시지
	 */
	public NMIAPResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	/**
	 * 응답 코드  리턴
	 * @return 응답코드
	 */
	@Override
	public int getResponse() {
		return response;
	}

	/**
	 * 메시지 값 리턴
	 * @return 응답코드를 이용해 생성된 메시지 값
	 */
	@Override
	public String getMessage() {
		return message;
	}
	
	/**
	 * 결제 결과 값 리턴
	 * @return 결제 성공시 true, 실패시 false
	 */
	@Override
	public boolean isSuccess() {
		if(response == NMIAPResponse.RESPONSE_OK.getResponse()) {
			return true;
		}
		return false;
	}
	
	/**
	 * IAP 결과 응답 코드 데이터
	 */
	public static enum NMIAPResponse {
		RESPONSE_OK (0 , "Success"),
		INITIALIZE_FAIL(1 , "Initialize fail. Check your parameter if they are null."),
		PARAMETER_INVALIDATE(2, "Invailid intent data on purchase request activity. Check your parameter."),
		MARKET_ERROR( 3 , "Market error." ),
		NO_SUPPORTED_API(4 , "This API is not supported in this market."),
		PURCHASE_CANCELD( 5 , "Purchase is canceled." ),
		EXCEPTION_OCCURE( 6 , "Exception description here." ),
		TRANSACTION_DUPLICATE(7 , "Duplicate transactions."),
		ENVIRONMENT_CHECK_FAIL( 8 , "Purchase environment check failed. Check your APP/APK status and account"),
		INITIALIZE_INCOMPLETE( 9 , "Initialize incompleted"),
		ACCOUNT_CERTIFICATION_FAIL( 16 , "User Account Certification failed."),
		ACCOUNT_INVALID( 17 , "Invalid Account. You need to login to MarbleStore."),
		UNREG_APP(18 , "App is not registed.");
		
		private int response;
		private String message;
		
		NMIAPResponse(int response, String message) {
			this.response = response;
			this.message = message;
		}
		
		/**
		 * 응답 코드 리턴
		 * @return 응답 코드
		 */
		public int getResponse() {
			return response;
		}
		
		/**
		 * 응답 메시지 리턴
		 * @return 응답 메시지
		 */
		public String getMessage() {
			return message;
		}
		
		/**
		 * 응답 코드에 대한 응답 메시지 리턴 
		 * @param response 응답 코드
		 * @return 응답 메시지
		 */
		public static String getMessage(int response) {
			String msg = "UnKnown Error";
			NMIAPResponse[] valuse = NMIAPResponse.values();
			for (int i = 0; i < valuse.length; i++) {
				if(valuse[i].getResponse() == response) {
					msg = valuse[i].getMessage();
					break;
				}
			}
			return msg;
		}
	}
}
