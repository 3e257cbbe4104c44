/*
 * Asks the server for a version value for one game code. setParameters puts the code into a String
 * map under gameCode, and send passes that map, not a JSON string, to NetworkThread. The reply's
 * RESULTCODE and LASTUPDATE fields decide what OnSkuVerCallback receives. The class keeps its own
 * url, resCode and callback fields instead of extending GameServerRequest.
 */
package net.zalvovan.m.billing.raven.network.request;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.billing.raven.network.IAPConsts;
import net.zalvovan.m.billing.raven.network.NetworkCallback;
import net.zalvovan.m.billing.raven.network.NetworkEnvironment;
import net.zalvovan.m.billing.raven.network.NetworkThread;
import net.zalvovan.m.billing.raven.network.callback.OnSkuVerCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuVerRequest {
	private String url;
	private int resCode = -1;
	private Map<String, String> content;
	/**
	 * Starts as an empty string and is replaced only when a parse succeeds.
	 */
	private String version = "";
	private OnSkuVerCallback callback;
	
	public SkuVerRequest(String url, OnSkuVerCallback callback) {
		this.url = url;
		this.callback = callback;
	}
	
	public void setParameters(String gameCd) {
		this.content = new HashMap<String, String>();
		this.content.put(IAPConsts.PARAM_REQ_GAME_CD, gameCd);
	}
	
	protected boolean parseResult(String jsonData) {
		boolean bStatus = false;
		
		if (jsonData != null) {
			try {
				JSONObject jsonObj = new JSONObject(jsonData);
				
				// RESULTCODE arrives as a string; "0" gives status true and copies LASTUPDATE into
				// version, and any other number leaves status false.
				resCode = Integer.parseInt(jsonObj.getString(IAPConsts.PARAM_RES_RESULT));
				if(resCode == 0) {
					this.version = jsonObj.getString(IAPConsts.PARAM_RES_VER);
					bStatus = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return bStatus;
	}
	
	public boolean send(ThreadPoolExecutor threadPool) {
		boolean bStatus;
		if (callback == null) {
			bStatus = false;
		} else {
			NetworkCallback cb = new NetworkCallback() {
				@Override
				public void onReceive(int errorCode, String jsonData) {
					// The transport code is checked first, so a nonzero errorCode skips parsing. A
					// parsed nonzero RESULTCODE is also reported as -999 rather than as that code,
					// so the callback only ever sees 0 with a version or -999 with null.
					resCode = errorCode;
					if (resCode == 0 && parseResult(jsonData)) {
						requestFinished();
					} else {
						// -999: request failed or response could not be parsed
						callback.onVersion(-999, null);
					}
				}
			};
			
			NetworkEnvironment env = new NetworkEnvironment(url, "POST");
			NetworkThread thread = new NetworkThread(env, threadPool, cb);
			
			thread.start(content);
			
			bStatus = true;
		}
		
		return bStatus;
	}
	
	protected void requestFinished() {
		callback.onVersion(resCode, version);
	}

}
