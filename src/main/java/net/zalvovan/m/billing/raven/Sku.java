/*
 * Read-only view of one purchasable product: its ids, its amount and discount rate as strings with
 * currency code and symbol, display texts, an image URL and reward entries.
 */
package net.zalvovan.m.billing.raven;

import java.util.List;

import net.zalvovan.m.billing.raven.refer.IAPSku;

public interface Sku {

	public String getProductId();
	
	public String getMarketId();
	
	public String getAmount();
	
	public String getCurrencyCd();
	
	public String getCurrencySymbol();
	
	public String getDispAmount();
	
	public String getDispName();
	
	public String getDispNote();
	
	public String getDsntRate();
	
	public String getImgUrl();
	
	public List<IAPSku.Reward> getRewards();
}
