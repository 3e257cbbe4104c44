package net.zalvovan.m.billing.raven.impl.kr.tstore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The T store payment request: {"method":"purchase","param":{...}}
 */
public class ParamsBuilder {
	private JSONObject param = new JSONObject();

	public ParamsBuilder put(String key, String value) {
		try {
			param.put(key, value);
		} catch (JSONException e) {
		}
		return this;
	}

	public String build() {
		try {
			return new JSONObject().put("method", "purchase").put("param", param).toString();
		} catch (JSONException e) {
			return null;
		}
	}
}
