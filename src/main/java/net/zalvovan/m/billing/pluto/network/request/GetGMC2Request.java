/*
 * Fetches a key/value constant set for a service, locale, version and zone, sending a checksum so
 * the server can answer that nothing changed. The constructor builds the query map at once from
 * SettingConfig, so send can follow directly; the no-argument send passes a null pool to
 * NetworkThread. parseResult sets resCode, the raw text of "result" and the consts map, and
 * requestFinished passes all three to OnGetGMC2Callback. Transport errors and parse failures both
 * report ERROR_OCCURE.
 */
package net.zalvovan.m.billing.pluto.network.request;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.billing.pluto.network.NetworkCallback;
import net.zalvovan.m.billing.pluto.network.NetworkEnvironment;
import net.zalvovan.m.billing.pluto.network.NetworkThread;
import net.zalvovan.m.billing.pluto.network.callback.OnGetGMC2Callback;
import net.zalvovan.m.billing.pluto.network.gmc2.SettingConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGMC2Request {
	// GMC2 request parameter
	public static final String PARAM_SERVICE = "serviceCode";	// GMC2 service code
	public static final String PARAM_LOCALE = "localeCode";
	public static final String PARAM_VERSION = "version";		// app version
	public static final String PARAM_CHECKSUM = "checksum";		// check sum
	public static final String PARAM_ZONE = "zone";
	// GMC2 result parameter
	public static final String PARAM_RESCODE = "resCode";
	public static final String PARAM_RESULT = "result";
	public static final String PARAM_KEY = "key";
	public static final String PARAM_VALUE = "value";

	// response code
	public static final int ERROR_OCCURE			= -1;
	public static final int NEED_CHANGE_CONST		= 0;
	public static final int NO_NEED_CHANGE_CONSTS	= 2;

	private OnGetGMC2Callback callback = null;

	private String url = "";
	private Map<String, String> content;		// request body

	private int resCode = -1;
	private Map<String, String> consts = null;	// response mapping
	private String result = null;
	
	public GetGMC2Request(String url, SettingConfig config, String checkSum, OnGetGMC2Callback callback) {
		this.url = url;
		this.callback = callback;
	
		makeContent(config, checkSum); // for query parameter
	}	
	
	//Make content for Set-get GMC2 requesting
	private void makeContent(SettingConfig config, String checkSum) {
		content = new HashMap<String, String>();
		
		content.put(PARAM_SERVICE, config.service);
		content.put(PARAM_LOCALE, config.locale);
		content.put(PARAM_VERSION, config.version);
		content.put(PARAM_ZONE, config.zone);
		content.put(PARAM_CHECKSUM, checkSum);
	}

	protected boolean parseResult(String response) {
		if (null == response)
			return false;

		JSONObject obj;
		try {
			obj = new JSONObject(response);
			
			// A missing resCode defaults to -1 and is treated like a server error.
			resCode = obj.optInt(PARAM_RESCODE, -1);
			if (-1 == resCode) // error case
				return false;
			
			// Code 2 succeeds before consts is built, so the callback then receives null consts
			// and whatever result already held.
			if (2 == resCode) // no need to change
				return true;
			
			// need to change
			consts = new HashMap<String, String>();
			
			JSONArray array = obj.optJSONArray(PARAM_RESULT);
			// Skips the 9 characters of "\"result\":" and drops the response's last character, the
			// closing brace of the top-level object, keeping the array text raw; if the key is
			// absent, indexOf gives -1 and start becomes 8.
			int start = response.indexOf("\"result\":") + 9;
			int end = response.length() - 1;
			
			// result is set before the empty-array check, so a mapping error still passes this raw
			// text to the failure callback.
			result = response.substring(start, end);
			if (array == null || array.length() == 0) // mapping error
				return false;
			
			for (int i = 0; i < array.length(); i++) {
				JSONObject resultObj = array.getJSONObject(i);
				String key = resultObj.optString(PARAM_KEY, "");
				// Entries with a missing or empty key are skipped; a missing value is stored as
				// "", and a repeated key keeps its last value.
				if (key.length() == 0)
					continue;
				
				String value = resultObj.optString(PARAM_VALUE, "");
				consts.put(key, value);
			}
			
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public boolean send() {
		return send(null);
	}
	
	public boolean send(ThreadPoolExecutor threadPool) {
		if (callback == null)
			return false;

		NetworkCallback cb = new NetworkCallback() {
			@Override
			public void onReceive(int error, String response) {
				if (error != 0) {
					// On a transport error result holds whatever an earlier parse left, null on a
					// first send.
					callback.onGetGMC2(ERROR_OCCURE, result, null);
				} else {
					if (parseResult(response) == true) {
						requestFinished();
					} else {
						callback.onGetGMC2(ERROR_OCCURE, result, null);
					}
				}
			}
		};
		NetworkEnvironment environment = new NetworkEnvironment(url, "GET");
		NetworkThread thread = new NetworkThread(environment, threadPool, cb);

		thread.start(content);
		return true;
	}
	
	// called after a successful parse
	protected void requestFinished() {
		callback.onGetGMC2(resCode, result, consts);
	}
}
