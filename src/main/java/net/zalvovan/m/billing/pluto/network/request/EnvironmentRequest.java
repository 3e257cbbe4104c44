/*
 * Builds a GET request that checks a user's state for an app, sends it through NetworkThread and
 * hands the parsed MSStateData to an OnEnvironmentCallback. A caller constructs it with a host,
 * calls setParameters to extend the url and fill the query map, then calls send. The network
 * callback parses the body into result and resCode, and requestFinished then reports both. A
 * transport error or a parse failure reports -999 with null data instead.
 */
package net.zalvovan.m.billing.pluto.network.request;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.billing.pluto.network.NetworkCallback;
import net.zalvovan.m.billing.pluto.network.NetworkEnvironment;
import net.zalvovan.m.billing.pluto.network.NetworkThread;
import net.zalvovan.m.billing.pluto.network.callback.OnEnvironmentCallback;
import net.zalvovan.m.billing.pluto.network.data.MSStateData;

import org.json.JSONException;

public class EnvironmentRequest {
	private OnEnvironmentCallback callback = null;

	private String url = "";
	private Map<String, String> content;

	private int resCode = -1;
	private MSStateData result = null;
	
	public EnvironmentRequest(String host, OnEnvironmentCallback callback) {
		url = host;
		this.callback = callback;
	}
	
	public void setParameters(String userCN, String userID, String appid, int version) {
		// Appends to the current url rather than to the host, so a second call appends again; host
		// "h" with userCN "c" gives "h/c/Check".
		url = url + "/" + userCN + "/Check";
		
		content = new HashMap<String, String>();
		content.put("appId", appid);
		content.put("version", Integer.toString(version));
		
		System.out.println("env host : " + url);
	}
	
	protected boolean parseResult(String response) {
		if (response == null)
			return false;
		
		System.out.println("env response : " + response);
		
		boolean ret = false;
		try {
			// resCode comes from the parsed MSStateData; if the constructor throws JSONException,
			// ret stays false and the caller reports -999.
			result = new MSStateData(response);
			resCode = result.getResultCode();
			ret = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public boolean send(ThreadPoolExecutor threadPool) {
		// Without a callback nothing is sent and false is returned, since no result could be
		// delivered.
		if (callback == null)
			return false;
		
		NetworkCallback cb = new NetworkCallback() {
			@Override
			public void onReceive(int error, String response) {
				// A nonzero error means the transport failed, so the body is not parsed.
				if (error == 0) {
					if (parseResult(response) == true)
						requestFinished();
					else 
						callback.onEnvironment(-999, null);
				} else {
					callback.onEnvironment(-999, null);
				}
			}
		};
		NetworkEnvironment environment = new NetworkEnvironment(url, "GET");
		NetworkThread thread = new NetworkThread(environment, threadPool, cb);
		
		thread.start(content);
		return true;
	}
	
	protected void requestFinished() {
		callback.onEnvironment(resCode, result);
	}
}
