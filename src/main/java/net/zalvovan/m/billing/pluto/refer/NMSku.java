package net.zalvovan.m.billing.pluto.refer;

/**
 * Sku Interface
 */
public interface NMSku {

	/**
	 * 아이템 ID 설정
	 * @param productId 설정할 아이템 ID
	 */
	public void setProductId(String productId);
	
	/**
	 * 금액 설정
	 * @param amount 설정할 금액 
	 */
	public void setAmount(double amount);
	
	/**
	 * 통화 코드 설정
	 * @param currencyCd 통화 코드
	 */
	public void setCurrencyCd(String currencyCd);
	
	/**
	 * 통화 기호 설정
	 * @param currencySybol 통화 기호
	 */
	public void setCurrencySymbol(String currencySybol);
	
	/**
	 * 결제 유형 설정
	 * @param chargeType 결제 유형
	 */
	public void setChargeType(String chargeType);
	
	/**
	 * 국가 코드 설정
	 * @param nationCd 국가 코드
	 */
	public void setNationCd(String nationCd);
	
	/**
	 * 언어 코드 설정
	 * @param langCd 언어 코드
	 */
	public void setLangCd(String langCd);
	
	/**
	 * 상품 이름 설정
	 * @param dispName 상품 이름
	 */
	public void setDispName(String dispName);
	
	/**
	 * 상품 설명 설정
	 * @param dispNote 상품 설명
	 */
	public void setDispNote(String dispNote);
	
	/**
	 * 상품 아이디 리턴
	 * @return 상품 아이디
	 */
	public String getProductId();
	
	/**
	 * 상품 금액 리턴
	 * @return 상품 금액
	 */
	public double getAmount();
	
	/**
	 * 통화 코드 리턴
	 * @return 통화 코드
	 */
	public String getCurrencyCd();
	
	/**
	 * 통화 기호 리턴
	 * @return 통화 기호
	 */
	public String getCurrencySymbol();
	
	/**
	 * 결제 유형 리턴
	 * @return charge type
	 */
	public String getChargeType();
	
	/**
	 * 국가 코드 리턴
	 * @return 국가 코드
	 */
	public String getNationCd();
	
	/**
	 * 언어(메시지) 코드 리턴
	 * @return 언어(메시지) 코드 
	 */
	public String getLangCd();
	
	/**
	 * 상품명 리턴
	 * @return 상품명
	 */
	public String getDispName();
	
	/**
	 * 상품 설명 리턴
	 * @return 상품 설명
	 */
	public String getDispNote();
}
