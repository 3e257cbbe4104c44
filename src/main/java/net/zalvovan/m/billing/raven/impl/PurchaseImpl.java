package net.zalvovan.m.billing.raven.impl;

import net.zalvovan.m.billing.raven.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseImpl implements Purchase {

	private long transactionId;
	private String storeType = "";
	private String applicationId = "";
	private String itemId = "";
	private String transactionIdOnMarket = "";
	private String currencyCodeOnMarket = "";
	private long amountMicrosOnMarket;
	private String ipaddr = "";
	private String purchaseData = "";
	private String signature = "";
	private String receipt = "";
	private boolean promoFlag;

	public PurchaseImpl() {}

	public PurchaseImpl(String storeType, String applicationId, long transactionId, String itemId, String transactionIdOnMarket) {
		this.storeType = storeType;
		this.applicationId = applicationId;
		this.transactionId = transactionId;
		this.itemId = itemId;
		this.transactionIdOnMarket = transactionIdOnMarket;
	}

	public PurchaseImpl(String storeType, String applicationId, long transactionId, String itemId, String transactionIdOnMarket, String purchaseData, String signature) {
		this(storeType, applicationId, transactionId, itemId, transactionIdOnMarket);
		this.purchaseData = purchaseData;
		this.signature = signature;
	}

	// with a receipt and its signature (Cayenne: the receipt data and its MD5)
	public PurchaseImpl(String storeType, String applicationId, long transactionId, String itemId, String transactionIdOnMarket, String purchaseData, String receipt, String signature) {
		this(storeType, applicationId, transactionId, itemId, transactionIdOnMarket, purchaseData, signature);
		this.receipt = receipt;
	}

	// the saved form (getJSONObject) and what Unity sends back to consumeItems
	public PurchaseImpl(JSONObject obj) {
		transactionId = obj.optLong("transactionId");
		storeType = obj.optString("storeType");
		applicationId = obj.optString("applicationId");
		itemId = obj.optString("itemId");
		transactionIdOnMarket = obj.optString("marketTID");
		currencyCodeOnMarket = obj.optString("currencyCodeOnMarket");
		amountMicrosOnMarket = obj.optLong("amountMicrosOnMarket");
		ipaddr = obj.optString("ipaddr");
		purchaseData = obj.optString("purchaseData");
		signature = obj.optString("signature");
		receipt = obj.optString("receiptData");
		promoFlag = obj.optBoolean("promoFlag");
	}

	public static JSONObject getJSONObject(Purchase p) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("transactionId", p.getTransactionId());
		obj.put("storeType", p.getStoreType());
		obj.put("applicationId", p.getApplicationId());
		obj.put("itemId", p.getItemId());
		obj.put("marketTID", p.getTransactionIdOnMarket());
		obj.put("currencyCodeOnMarket", p.getCurrencyCodeOnMarket());
		obj.put("amountMicrosOnMarket", p.getAmountMicrosOnMarket());
		obj.put("ipaddr", p.getIpaddr());
		obj.put("purchaseData", p.getPurchaseData());
		obj.put("signature", p.getSignature());
		obj.put("receiptData", p.getReceipt());
		obj.put("promoFlag", p.getPromoFlag());
		return obj;
	}

	public void setTransactionId(long transactionId) { this.transactionId = transactionId; }

	@Override
	public long getTransactionId() { return transactionId; }
	@Override
	public String getStoreType() { return storeType; }
	@Override
	public String getApplicationId() { return applicationId; }
	@Override
	public String getProductId() { return itemId; }
	@Override
	public String getItemId() { return itemId; }
	@Override
	public String getTransactionIdOnMarket() { return transactionIdOnMarket; }
	@Override
	public String getCurrencyCodeOnMarket() { return currencyCodeOnMarket; }
	@Override
	public long getAmountMicrosOnMarket() { return amountMicrosOnMarket; }
	@Override
	public String getIpaddr() { return ipaddr; }
	@Override
	public String getPurchaseData() { return purchaseData; }
	@Override
	public String getSignature() { return signature; }
	@Override
	public String getReceipt() { return receipt; }
	@Override
	public boolean getPromoFlag() { return promoFlag; }

	@Override
	public String toJSONString() {
		try {
			return getJSONObject(this).toString();
		} catch (JSONException e) {
			return null;
		}
	}
}
