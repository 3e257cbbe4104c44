package net.zalvovan.m.billing.pluto.refer;

/**
 * 결제 결과 응답 코드 
 */
public interface NMResult {

	public static final int UNKNOWN = 65537;
	public static final int SERVICE = 65538;
	public static final int INVALID_STATE = 65539;
	public static final int TIMEOUT = 69633;
	public static final int EXCEPTION_OCCURE = 69634;	
	public static final int USER_CANCELED = 69635;
	public static final int MAINTENANCE = 73729;
	public static final int INVALID_TOKEN = 77825;
	public static final int PERMISSION = 77826;
	public static final int NOT_SUPPORTED = 81921;
	public static final int INVALID_PARAM = 86017;
	public static final int MARKET_ERROR= 90113;
	public static final int PURCHASE_CANCELD = 90114;
	public static final int OK = 0;
	
	/**
	 * 응답 코드 리턴
	 * @return 응답 코드
	 */
	public int getResponse();
	
	/**
	 * 응답 메시지 리턴
	 * @return 응답 메시지
	 */
	public String getMessage();
	
	/**
	 * 결제 결과 값 리턴
	 * @return 결제 성공시 true, 실패시 false
	 */
	public boolean isSuccess();
}
