package net.zalvovan.m.billing.raven.helper;

/**
 * 결제 데이터 암호를 위한 정보
 */
public class CipherOption {
	private String algorithm;
	private String key;
	private String iv;
	
	public CipherOption(String algorithm, String key, String iv){
		this.algorithm = new String(algorithm);
		this.key = new String(key);
		this.iv = new String(iv);
	}
	
	/**
	 * Algorithm명을 반환한다.
	 * @return Algorithm 명
	 */
	public String getAlgorithm(){
		return this.algorithm;
	}
	/**
	 * Algorithm Key를 반환한다.
	 * @return Algorithm Key 문자열
	 */
	public String getKey(){
		return this.key;
	}
	/**
	 * Algorithm IV 문자열을 반환한다.
	 * @return Algorithm IV 문자열
	 */
	public String getIV(){
		return this.iv;
	}
	
}
