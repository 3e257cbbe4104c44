package net.zalvovan.m.billing.neptune.refer;

/**
 * <pre>
 * 결과 Code Enum 값 정의.
 * </pre>
 * @see
 */
public interface NMResult
{
	/** 성공 */
	public static final int OK = 0x00000000;
	/** 알 수 없는 오류 */
	public static final int UNKNOWN = 0x00010001;
	/** 서비스 오류 */
	public static final int SERVICE = 0x00010002;
	/** 잘못된 상태 */
	public static final int INVALID_STATE = 0x00010003;
	/** 시간 초과 */
	public static final	int TIMEOUT = 0x00011001;					
	/** 예외 발생 */
	public static final int EXCEPTION_OCCURE = 0x00011002;
	/** 서비스 점검 공지 */
	public static final int MAINTENANCE = 0x00012001;
	/** 지원하지 않는 서비스 */
	public static final int NOT_SUPPORTED = 0x00014001;
	/** 마켓 오류 */
	public static final int MARKET_ERROR = 0x00016001;		
	/** 사용자 결제 취소 */
	public static final int PURCHASE_CANCELD = 0x00016002;
	/** 잘못된 파라미터*/
	public static final int INVALID_PARAM = 0x00015001;	
	/** 잘못된 토큰 */
	public static final int INVALID_TOKEN = 0x00013001;	
	/** 권한에 따른 API 호출 실패 */
	public static final int PERMISSION = 0x00013002;	
	/** 사용자 로그인 권한 해제 */
	public static final int USER_CANCELED = 0x00011003;
	
	/** 응답 코드 반환
	 * @return 응답 코드
	 * @see
	 */
	public int getResponse();
	
	/** 응답 메세지 반환
	 * @return 응답 메세지
	 * @see
	 */
	public String getMessage();
	
	/** 성공 여부 반환
	 * @return 성공 ? true : false
	 * @see
	 */
	public boolean isSuccess();
}
