/*
 * Holds a product's price, currency, locale and display fields as a mutable bean behind the NMSku
 * interface; each getter returns the field as last stored and each setter overwrites it without
 * checks.
 */
package net.zalvovan.m.billing.pluto.refer;

/**
 * IAP Sku 클래스 
 */
public class NMIAPSku implements NMSku {

	/**
	 * Every String field stays null until its setter runs.
	 */
	private String productId;
	/**
	 * Starts at 0, so a sku whose price was never set reads as 0.0 rather than failing.
	 */
	private double amount = 0;
	private String currencyCd;
	private String currencySymbol;
	private String chargeType;
	private String nationCd;
	private String langCd;
	private String dispName;
	private String dispNote;
	
	@Override
	public String getProductId() {
		return productId;
	}
	@Override
	public double getAmount() {
		return amount;
	}
	@Override
	public String getCurrencyCd() {
		return currencyCd;
	}
	@Override
	public String getCurrencySymbol() {
		return currencySymbol;
	}
	@Override
	public String getChargeType() {
		return chargeType;
	}
	@Override
	public String getNationCd() {
		return nationCd;
	}
	@Override
	public String getLangCd() {
		return langCd;
	}
	@Override
	public String getDispName() {
		return dispName;
	}
	@Override
	public String getDispNote() {
		return dispNote;
	}
	@Override
	public void setProductId(String productId) {
		this.productId = productId;
	}
	/**
	 * Accepts any double, including negative or NaN values, and stores it unchanged.
	 */
	@Override
	public void setAmount(double amount) {
		this.amount = amount;
	}
	@Override
	public void setCurrencyCd(String currencyCd) {
		this.currencyCd = currencyCd;
	}
	@Override
	public void setCurrencySymbol(String currencySymbol) {
		this.currencySymbol = currencySymbol;
	}
	@Override
	public void setChargeType(String chargeType) {
		this.chargeType = chargeType;
	}
	@Override
	public void setNationCd(String nationCd) {
		this.nationCd = nationCd;
	}
	@Override
	public void setLangCd(String langCd) {
		this.langCd = langCd;
	}
	@Override
	public void setDispName(String dispName) {
		this.dispName = dispName;
	}
	/**
	 * Like the other setters, a null argument replaces the stored value with null.
	 */
	@Override
	public void setDispNote(String dispNote) {
		this.dispNote = dispNote;
	}
}
