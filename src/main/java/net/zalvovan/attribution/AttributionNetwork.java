package net.zalvovan.attribution;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

import net.zalvovan.Log;
import net.zalvovan.core.HttpAsyncTask;
import net.zalvovan.core.HttpAsyncTask.HttpAsyncTaskListener;

/**
 * 광고(크로스 프로모션) 설치/실행/클릭을 attribution 서버에 알린다.
 */
public class AttributionNetwork
{
	private static final String TAG = "AttributionNetwork";
	
	public static class AttributionData
	{
		public int adKey;
		public String deviceKey;
		public String gameCode;
		public String platformAdId;
		public String channelUserId;
	}
	
	private static void send(String url, AttributionData data, HttpAsyncTaskListener listener)
	{
		Log.v(TAG, "send " + url);
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("adKey", data.adKey);
		params.put("deviceKey", data.deviceKey);
		params.put("gameCode", data.gameCode);
		params.put("platformAdId", data.platformAdId);
		params.put("channelUserId", data.channelUserId);
		
		new HttpAsyncTask(url, "POST").execute(params, listener);
	}
	
	public static void launch(Context context, String attributionUrl, AttributionData data, HttpAsyncTaskListener listener)
	{
		send(attributionUrl + "/launch", data, listener);
	}
	
	public static void appClick(Context context, String attributionUrl, AttributionData data, HttpAsyncTaskListener listener)
	{
		send(attributionUrl + "/click", data, listener);
	}
}
