package net.zalvovan.m.billing.pluto.protocol;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolInformation {

	private String applicationId;	// 필수, 게임 app id						enumerated type'AppID'
	private String storeCd = "";	// 마켓 ID							enumerated type'StoreCD'
	private String productId;		// 필수, 상품번호							enumerated type'ProductNo'
	private long transactionId;		// 필수						 			enumerated type'GameTID'
	private String channelSiteCd;	// 필수, 채널사이트구분						enumerated type'PlatformCD'	
	private String channelSiteId;	// 필수, 채널사이트ID						enumerated type'PlatformID'
	private String accountSeq;		// 필수, 회원 고유번호						enumerated type'AccountCValue'
	private String userId = "";
	private String nation = "";		// 필수, 회원국가 정보						enumerated type'Nation'
	private String language = "";	// 선택, 게임 사용 언어						enumerated type'Language'
	private String stateCd = "";	// 상태 코드								enumerated type'StateCD'
	private String device = "";		// device 명							enumerated type'DeviceModel'
	private int buildVersion;		// 빌드 버전							enumerated type'BuildVersion'
	private String appVersion;		// 앱 버전							enumerated type'AppVersion'
	private boolean isLandscape = false;		// 가로화면 결제 여부				enumerated type'Landscape'
	private boolean isFlashback = false;		// 플래시백 여부					enumerated type'Flashback'
	private String extra;			// 기타사항 정의								enumerated type'Extra'	
	
	/**
	 * 기본 생성자.
	 */
	public ProtocolInformation() {
	}
	
	/**
	 * json string 포멧으로 되어 있는 프로토콜 정보를 디코딩하여 각각의 데이터에 매핑한다.
	 * @param transactionId transaction_id
	 * @param data 프로토콜 정보
	 * @throws JSONException
	 */
	public ProtocolInformation(long transactionId, String data) throws JSONException {
		JSONObject json = new JSONObject(data);
		
		setApplicationId(json.optString(ProtocolKeys.APP_ID));
		setProductId(json.optString(ProtocolKeys.PRODUCT_ID));
		setTransactionId(transactionId);
		setChannelSiteCd(json.optString(ProtocolKeys.CHNL_SITE_CD));
		setChannelSiteId(json.optString(ProtocolKeys.CHNL_SITE_ID));
		setAccountSeq(json.optString(ProtocolKeys.ACCOUNT_SEQ));
		
		// 선택 항목은 키가 있을 때만 반영한다.
		if (json.has(ProtocolKeys.STORE_CD)) {
			setStoreCd(json.optString(ProtocolKeys.STORE_CD));
		}
		if (json.has(ProtocolKeys.LOCALE)) {
			setLocale(json.optString(ProtocolKeys.LOCALE));
		} else {
			setNation(json.optString(ProtocolKeys.NATION));
		}
		if (json.has(ProtocolKeys.LANGUAGE)) {
			setLanguage(json.optString(ProtocolKeys.LANGUAGE));
		}
		if (json.has(ProtocolKeys.IS_LANDSCAPE)) {
			setLandscape(json.optBoolean(ProtocolKeys.IS_LANDSCAPE));
		}
		if (json.has(ProtocolKeys.IS_FLASHBACK)) {
			setFlashback(json.optBoolean(ProtocolKeys.IS_FLASHBACK));
		}
		if (json.has(ProtocolKeys.EXTRA)) {
			setExtra(json.optString(ProtocolKeys.EXTRA));
		}
	}
	
	/**
	 * 정의된 Key 값들을 이용해서 JSON 포멧으로 리턴한다.
	 * @return JSON 포멧으로 리턴한다.
	 * @throws JSONException
	 */
	public String toJSONString() throws JSONException {
		JSONObject json = new JSONObject();
		
		json.put(ProtocolKeys.APP_ID, applicationId);
		json.put(ProtocolKeys.STORE_CD, storeCd);
		json.put(ProtocolKeys.PRODUCT_ID, productId);
		json.put(ProtocolKeys.TRANSACTION_ID, transactionId);
		json.put(ProtocolKeys.CHNL_SITE_CD, channelSiteCd);
		json.put(ProtocolKeys.CHNL_SITE_ID, channelSiteId);
		json.put(ProtocolKeys.ACCOUNT_SEQ, accountSeq);
		json.put(ProtocolKeys.NATION, nation);
		json.put(ProtocolKeys.LANGUAGE, language);
		json.put(ProtocolKeys.IS_LANDSCAPE, isLandscape);
		json.put(ProtocolKeys.IS_FLASHBACK, isFlashback);
		json.put(ProtocolKeys.EXTRA, extra);
		
		return json.toString();
	}
	
	/**
	 * Key 값들을 이용해서 HashMap 포멧으로 리턴한다.
	 * @return HashMap 포멧으로 리턴한다.
	 */
	public HashMap<String, String> toMapData() {
		HashMap<String, String> mapData = new HashMap<String, String>();
		
		mapData.put(ProtocolKeys.APP_ID, applicationId);
		mapData.put(ProtocolKeys.STORE_CD, storeCd);
		mapData.put(ProtocolKeys.PRODUCT_ID, productId);
		mapData.put(ProtocolKeys.TRANSACTION_ID, Long.toString(transactionId));
		mapData.put(ProtocolKeys.CHNL_SITE_CD, channelSiteCd);
		mapData.put(ProtocolKeys.CHNL_SITE_ID, channelSiteId);
		mapData.put(ProtocolKeys.ACCOUNT_SEQ, accountSeq);
		mapData.put(ProtocolKeys.NATION, nation);
		mapData.put(ProtocolKeys.LANGUAGE, language);
		
		mapData.put(ProtocolKeys.STATE_CD, stateCd);
		mapData.put(ProtocolKeys.DEVICE, device);
		mapData.put(ProtocolKeys.BUILD_VER, Integer.toString(buildVersion));
		mapData.put(ProtocolKeys.APP_VER, appVersion);
		mapData.put(ProtocolKeys.EXTRA, extra);
		
		return mapData;
	}
	
	/**
	 * @return the applicationId
	 */
	public String getApplicationId() {
		return applicationId;
	}

	/**
	 * @param applicationId the applicationId to set
	 */
	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	/**
	 * @return the storeCd
	 */
	public String getStoreCd() {
		return storeCd;
	}

	/**
	 * @param storeCd the storeCd to set
	 */
	public void setStoreCd(String storeCd) {
		this.storeCd = storeCd;
	}

	/**
	 * @return the productId
	 */
	public String getProductId() {
		return productId;
	}

	/**
	 * @param productId the productId to set
	 */
	public void setProductId(String productId) {
		this.productId = productId;
	}

	/**
	 * @return the transactionId
	 */
	public long getTransactionId() {
		return transactionId;
	}

	/**
	 * @param transactionId the transactionId to set
	 */
	public void setTransactionId(long transactionId) {
		this.transactionId = transactionId;
	}

	/**
	 * @return the channelSiteCd
	 */
	public String getChannelSiteCd() {
		return channelSiteCd;
	}

	/**
	 * @param channelSiteCd the channelSiteCd to set
	 */
	public void setChannelSiteCd(String channelSiteCd) {
		this.channelSiteCd = channelSiteCd;
	}

	/**
	 * {@link #getChannelSiteCd()} 와 동일
	 */
	public String getPlatformCd() {
		return channelSiteCd;
	}

	/**
	 * {@link #setChannelSiteCd(String)} 와 동일
	 */
	public void setPlatformCd(String platformCd) {
		this.channelSiteCd = platformCd;
	}
	
	/**
	 * @return the channelSiteId
	 */
	public String getChannelSiteId() {
		return channelSiteId;
	}

	/**
	 * @param channelSiteId the channelSiteId to set
	 */
	public void setChannelSiteId(String channelSiteId) {
		this.channelSiteId = channelSiteId;
	}
	
	/**
	 * {@link #getChannelSiteId()} 와 동일
	 */
	public String getPlatormId() {
		return channelSiteId;
	}

	/**
	 * {@link #setChannelSiteId(String)} 와 동일
	 */
	public void setPlatformId(String platormId) {
		this.channelSiteId = platormId;
	}
	
	/**
	 * @return the accountSeq
	 */
	public String getAccountSeq() {
		return accountSeq;
	}

	/**
	 * @param accountSeq the accountSeq to set
	 */
	public void setAccountSeq(String accountSeq) {
		this.accountSeq = accountSeq;
	}

	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @param userId the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	/**
	 * @return the locale
	 */
	public String getLocale() {
		return nation;
	}

	/**
	 * @param locale the locale to set
	 */
	public void setLocale(String locale) {
		this.nation = locale;
	}

	/**
	 * @return the nation
	 */
	public String getNation() {
		return nation;
	}

	/**
	 * @param nation the nation to set
	 */
	public void setNation(String nation) {
		this.nation = nation;
	}

	/**
	 * @return the language
	 */
	public String getLanguage() {
		return language;
	}

	/**
	 * @param language the language to set
	 */
	public void setLanguage(String language) {
		this.language = language;
	}
	
	/**
	 * @return the stateCd
	 */
	public String getStateCd() {
		return stateCd;
	}

	/**
	 * @param stateCd the stateCd to set
	 */
	public void setStateCd(String stateCd) {
		this.stateCd = stateCd;
	}
	
	/**
	 * @return the device
	 */
	public String getDevice() {
		return device;
	}

	/**
	 * @param device the device to set
	 */
	public void setDevice(String device) {
		this.device = device;
	}

	/**
	 * @return the buildVersion
	 */
	public int getBuildVersion() {
		return buildVersion;
	}

	/**
	 * @param buildVersion the buildVersion to set
	 */
	public void setBuildVersion(int buildVersion) {
		this.buildVersion = buildVersion;
	}

	/**
	 * @return the appVersion
	 */
	public String getAppVersion() {
		return appVersion;
	}

	/**
	 * @param appVersion the appVersion to set
	 */
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	/**
	 * @return the isLandscape
	 */
	public boolean isLandscape() {
		return isLandscape;
	}

	/**
	 * @param isLandscape the isLandscape to set
	 */
	public void setLandscape(boolean isLandscape) {
		this.isLandscape = isLandscape;
	}

	/**
	 * @return the isFlashback
	 */
	public boolean isFlashback() {
		return isFlashback;
	}

	/**
	 * @param isFlashback the isFlashback to set
	 */
	public void setFlashback(boolean isFlashback) {
		this.isFlashback = isFlashback;
	}

	/**
	 * @return the extra
	 */
	public String getExtra() {
		return extra;
	}

	/**
	 * @param extra the extra to set
	 */
	public void setExtra(String extra) {
		this.extra = extra;
	}

}
