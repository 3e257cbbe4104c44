package net.zalvovan.m.billing.neptune.protocol;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 결제 정보
 * </pre>
 * @see
 */
public class ProtocolInformation
{
	/** 빌드 버전 */
	public static final String BUILD_VERSION = "BuildVersion";
	
	private String applicationId;
	private String productId;
	private long transactionId;
	private String channelSiteCd;
	private String channelSiteId;
	private String accountSeq;
	private String locale;
	private int buildVersion;
	private boolean isLandscape = false;
	private boolean isFlashback = false;
	private String extra;
	
	/**
	 * 기본 생성자.
	 * @see
	 */
	public ProtocolInformation()
	{
	}
	
	/**
	 * 시리얼 JSON 객체로부터 객체 생성.
	 * @param transactionId 트랜잭션 ID
	 * @param serialJSONString 시리얼 JSON 객체 문자열
	 * @throws JSONException while failure to parse JSON
	 * @see
	 */
	public ProtocolInformation( long transactionId, String serialJSONString ) throws JSONException
	{
		JSONObject serialJSONObject = new JSONObject( serialJSONString );
		
		setApplicationId( serialJSONObject.optString( ProtocolKeys.APP_ID ) );
		setProductId( serialJSONObject.optString( ProtocolKeys.PRODUCT_ID ) );
		setTransactionId( transactionId );
		setChannelSiteCd( serialJSONObject.optString( ProtocolKeys.CHNL_SITE_CD ) );
		setChannelSiteId( serialJSONObject.optString( ProtocolKeys.CHNL_SITE_ID ) );
		setAccountSeq( serialJSONObject.optString( ProtocolKeys.ACCOUNT_SEQ ) );
		setLocale( serialJSONObject.optString( ProtocolKeys.LOCALE ) );
		if ( serialJSONObject.has( ProtocolKeys.IS_LANDSCAPE ) ) 
			setLandscape( serialJSONObject.optBoolean( ProtocolKeys.IS_LANDSCAPE ) );
		if ( serialJSONObject.has( ProtocolKeys.IS_FLASHBACK ) )
			setFlashback( serialJSONObject.optBoolean( ProtocolKeys.IS_FLASHBACK ) );
		if ( serialJSONObject.has( ProtocolKeys.EXTRA ) )
			setExtra( serialJSONObject.optString( ProtocolKeys.EXTRA ) );
	}
	
	/**
	 * 객체 정보의 직렬화된 JSON 객체 반환
	 * @return 객체 정보의 직렬화된 JSON 객체 문자열 
	 * @throws JSONException while failure to parse JSON
	 * @see
	 */
	public String toJSONString() throws JSONException
	{
		JSONObject serialJSONObject = new JSONObject();
		
		serialJSONObject.put( ProtocolKeys.APP_ID, applicationId );
		serialJSONObject.put( ProtocolKeys.PRODUCT_ID, productId );
		serialJSONObject.put( ProtocolKeys.TRANSACTION_ID, transactionId );
		serialJSONObject.put( ProtocolKeys.CHNL_SITE_CD, channelSiteCd );
		serialJSONObject.put( ProtocolKeys.CHNL_SITE_ID, channelSiteId );
		serialJSONObject.put( ProtocolKeys.ACCOUNT_SEQ, accountSeq );
		serialJSONObject.put( ProtocolKeys.LOCALE, locale );
		serialJSONObject.put( ProtocolKeys.IS_LANDSCAPE, isLandscape );
		serialJSONObject.put( ProtocolKeys.IS_FLASHBACK, isFlashback );
		serialJSONObject.put( ProtocolKeys.EXTRA, extra );
		
		return serialJSONObject.toString();
	}
	
	/**
	 * 객체 정보의 HashMap 변환
	 * @return 객체 정보의 HashMap 
	 * @see
	 */
	public HashMap<String, String> toMapData()
	{
		HashMap<String, String> serialMapData = new HashMap<String, String>();
		
		serialMapData.put( ProtocolKeys.APP_ID, applicationId );
		serialMapData.put( ProtocolKeys.PRODUCT_ID, productId );
		serialMapData.put( ProtocolKeys.TRANSACTION_ID, Long.toString( transactionId ) );
		serialMapData.put( ProtocolKeys.CHNL_SITE_CD, channelSiteCd );
		serialMapData.put( ProtocolKeys.CHNL_SITE_ID, channelSiteId );
		serialMapData.put( ProtocolKeys.ACCOUNT_SEQ, accountSeq );
		serialMapData.put( ProtocolKeys.LOCALE, locale );
		serialMapData.put( BUILD_VERSION, Integer.toString( buildVersion ) );
		serialMapData.put( ProtocolKeys.EXTRA, extra );
		
		return serialMapData;
	}

	/**
	 * 어플리케이션 ID 반환.
	 * @return 어플리케이션 ID
	 * @see
	 */
	public String getApplicationId() {
		return applicationId;
	}

	/**
	 * 어플리케이션 ID 설정.
	 * @param applicationId 어플리케이션 ID
	 * @see
	 */
	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	/**
	 * 제품 ID 반환.
	 * @return 제품 ID
	 * @see
	 */
	public String getProductId() {
		return productId;
	}

	/**
	 * 제품 ID 설정.
	 * @param productId 제품 ID
	 * @see
	 */
	public void setProductId(String productId) {
		this.productId = productId;
	}

	/**
	 * 트랜잭션 ID 반환.
	 * @return 트랜잭션 ID
	 * @see
	 */
	public long getTransactionId() {
		return transactionId;
	}

	/**
	 * 트랜잭션 ID 설정.
	 * @param transactionId 트랜잭션 ID
	 * @see
	 */
	public void setTransactionId(long transactionId) {
		this.transactionId = transactionId;
	}

	/**
	 * 채널 사이트 코드 반환.
	 * @return 채널 사이트 코드
	 * @see
	 */
	public String getChannelSiteCd() {
		return channelSiteCd;
	}

	/**
	 * 채널 사이트 코드 설정.
	 * @param channelSiteCd 채널 사이트 코드
	 * @see
	 */
	public void setChannelSiteCd(String channelSiteCd) {
		this.channelSiteCd = channelSiteCd;
	}

	/**
	 * 채널 사이트 ID 반환.
	 * @return 채널 사이트 ID
	 * @see
	 */
	public String getChannelSiteId() {
		return channelSiteId;
	}

	/**
	 * 채널 사이트 ID 설정.
	 * @param channelSiteId 채널 사이트 ID
	 * @see
	 */
	public void setChannelSiteId(String channelSiteId) {
		this.channelSiteId = channelSiteId;
	}

	/**
	 * 계정 시퀀스 반환.
	 * @return 계정 시퀀스
	 * @see
	 */
	public String getAccountSeq() {
		return accountSeq;
	}

	/**
	 * 계정 시퀀스 설정.
	 * @param accountSeq 계정 시퀀스
	 * @see
	 */
	public void setAccountSeq(String accountSeq) {
		this.accountSeq = accountSeq;
	}

	/**
	 * 국가, 지역 정보 반환.
	 * @return 국가, 지역 정보
	 * @see
	 */
	public String getLocale() {
		return locale;
	}

	/**
	 * 국가, 지역 정보 설정.
	 * @param locale 국가, 지역 정보
	 * @see
	 */
	public void setLocale(String locale) {
		this.locale = locale;
	}

	/**
	 * 빌드 버전 반환.
	 * @return 빌드 버전
	 * @see
	 */
	public int getBuildVersion() {
		return buildVersion;
	}

	/**
	 * 빌드 버전 설정.
	 * @param buildVersion 빌드 버전
	 * @see
	 */
	public void setBuildVersion(int buildVersion) {
		this.buildVersion = buildVersion;
	}
	
	/**
	 * 가로, 세로화면 모드 반환
	 * @return 가로, 세로화면 모드
	 * @see
	 */
	public boolean isLandscape() {
		return isLandscape;
	}
	
	/**
	 * 가로, 세로화면 모드 설정
	 * @param isLandscape 가로, 세로화면 모드
	 * @see
	 */
	public void setLandscape(boolean isLandscape) {
		this.isLandscape = isLandscape;
	}
	
	/**
	 * Flashback 스플래시 사용 유무 반환
	 * @return Flashback 스플래시 사용 유무
	 * @see
	 */	
	public boolean isFlashback() {
		return isFlashback;
	}
	
	/**
	 * Flashback 스플래시 사용 유무 설정
	 * @param isFlashback Flashback 스플래시 사용 유무
	 * @see
	 */
	public void setFlashback(boolean isFlashback) {
		this.isFlashback = isFlashback;
	}
	
	/**
	 * 추가 정보 반환.
	 * @return 추가 정보
	 * @see
	 */
	public String getExtra() {
		return extra;
	}
	
	/**
	 * 추가 정보 설정.
	 * @param extra 추가 정보 
	 * @see
	 */
	public void setExtra(String extra) {
		this.extra = extra;
	}
}
