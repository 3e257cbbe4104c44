/*
 * Builds the JSON request body for a SKU list query from a game code and optional settings set
 * through setters. gameCode, source and kindType are always written, with defaults "store" and
 * "D". The other fields are added only when non-empty or, for expireHour, when positive.
 * toJSONString returns null if building the JSON throws.
 */
package net.zalvovan.m.billing.raven.refer;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuData {

	private String storeType = "";
	private String gameCode = "";
	private String userKey ="";
	private String groupCode ="";
	private String nationCode ="";
	private String languageCode ="";
	private String kindType = "D";
	private String source = "store";
	private int expireHour = 0;

	public SkuData(String gameCode) {
		this.gameCode = gameCode;
	};

	/**
	 * Stores the type's string form, the same as passing type.getType() to the String overload.
	 */
	public void setStoreType(StoreType type) {
		this.storeType = type.getType();
	}

	public void setStoreType(String storeType) {
		this.storeType = storeType;
	}

	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	public void setKindType(String kindType) {
		this.kindType = kindType;
	}

	public void setNationCode(String nationCode) {
		this.nationCode = nationCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setExpireHour(int expireHour) {
		this.expireHour = expireHour;
	}

	public String toJSONString() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("gameCode", gameCode);
			obj.put("source", source);
			obj.put("kindType", kindType);
			// An empty string leaves the key out of the body altogether instead of sending it
			// empty.
			if (storeType.length() > 0)
				obj.put("storeCd", storeType);
			if (userKey.length() > 0)
				obj.put("userKey", userKey);
			if (groupCode.length() > 0)
				obj.put("groupCode", groupCode);
			if (nationCode.length() > 0)
				obj.put("nationCd", nationCode);
			if (languageCode.length() > 0)
				obj.put("languageCd", languageCode);
			// 0 or a negative value leaves expireHour out of the body.
			if (expireHour > 0)
				obj.put("expireHour", expireHour);
			return obj.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
