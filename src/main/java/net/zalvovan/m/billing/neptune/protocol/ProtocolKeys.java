package net.zalvovan.m.billing.neptune.protocol;

/**
 * <pre>
 * 프로토콜 정보에서 사용하는 키 정의.
 * </pre>
 * @see
 */
public class ProtocolKeys
{
	/** 어플리케이션 ID 키 */
	public static final String APP_ID = "ApplicationId";
	/** 제품 아이디 키 */
	public static final String PRODUCT_ID = "ItemNumber";
	/** 트랜잭션 ID 키 */
	public static final String TRANSACTION_ID = "GameTID";
	/** 채널 사이트 코드 키 */
	public static final String CHNL_SITE_CD = "ChannelSiteCode";
	/** 채널 사이트 ID 키 */
	public static final String CHNL_SITE_ID = "ChannelSiteID";
	/** 계정 시퀀스 */
	public static final String ACCOUNT_SEQ = "AccountSeq";
	/** 국가, 지역 정보 */
	public static final String LOCALE = "Locale";
	/** 가로, 세로 화면모드  */
	public static final String IS_LANDSCAPE = "Landscape";
	/** Flashback 스플래시 사용 표시 */
	public static final String IS_FLASHBACK = "Flashback";
	/** 추가 정보 */
	public static final String EXTRA = "Extra";
	/** 데이터 키 */ 
	public static final String DATA = "Data";
}
