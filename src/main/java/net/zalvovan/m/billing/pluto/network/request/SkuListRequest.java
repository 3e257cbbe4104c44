/*
 * Requests one page of SKU entries for a nation and app and delivers them as MSSkuData objects to
 * OnSkuListCallback. setParameters appends the nation to the url and builds the query map, with
 * storeCd fixed to "MS" and paging set by rowPerPage and pageIndex. The network callback stores
 * the transport code, parses the body, and on success requestFinished reports resCode and the
 * list. Any failure reports -999 with a null list.
 */
package net.zalvovan.m.billing.pluto.network.request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.billing.pluto.network.NetworkCallback;
import net.zalvovan.m.billing.pluto.network.NetworkEnvironment;
import net.zalvovan.m.billing.pluto.network.NetworkThread;
import net.zalvovan.m.billing.pluto.network.callback.OnSkuListCallback;
import net.zalvovan.m.billing.pluto.network.data.MSSkuData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkuListRequest {
	private OnSkuListCallback callback = null;

	private String url = "";
	private Map<String, String> content;

	private int resCode = -1;
	private String resMsg = "";
	private List<MSSkuData> result = null;
	
	public SkuListRequest(String host, OnSkuListCallback callback) {
		url = host;
		this.callback = callback;
	}
	
	public void setParameters(String nation, String appid, String languageCd, String stateCd, int rowPerPage, int pageIndex) {
		// Nation "kr" on host "h" gives "h/kr"; each call appends again.
		url = url + "/" + nation;
		
		content = new HashMap<String, String>();
		content.put("appId", appid);
		content.put("storeCd", "MS");
		content.put("languageCd", languageCd);
		content.put("stateCd", stateCd);
		content.put("pageSize", Integer.toString(rowPerPage));
		content.put("pageIndex", Integer.toString(pageIndex));
	}
	
	protected boolean parseResult(String response) {
		if (response == null)
			return false;
		
		try {
			JSONObject jsonObj = new JSONObject(response);
			// RESULTCODE is read as a string and converted, so "0" gives 0.
			resCode = Integer.parseInt(jsonObj.getString("RESULTCODE"));
			
			// Only code 0 counts as success; any other server code returns false, so the caller
			// reports -999, not the server's code.
			if (resCode == 0) {
				result = new ArrayList<MSSkuData>();
				
				// DATA is read as a string and parsed as a JSON array; each element becomes one
				// MSSkuData, kept in response order.
				JSONArray list = new JSONArray(jsonObj.getString("DATA"));
				for (int i = 0; i < list.length(); i++) {
					JSONObject obj = list.getJSONObject(i);
					MSSkuData item = new MSSkuData(obj);
					
					result.add(item);
				}
			} else {
				return false;
			}
			
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	public boolean send(ThreadPoolExecutor threadPool) {
		if (callback == null)
			return false;
		
		NetworkCallback cb = new NetworkCallback() {
			@Override
			public void onReceive(int error, String response) {
				// resCode first holds the transport code and is replaced by RESULTCODE once
				// parsing runs.
				resCode = error;
				if (error == 0) {
					if (parseResult(response) == true)
						requestFinished();
					else 
						callback.onSkuList(-999, null);
				} else {
					callback.onSkuList(-999, null);
				}
			}
		};
		NetworkEnvironment environment = new NetworkEnvironment(url, "GET");
		NetworkThread thread = new NetworkThread(environment, threadPool, cb);
		
		thread.start(content);
		return true;
	}
	
	protected void requestFinished() {
		// On success resCode is always 0 here, because parseResult returns true only for that
		// code.
		callback.onSkuList(resCode, result);
	}
}
