package net.zalvovan.m.billing.raven;

public interface Purchase {

	public long getTransactionId();

	public String getStoreType();

	public String getApplicationId();

	public String getProductId();

	public String getItemId();

	public String getTransactionIdOnMarket();

	public String getCurrencyCodeOnMarket();

	public long getAmountMicrosOnMarket();

	public String getIpaddr();

	public String getPurchaseData();

	public String getSignature();

	public String getReceipt();

	public boolean getPromoFlag();

	public String toJSONString();
}
