package net.zalvovan.m.billing.raven.impl.kr.tstore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * T store commands as JSON (CommandRequest)
 */
public class CommandBuilder {

	public String itemUse(String appid, String[] productIds) {
		CommandRequest request = CommandRequest.makeRequest("item_use", CommandRequest.Parameter.makeParam(appid, productIds));
		try {
			JSONObject param = new JSONObject().put("appid", request.param.appid).put("product_id", new JSONArray(request.param.product_id));
			return new JSONObject().put("method", request.method).put("param", param).toString();
		} catch (JSONException e) {
			return null;
		}
	}
}
