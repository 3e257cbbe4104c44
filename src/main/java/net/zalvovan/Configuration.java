package net.zalvovan;

import android.content.Context;

import java.util.Locale;

import net.zalvovan.impl.ConfigurationImpl;

/**
 * SDK 설정값 관리
 * 
 */
public class Configuration {
	/**
	 * language 값 목록
	 * @see Configuration
	 * 
	 */
	public enum Language {
		/** 명시한 언어 없음 */
		NONE("", null),
		/** 한국어 */
		KOREAN("ko-kr", new Locale("ko", "KR")),
		/** 일본어 */
		JAPANESE("ja-jp", new Locale("ja", "JP")),
		/** 영어 */
		ENGLISH("en-us", new Locale("en", "US")),
		/** 태국어 */
		THAI("th-th", new Locale("th", "TH")),
		/** 중국어(간체) */
		SIMPLIFIED_CHINESE("zh-cn", new Locale("zh", "CN")),
		/** 중국어(번체) */
		TRADITIONAL_CHINESE("zh-tw", new Locale("zh", "TW")),
		/** 터키어 */
		TURKISH("tr-tr", new Locale("tr", "TR")),
		/** 아랍어 */
		ARABIC("ar-eg", new Locale("ar", "EG"));
		;

		private String value;
		private Locale locale;

		private boolean isSameValue(String compare) {
			return value.equals(compare);
		}

		/**
		 * SDK의 언어 값으로 Language enum 값 찾기<br/>
		 * 일치하는 값이 없거나 null의 경우 NONE을 반환
		 * 
		 * @param language 언어 값
		 */
		public static Language getLanguage(final String language) {
			if(KOREAN.isSameValue(language))
				return KOREAN;
			else if(JAPANESE.isSameValue(language))
				return JAPANESE;
			else if(ENGLISH.isSameValue(language))
				return ENGLISH;	
			else if(THAI.isSameValue(language))
				return THAI;
			else if(SIMPLIFIED_CHINESE.isSameValue(language))
				return SIMPLIFIED_CHINESE;
			else if(TRADITIONAL_CHINESE.isSameValue(language))
				return TRADITIONAL_CHINESE;
			else if(TURKISH.isSameValue(language))
				return TURKISH;
			else if(ARABIC.isSameValue(language))
				return ARABIC;
			else
				return NONE;
		}

		Language(String value, Locale locale) {
			this.value = value;
			this.locale = locale;
		}

		/**
		 * 언어 값 반환
		 * 
		 */
		public String getValue() {
			return value;
		}
		
		/**
		 * 언어 정보 반환
		 * 
		 */
		public Locale getLocale() {
			return locale;
		}
	}
	
	public final static String REGION_MODE_NONE = "none";
	public final static String REGION_MODE_AUTOMATICALLY = "automatically";
	public final static String REGION_MODE_MANUALLY = "manually";

	static final String TAG = Configuration.class.getSimpleName();

	/** SDK 버전 (v3.7.0) */
	private static final String NETMARBLES_ANDROID_SDK_VERSION = "3.7";
	/** Patch 버전 */
	private static final String PATCH_VERSION = "0";

	private static Context context = null; 

	/**
	 * SDK 버전 반환(v3.7.x)
	 * 
	 */
	public static String getSDKVersion() {
		return NETMARBLES_ANDROID_SDK_VERSION + "." + PATCH_VERSION;
	}

	/**
	 * SDK 메이져 버전 반환(v3.7)
	 * 
	 */
	public static String getMajorVersion() {
		return NETMARBLES_ANDROID_SDK_VERSION;
	}

	/**
	 * 어플리케이션의 시스템 컨텍스트 반환
	 * 
	 */
	public static Context getContext() {
		return context;
	}

	/**
	 * 어플리케이션의 시스템 컨텍스트 설정
	 * 
	 * @param context 어플리케이션의 시스템 컨텍스트
	 */
	public static void setContext(Context context) {
		Configuration.context = context;
	}

	/**
	 * 게임 코드 반환
	 * 
	 */
	public static String getGameCode() {
		ConfigurationImpl priv = ConfigurationImpl.getInstance();
		return priv.getGameCode();
	}

	/**
	 * 게임 코드 설정
	 * 
	 * @param gameCode 게임 코드
	 */
	public static void setGameCode(String gameCode) {
		ConfigurationImpl priv = ConfigurationImpl.getInstance();
		priv.setGameCode(gameCode);
	}    

	/**
	 * Zone 반환
	 * 
	 */
	public static String getZone() {
		ConfigurationImpl priv = ConfigurationImpl.getInstance();
		return priv.getZone();
	}

	/**
	 * Zone 설정
	 * 
	 * @param zone  Zone
	 */
	public static void setZone(String zone) {
		ConfigurationImpl priv = ConfigurationImpl.getInstance();
		priv.setZone(zone);
	}

	/**
	 * 마켓 코드 반환
	 * 
	 */
	public static String getMarket() {
		ConfigurationImpl priv = ConfigurationImpl.getInstance();
		return priv.getMarket();
	}

	/**
	 * 마켓 코드 설정
	 * 
	 * @param market 마켓 코드
	 */
	public static void setMarket(String market) {
		ConfigurationImpl priv = ConfigurationImpl.getInstance();
		priv.setMarket(market);
	}

	/**
	 * 게임 로그 사용 여부
	 * 
	 */
	public static boolean getUseLog() {
		ConfigurationImpl priv = ConfigurationImpl.getInstance();
		return priv.getUseLog();
	}

	/**
	 * 게임 로그 사용 여부
	 * 
	 * @param bUseLog true: 사용 / false: 미사용
	 */
	public static void setUseLog(boolean bUseLog) {
		ConfigurationImpl priv = ConfigurationImpl.getInstance();
		priv.setUseLog(bUseLog);
	}

	/**
	 * 푸시 사용 여부
	 * 
	 */
	public static boolean getUsePush() {
		ConfigurationImpl priv = ConfigurationImpl.getInstance();
		return priv.getUsePush();
	}

	/**
	 * 푸시 사용 여부
	 * 
	 * @param bUsePush
	 */
	public static void setUsePush(boolean bUsePush) {
		ConfigurationImpl priv = ConfigurationImpl.getInstance();
		priv.setUsePush(bUsePush);
	}

	/**
	 * 지역 모드 반환<br/>
	 * none(사용하지 않음), automatically(자동인식), manually(수동설정)
	 * 
	 */
	public static String getRegionMode() {
		ConfigurationImpl priv = ConfigurationImpl.getInstance();
		return priv.getRegionMode();
	}

	/**
	 * 지역 모드 설정
	 * 
	 * @param regionMode 지역 모드
	 *  - none(사용하지 않음), automatically(자동인식), manually(수동설정)
	 */
	public static void setRegionMode(String regionMode) {
		ConfigurationImpl priv = ConfigurationImpl.getInstance();
		priv.setRegionMode(regionMode);
	}

	/**
	 * HTTP 연결 타임아웃 시간(초) 반환
	 * 
	 */
	public static int getHttpTimeOutSec() {
		ConfigurationImpl priv = ConfigurationImpl.getInstance();
		return priv.getHttpTimeOutSec();
	}

	/**
	 * HTTP 연결 타임아웃 설정(초)
	 * 
	 * @param sec  HTTP 연결에 사용할 타임아웃 값
	 */
	public static void setHttpTimeOutSec(int sec) {
		ConfigurationImpl priv = ConfigurationImpl.getInstance();
		priv.setHttpTimeOutSec(sec);
	}

	/**
	 * 게임 로그 저장 최대 개수 반환
	 * 
	 */
	public static int getMaxGameLogDataCount() {
		ConfigurationImpl priv = ConfigurationImpl.getInstance();
		return priv.getMaxGameLogDataCount();
	}

	/**
	 * 게임 로그 저장 최대 개수 설정
	 * 
	 * @param count 게임 로그 저장 최대 개수
	 */
	public static void setMaxGameLogDataCount(int count) {
		ConfigurationImpl priv = ConfigurationImpl.getInstance();
		priv.setMaxGameLogDataCount(count);
	}

	/**
	 * 게임 로그 전송 주기(분) 반환
	 * 
	 */
	public static int getSendGameLogDataIntervalMin() {
		ConfigurationImpl priv = ConfigurationImpl.getInstance();
		return priv.getSendGameLogDataIntervalMin();
	}

	/**
	 * 게임 로그 전송 주기(분) 설정
	 * 
	 * @param min 게임 로그 전송 주기(분)
	 */
	public static void setSendGameLogDataIntervalMin(int min) {
		ConfigurationImpl priv = ConfigurationImpl.getInstance();
		priv.setSendGameLogDataIntervalMin(min);
	}

	/**
	 * Global 버전 게임 여부 반환 (항상 true)
	 * 
	 */
	public static boolean isGlobalGame() {
		return true;
	}
	
	/**
	 * Global 버전 게임 여부 설정<br/>
	 * 설정값은 사용되지 않으며 항상 global 버전으로 동작한다.
	 * 
	 * @param bGlobalGame true: Global 버전, false: Global 버전 아님
	 */
	public static void setGlobalGame(boolean bGlobalGame) {
		
	}


	/**
	 * 하트비트 사용 여부 반환 (항상 false)
	 * 
	 */
	public static boolean getUseHeartBeat() {
		return false;
	}

	/**
	 * 하트비트 사용 여부 설정<br/>
	 * 설정값은 사용되지 않는다.
	 * 
	 * @param bUseHeartBeat 하트비트 사용 여부
	 *  - true: 사용함, false: 사용하지 않음
	 */
	public static void setUseHeartBeat(boolean bUseHeartBeat) {
		
	}
	
	/**
	 * 설정된 언어 반환
	 * 
	 */
	public static Language getLanguage() 
	{
		ConfigurationImpl priv = ConfigurationImpl.getInstance();
		String language = priv.getLanguage();
		return Language.getLanguage(language);
	}
	
	/**
	 * 언어 설정
	 * 
	 * @param language 환경 설정으로 사용할 언어 정보
	 */
	public static void setLanguage(Language language) 
	{
		ConfigurationImpl priv = ConfigurationImpl.getInstance();
		if(language == null)
		{
			priv.setLanguage(Language.NONE.getValue());
		}
		else
		{
			priv.setLanguage(language.getValue());
		}
	}
	
	/**
	 * 사용자 지정 언어 반환
	 * 
	 */
	public static String getCustomLanguage()
	{
		ConfigurationImpl priv = ConfigurationImpl.getInstance();
		String language = priv.getLanguage();
		return language;
	}
	
	/**
	 * 사용자 지정 언어 설정
	 * 
	 * @param language 사용자 지정 언어 정보
	 */
	public static void setCustomLanguage(String language) 
	{
		ConfigurationImpl priv = ConfigurationImpl.getInstance();
		priv.setCustomLanguage(language);
	}
	
	/**
	 * 고정 PID 사용 여부 반환
	 * 
	 * @return true-사용, false-사용 안함
	 */
	public static boolean getUseFixedPlayerID() {
		ConfigurationImpl priv = ConfigurationImpl.getInstance();
		return priv.getUseFixedPlayerID();
	}

	/**
	 * 고정 PID 사용 여부 설정
	 * 
	 * @param useFixedPlayerID 고정 PID 사용 여부 (true-사용, false-사용 안함)
	 */
	public static void setUseFixedPlayerID(boolean useFixedPlayerID) {
		ConfigurationImpl priv = ConfigurationImpl.getInstance();
		priv.setUseFixedPlayerID(useFixedPlayerID);
	}

	/**
	 * GMC2 URL 설정
	 * 
	 * @param strGMC2Url GMC2 통신에 사용 할 URL 주소
	 */
	public static void setGMC2Url(String strGMC2Url) {
		ConfigurationImpl priv = ConfigurationImpl.getInstance();
		priv.setGMC2Url(strGMC2Url);
	}

	/**
	 * 설정 된 GMC2 URL
	 * 
	 * @return string url 값 반환
	 */
	public static String getGMC2Url() {
		ConfigurationImpl priv = ConfigurationImpl.getInstance();
		return priv.getGMC2Url();
	}
}
