package net.zalvovan.m.billing.pluto.protocol;

public class ProtocolKeys {
	
	// 상품코드
	public static final String PRODUCT_ID = "ProductNo";
	// 트렌젝션 아이디(게임 식별)
	public static final String TRANSACTION_ID = "GameTID";
	// 채널 사이트 코드(결제 방식 구분)
	public static final String CHNL_SITE_CD = "PlatformCD";
	// 채널 사이트 아이디
	public static final String CHNL_SITE_ID = "PlatformID";
	// 사용자 고유 값
	public static final String ACCOUNT_SEQ = "AccountCValue";
	// 거래처 ID
	public static final String STORE_CD = "StoreCD";
	// 대표적인 국가 정보
	public static final String NATION = "Nation";
	// Locale 값
	public static final String LOCALE = "Nation";
	// 선택된 언어
	public static final String LANGUAGE = "Language";
	// 빌드 버전
	public static final String BUILD_VER = "BuildVersion";
	// 어플리케이션 버전
	public static final String APP_VER = "AppVersion";
	// 가로 화면결제
	public static final String IS_LANDSCAPE = "Landscape";
	// 플래시백 여부
	public static final String IS_FLASHBACK = "Flashback";
	// App Id
	public static final String APP_ID = "AppID";
	// 기타 내용이 들어갈 부분이다.
	public static final String EXTRA = "Extra";
	// 디바이스 모델
	public static final String DEVICE = "DeviceModel";
	
	public static final String STATE_CD = "StateCD";
	public static final String PLATFORM_CD = "PlatformCD";
	public static final String PLATFORM_ID = "PlatformID";
	
	public static final String DATA = "Data";
	
}
