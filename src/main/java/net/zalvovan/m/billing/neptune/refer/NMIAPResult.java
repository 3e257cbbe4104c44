package net.zalvovan.m.billing.neptune.refer;

/**
 * <pre>
 * 결과 Code Enum 값 정의.
 * </pre>
 * @see
 */
public class NMIAPResult implements NMResult
{
	
	int response;
	String message;
	
	public NMIAPResult(int response)
	{
		this.response = response;
		this.message = NMIAPResponse.getMessage( response );		
	}
	
	public NMIAPResult(NMIAPResponse response)
	{
		this.response = response.getResponse();
		this.message = response.getMessage();
	}
	
	public NMIAPResult(int response, String message)
	{
		this.response = response;
		this.message = message;
	}
	
	@Override
	public int getResponse() {
		return response;
	}
	
	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public boolean isSuccess() {
		return response == NMIAPResponse.RESPONSE_OK.getResponse();
	}
	
	/**
	 * 인앱 결제 응답 정보
	 * @see
	 */
	public static enum NMIAPResponse
	{
		/** 성공 */
		RESPONSE_OK( 0, "Success" ),
		/** 초기화 실패 */
		INITIALIZE_FAIL( 1, "Initialize fail. Check your parameter if they are null." ),
		/** 잘못된 파라미터 */
		PARAMETER_INVALIDATE( 2, "Invailid intent data on purchase request activity. Check your parameter." ),
		/** 마켓 연동 오류 */
		MARKET_ERROR( 3, "Market error." ),
		/** 지원하지 않는 API */
		NO_SUPPORTED_API( 4, "This API is not supported in this market." ),
		/** 사용자 결제 취소 */
		PURCHASE_CANCELD( 5, "Purchase is canceled." ),
		/** 예외 발생 */
		EXCEPTION_OCCURE( 6, "Exception description here." ),
		/** 중복된 결제 */
		TRANSACTION_DUPLICATE( 7, "Duplicate transactions." );
		
		/** 응답 코드 */
		private int response;
		/** 응답 메세지 */
		private String message;
		
		/**
		 * 생성자
		 * @param response 응답 코드
		 * @param message 응답 메세지
		 * @see
		 */
		NMIAPResponse( int response, String message )
		{
			this.response = response;
			this.message = message;
		}
		
		/**
		 * 응답 코드 반환
		 * @return 응답 코드
		 * @see
		 */
		public int getResponse() {
			return response;
		}

		/**
		 * 응답 메세지 반환
		 * @return 응답 메세지
		 * @see
		 */
		public String getMessage() {
			return message;
		}
		
		/**
		 * 응답 메세지 반환
		 * @param response 응답 코드
		 * @return 응답 메세지
		 * @see
		 */
		public static String getMessage( int response )
		{
			String message = "UnKnown Error";
			NMIAPResponse[] r = NMIAPResponse.values();
			
			for( int i = 0; i < r.length; i++ ) {
				if ( r[i].getResponse() == response ) {
					message = r[i].getMessage();
					break;
				}
			}
			return message;
		}
	}
}
