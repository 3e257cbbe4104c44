/*
 * Holds one SKU's product and pricing fields as strings, plus its reward items. It can be filled
 * from another Sku, from a JSON object with upper-case keys, or through setters. Fields absent
 * from the JSON keep their empty-string defaults. dispAmount is derived only in the JSON
 * constructor; the setters never recompute it.
 */
package net.zalvovan.m.billing.raven.refer;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.raven.Sku;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IAPSku implements Sku {

	private String productId = "";
	private String marketId = "";
	private String amount = "";
	private String currencyCd = "";
	private String currencySymbol = ""; 
	private String dispAmount = "";
	private String dispName = "";
	private String dispNote = "";
	private String dsntRate = "";
	private String imgUrl = "";
	private List<Reward> rewards = new ArrayList<Reward>();
		
	public IAPSku() {}
	
	public IAPSku(Sku sku) {
		productId = sku.getProductId();
		marketId = sku.getMarketId();
		amount = sku.getAmount();
		currencyCd = sku.getCurrencyCd();
		currencySymbol = sku.getCurrencySymbol();
		dispAmount = sku.getDispAmount();
		dispName = sku.getDispName();
		dispNote = sku.getDispNote();
		dsntRate = sku.getDsntRate();
		imgUrl = sku.getImgUrl();
		// Keeps the list returned by getRewards as is; this class makes no copy of its own.
		rewards = sku.getRewards();
	}
	
	public IAPSku(JSONObject obj) throws JSONException
	{
		// has() guards each key, so an absent key keeps its default. optString gives the text form
		// of a number, e.g. AMOUNT 1200 becomes "1200".
		if(obj.has("PRODUCT_NO")) productId = obj.optString("PRODUCT_NO");
		if(obj.has("STORE_PRODUCT_NO")) marketId = obj.optString("STORE_PRODUCT_NO");
		if(obj.has("PRODUCT_NAME")) dispName = obj.optString("PRODUCT_NAME");
		if(obj.has("PRODUCT_NOTE")) dispNote = obj.optString("PRODUCT_NOTE");
		if(obj.has("AMOUNT")) amount = obj.optString("AMOUNT");
		if(obj.has("CURRENCY_CD")) currencyCd = obj.optString("CURRENCY_CD");
		if(obj.has("CURRENCY_SYMBOL")) currencySymbol = obj.optString("CURRENCY_SYMBOL");
		if(obj.has("DISCOUNT_RATE")) dsntRate = obj.optString("DISCOUNT_RATE");
		if(obj.has("IMG_URL")) imgUrl = obj.optString("IMG_URL");
		if(obj.has("REWARD_ITEM")) {
			JSONArray rewardObj = obj.optJSONArray("REWARD_ITEM");
			getRewardData(rewardObj);
		}
		// The currency symbol followed by the amount: "$" and "1.99" give "$1.99", and an empty
		// symbol leaves just the amount.
		dispAmount = currencySymbol+amount; 
	}
	
	
	@Override
	public String getProductId() 		{ return this.productId; }
	@Override
	public String getMarketId() 		{ return this.marketId; }
	@Override
	public String getAmount() 			{ return this.amount;}
	@Override
	public String getCurrencyCd() 		{ return this.currencyCd;}
	@Override
	public String getCurrencySymbol()	{ return this.currencySymbol;}
	@Override
	public String getDispName() 		{ return this.dispName;}
	@Override
	public String getDispNote() 		{ return this.dispNote;}
	@Override
	public String getDsntRate() 		{ return this.dsntRate;}
	@Override
	public String getImgUrl() 			{ return this.imgUrl;}
	@Override
	public List<Reward> getRewards() 	{ return this.rewards;}
	@Override
	public String getDispAmount()		{ return this.dispAmount;}
	
	/**
	 * A null array is ignored. An element that is not a JSON object is skipped after printing the
	 * trace, and the rest are still added. A missing ITEMID or ITEMNAME becomes an empty string
	 * through optString.
	 */
	private void getRewardData(JSONArray rewardObj)
	{
    	if(rewardObj != null) {
    		for(int i=0;i<rewardObj.length();i++){
    			JSONObject obj;
				try {
					obj = rewardObj.getJSONObject(i);
					Reward rewardData = new Reward(obj.optString("ITEMID"), obj.optString("ITEMNAME"));
					rewards.add(rewardData);
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		}
    	}
	}
	
	public void setProductId(String productId)       {this.productId = productId;}

	public void setMarketId(String marketId)      	 {this.marketId = marketId;}

	public void setDispName(String dispName)     	 {this.dispName = dispName;}
	
	public void setDispNote(String dispNote)     	 {this.dispNote = dispNote;}
	
	public void setCurrencyCd(String currencyCd)     {this.currencyCd = currencyCd;}
	
	public void setCurrencySymbol(String currencySymbol)     {this.currencySymbol = currencySymbol;}
	
	public void setAmount(String amount)     		 {this.amount = amount;}
	
	public void setDispAmount(String dispAmount)	 {this.dispAmount = dispAmount;}
	
	public void setDsntRate(String dsntRate)	 	 {this.dsntRate = dsntRate;}
	
	public void setImgUrl(String imgUrl)	 	 	 {this.imgUrl = imgUrl;}
	


	/**
	 * One reward item. getJSONObject writes the same ITEMID and ITEMNAME keys that getRewardData
	 * reads.
	 */
	public class Reward {
		private String itemId = "";
		private String itemName = "";
		
		public Reward(String itemId, String itemName)
		{
			this.itemId = itemId;
			this.itemName = itemName;
		}
		
		public String getItemId() {return itemId;}
		public String getItemName() {return itemName;}
		public JSONObject getJSONObject() 
		{
			JSONObject obj = new JSONObject();
			try {
				obj.put("ITEMID", itemId);
				obj.put("ITEMNAME", itemName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return obj;
		}
	}
}
