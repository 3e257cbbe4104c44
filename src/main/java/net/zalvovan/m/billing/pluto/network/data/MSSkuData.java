/*
 * Turns one SKU record of a server JSON response into a read-only value object. Either constructor
 * reads each upper-case key from MSConsts only if it is present, so absent keys leave the string
 * fields null and the numeric fields at zero. The getters return those stored values unchanged.
 */
package net.zalvovan.m.billing.pluto.network.data;

import org.json.JSONException;
import org.json.JSONObject;

public class MSSkuData {
	/**
	 * These zero defaults stay when PRODUCT_PRICE or TOTALROWS is missing, so a caller cannot tell
	 * a missing price from a price of zero.
	 */
	private double amount = 0.0d;
	private int rowCount = 0;
	private String productId;
	private String currencyCd;
	private String currencySymbol;
	private String chargeType;
	private String nationCd;
	private String langCd;
	private String dispName;
	private String dispNote;

	/**
	 * Parses the text first, so malformed JSON raises JSONException before any field is set. A key
	 * that is present but whose value cannot be read as the requested type also throws, and no
	 * object is produced.
	 */
	public MSSkuData(String jsonData) throws JSONException {

		JSONObject jsonObj = new JSONObject(jsonData);
		
		if (jsonObj.has(MSConsts.PARAM_RES_TOT_LOWS))
			rowCount = jsonObj.getInt(MSConsts.PARAM_RES_TOT_LOWS);
		
		if (jsonObj.has(MSConsts.PARAM_RES_PRODUCT_ID))
			productId = jsonObj.getString(MSConsts.PARAM_RES_PRODUCT_ID);
		
		if (jsonObj.has(MSConsts.PARAM_RES_PRICE))
			amount = jsonObj.getDouble(MSConsts.PARAM_RES_PRICE);
		
		if (jsonObj.has(MSConsts.PARAM_RES_CURRENTY_CD))
			currencyCd = jsonObj.getString(MSConsts.PARAM_RES_CURRENTY_CD);
		
		if (jsonObj.has(MSConsts.PARAM_RES_CURRENTY_SYMB))
			currencySymbol = jsonObj.getString(MSConsts.PARAM_RES_CURRENTY_SYMB);
		
		if (jsonObj.has(MSConsts.PARAM_RES_CHGTYPE_CD))
			chargeType = jsonObj.getString(MSConsts.PARAM_RES_CHGTYPE_CD);
		
		if (jsonObj.has(MSConsts.PARAM_RES_NATION_CD))
			nationCd = jsonObj.getString(MSConsts.PARAM_RES_NATION_CD);
		
		if (jsonObj.has(MSConsts.PARAM_RES_LANG_CD))
			langCd = jsonObj.getString(MSConsts.PARAM_RES_LANG_CD);
		
		if (jsonObj.has(MSConsts.PARAM_RES_DISP_NAME))
			dispName = jsonObj.getString(MSConsts.PARAM_RES_DISP_NAME);
		
		if (jsonObj.has(MSConsts.PARAM_RES_DISP_NOTE))
			dispNote = jsonObj.getString(MSConsts.PARAM_RES_DISP_NOTE);
	}
	
	/**
	 * Applies the same key-to-field mapping as the string constructor to an already parsed object.
	 * A field added to one constructor must be added to the other, or the two will fill objects
	 * differently.
	 */
	public MSSkuData(JSONObject jsonObj) throws JSONException {
		if (jsonObj.has(MSConsts.PARAM_RES_TOT_LOWS))
			rowCount = jsonObj.getInt(MSConsts.PARAM_RES_TOT_LOWS);
		
		if (jsonObj.has(MSConsts.PARAM_RES_PRODUCT_ID))
			productId = jsonObj.getString(MSConsts.PARAM_RES_PRODUCT_ID);
		
		if (jsonObj.has(MSConsts.PARAM_RES_PRICE))
			amount = jsonObj.getDouble(MSConsts.PARAM_RES_PRICE);
		
		if (jsonObj.has(MSConsts.PARAM_RES_CURRENTY_CD))
			currencyCd = jsonObj.getString(MSConsts.PARAM_RES_CURRENTY_CD);
		
		if (jsonObj.has(MSConsts.PARAM_RES_CURRENTY_SYMB))
			currencySymbol = jsonObj.getString(MSConsts.PARAM_RES_CURRENTY_SYMB);
		
		if (jsonObj.has(MSConsts.PARAM_RES_CHGTYPE_CD))
			chargeType = jsonObj.getString(MSConsts.PARAM_RES_CHGTYPE_CD);
		
		if (jsonObj.has(MSConsts.PARAM_RES_NATION_CD))
			nationCd = jsonObj.getString(MSConsts.PARAM_RES_NATION_CD);
		
		if (jsonObj.has(MSConsts.PARAM_RES_LANG_CD))
			langCd = jsonObj.getString(MSConsts.PARAM_RES_LANG_CD);
		
		if (jsonObj.has(MSConsts.PARAM_RES_DISP_NAME))
			dispName = jsonObj.getString(MSConsts.PARAM_RES_DISP_NAME);
		
		if (jsonObj.has(MSConsts.PARAM_RES_DISP_NOTE))
			dispNote = jsonObj.getString(MSConsts.PARAM_RES_DISP_NOTE);
	}
	
	/**
	 * Returns the TOTALROWS value carried in this record, not a count of parsed objects; 0 when
	 * the key was absent.
	 */
	public int getTotRow() {
		return rowCount;
	}
	
	public String getProductId() {
		return productId;
	}
	
	public double getAmount() {
		return amount;
	}
	
	public String getCurrencyCd() {
		return currencyCd;
	}
	
	public String getCurrencySymbol() {
		return currencySymbol;
	}
	
	public String getChargeType() {
		return chargeType;
	}
	
	public String getNationCd() {
		return nationCd;
	}
	
	public String getLangCd() {
		return langCd;
	}
	
	public String getDispName() {
		return dispName;
	}
	
	public String getDispNote() {
		return dispNote;
	}
}
