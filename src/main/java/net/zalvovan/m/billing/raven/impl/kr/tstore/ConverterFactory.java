package net.zalvovan.m.billing.raven.impl.kr.tstore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON to the T store plugin's Response
 */
public class ConverterFactory {

	public static Converter getConverter() {
		return new Converter();
	}

	public static class Converter {
		public Response fromJson(String json) {
			try {
				JSONObject result = new JSONObject(json).getJSONObject("result");
				Response response = new Response();
				response.result = new Response.Result();
				response.result.code = result.getString("code");
				response.result.message = result.optString("message");
				response.result.txid = result.optString("txid");
				response.result.receipt = result.optString("receipt");
				response.result.product = result.opt("product");
				return response;
			} catch (JSONException e) {
				return null;
			}
		}
	}
}
