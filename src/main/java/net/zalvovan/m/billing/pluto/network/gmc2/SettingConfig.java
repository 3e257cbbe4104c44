package net.zalvovan.m.billing.pluto.network.gmc2;

/**
 * 설정하기 위한 값 
 *
 */
public class SettingConfig {
	
	public String service;
	public String locale;
	public String version;
	public String zone;
	
	/**
	 * Config 객체를 생성하는 생성자
	 * 
	 * @param service 서비스 명을 명시한다. (ex, "lineage2", "jt-20", "p75",.....).
	 * @param locale 지역 정보를 명시한다. (ex, "ko", "en_us", "en_gb", "zh", .....).
	 * @param version 앱 버전값을 명시한다. (ex, "1.0.0" ...... ).
	 * @param zone 맨눈(Zone)을 명시한다. (ex, "LIVE", "STAGE",..... )
	 */
	public SettingConfig(String service, String locale, String version, String zone) {
		this.service = service;
		this.locale = locale;
		this.version = version;
		this.zone = zone;
	}

	@Override
	public boolean equals(Object o) {
		
		// instanceof is false for null, so equals(null) returns false.
		if (!(o instanceof SettingConfig))
			return false;
		SettingConfig environment = (SettingConfig) o;
		// Equal only when all four fields match.
		if ( eq(service, environment.service) && 
				eq(locale, environment.locale) &&
				eq(version, environment.version) &&
				eq(zone, environment.zone))
			return true;
		return false;
	}

	/**
	 * Null-safe string comparison: two nulls count as equal, and a null never equals a non-null
	 * value.
	 */
	private static boolean eq(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
