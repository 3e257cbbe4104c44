package net.zalvovan.m.billing.pluto.network.request;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.billing.pluto.network.NetworkCallback;
import net.zalvovan.m.billing.pluto.network.NetworkEnvironment;
import net.zalvovan.m.billing.pluto.network.NetworkThread;
import net.zalvovan.m.billing.pluto.network.callback.OnProfileCallback;

import org.json.JSONException;
import org.json.JSONObject;

// for getting userCN/userID from billing server
public class ProfileRequest {
	public static final String PARAM_CN = "encryptedCn";		// user CN
	public static final String PARAM_ID = "encryptedEmailId"; 	// user ID
	public static final String PARAM_FLAG = "emailIdSettingFlag";
	public static final String PARAM_DEVICE_KEY = "encryptedDeviceKey";
	
	public static final String PARAM_RESCODE = "code";
	public static final String PARAM_RESMSG = "msg";
	
	public static final int ERROR_OCCURE = -1;
	
	private OnProfileCallback callback = null;

	private String url = "";
	private Map<String, String> content;
	
	private int resCode = -1;

	private String userEncCN;
	private String userEncID;
	/**
	 * These three fields are set only when parseResult succeeds.
	 */
	private boolean userFlag;
	
	public ProfileRequest(String host, OnProfileCallback callback) {
		url = host;
		this.callback = callback;
	}

	public void setParameters(String deviceKey) {
		// Device key "k" on host "h" gives "h/k"; a second call would append again.
		url = url + "/" + deviceKey;
		
		content = new HashMap<String, String>();
		
		System.out.println("profile url : " + url);
	}

	protected boolean parseResult(String response) {
		if (response == null)
			return false;
		
		try {
			JSONObject obj = new JSONObject(response);
			
			// A "code" field marks an error body: resCode is stored, but false is returned, so the
			// callback gets ERROR_OCCURE rather than the server's code.
			if (obj.has(PARAM_RESCODE)) // error case
				resCode = obj.getInt(PARAM_RESCODE);
			else {
				resCode = 0;
				
				// All three fields are required; getString or getBoolean throws JSONException if
				// any is missing, which leads to the failure callback.
				userEncCN = obj.getString(PARAM_CN);
				userEncID = obj.getString(PARAM_ID);
				userFlag = obj.getBoolean(PARAM_FLAG);
				
				return true;
			}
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
					callback.onProfile(ERROR_OCCURE, null, null, false);
				} else {
					if (parseResult(response) == true)
						requestFinished();
					else
						callback.onProfile(ERROR_OCCURE, null, null, false);
				}
			}
		};
		NetworkEnvironment environment = new NetworkEnvironment(url, "GET");
		NetworkThread thread = new NetworkThread(environment, threadPool, cb);
		thread.start(content, "*/*");
		return true;
	}

	protected void requestFinished() {
		callback.onProfile(resCode, userEncCN, userEncID, userFlag);
	}
}
