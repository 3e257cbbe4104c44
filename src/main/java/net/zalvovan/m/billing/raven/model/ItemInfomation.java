package net.zalvovan.m.billing.raven.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The item information JSON that Unity passes to purchase; each store reads its own keys.
 * keys: productId, amount, accessToken, applicationKey, userNo, userId, accountSeq, PlatformCD, PlatformID, CountryCD,
 * LanguageCD, StateCD, locale, ChannelSiteCD, ChannelSiteID, currencyCode, method, baseUrl, succUrl, errorUrl,
 * notifyUrl, initUrl, landscape, flashback
 */
public class ItemInfomation {

	private JSONObject json = new JSONObject();

	public ItemInfomation() {}

	public ItemInfomation(String itemInfo) throws JSONException {
		json = new JSONObject(itemInfo);
	}

	public String getProductId() { return json.optString("productId"); }

	class Info {
		JSONObject json;

		Info(String itemInfo) throws JSONException { json = new JSONObject(itemInfo); }

		String get(String key) { return json.optString(key); }

		public String getProductId() { return get("productId"); }
	}

	public class KakaoMarket extends Info {
		public KakaoMarket(String itemInfo) throws JSONException { super(itemInfo); }
		public String getUserNo() { return get("userNo"); }
		public String getApplicationKey() { return get("applicationKey"); }
		public String getAccessToken() { return get("accessToken"); }
	}

	public class MSPay extends Info {
		public MSPay(String itemInfo) throws JSONException { super(itemInfo); }
		public String getPlatformCode() { return get("PlatformCD"); }
		public String getPlatformId() { return get("PlatformID"); }
		public String getNationCode() { return get("CountryCD"); }
		public String getLanguageCode() { return get("LanguageCD"); }
		public String getStateCode() { return get("StateCD"); }
		public boolean isLandscape() { return json.optBoolean("landscape"); }
		public boolean isFlashback() { return json.optBoolean("flashback"); }
	}

	public class NMPay extends Info {
		public NMPay(String itemInfo) throws JSONException { super(itemInfo); }
		public String getLocale() { return get("locale"); }
		public String getAccountSeq() { return get("accountSeq"); }
		public String getChannelSiteCode() { return get("ChannelSiteCD"); }
		public String getChannelSiteId() { return get("ChannelSiteID"); }
		public boolean isLandscape() { return json.optBoolean("landscape"); }
		public boolean isFlashback() { return json.optBoolean("flashback"); }
	}

	// 12Call and TrueMoney pages
	public class OTCall extends Info {
		public OTCall(String itemInfo) throws JSONException { super(itemInfo); }
		public String getBaseUrl() { return get("baseUrl"); }
		public String getSuccUrl() { return get("succUrl"); }
		public String getErrorUrl() { return get("errorUrl"); }
		public boolean isLandscape() { return json.optBoolean("landscape"); }
		public String getUserNo() { return get("userNo"); }
		public String getMethod() { return get("method"); }
		public void setAmount(String amount) { try { json.put("amount", amount); } catch (JSONException e) { } }
		public String toJSONString() { return json.toString(); }
	}

	public class TMoney extends OTCall {
		public TMoney(String itemInfo) throws JSONException { super(itemInfo); }
	}

	public class True extends Info {
		public True(String itemInfo) throws JSONException { super(itemInfo); }
		public String getBaseUrl() { return get("baseUrl"); }
		public String getSuccUrl() { return get("succUrl"); }
		public String getErrorUrl() { return get("errorUrl"); }
		public String getNotifyUrl() { return get("notifyUrl"); }
		public boolean isLandscape() { return json.optBoolean("landscape"); }
		public String getUserId() { return get("userId"); }
		public String getAmount() { return get("amount"); }
		public String getAccessToken() { return get("accessToken"); }
	}

	public class Cayenne extends Info {
		public Cayenne(String itemInfo) throws JSONException { super(itemInfo); }
		public String getBaseUrl() { return get("baseUrl"); }
		public String getSuccUrl() { return get("succUrl"); }
		public String getErrorUrl() { return get("errorUrl"); }
		public String getNotifyUrl() { return get("notifyUrl"); }
		public boolean isLandscape() { return json.optBoolean("landscape"); }
		public String getAmount() { return get("amount"); }
		public String getAccessToken() { return get("accessToken"); }
	}

	public class FET extends Info {
		public FET(String itemInfo) throws JSONException { super(itemInfo); }
		public String getInitUrl() { return get("initUrl"); }
		public String getBaseUrl() { return get("baseUrl"); }
		public String getSuccUrl() { return get("succUrl"); }
		public String getErrorUrl() { return get("errorUrl"); }
		public boolean isLandscape() { return json.optBoolean("landscape"); }
		public String getAccessToken() { return get("accessToken"); }
	}

	public class MOLWallet extends Info {
		public MOLWallet(String itemInfo) throws JSONException { super(itemInfo); }
		public String getAccessToken() { return get("accessToken"); }
		public String getAmount() { return get("amount"); }
		public String getCurrencyCode() { return get("currencyCode"); }
		public String getUserNo() { return get("userNo"); }
	}
}
