package net.zalvovan;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalvovan.impl.log.LogManager;

/**
 * SDK 로그 (logcat) 와 게임로그 전송
 */
public class Log
{
	/** HTTP 요청/응답 추적 로그 (dynamic configuration "useTraceLog") */
	public static boolean useTraceLog = false;
	
	private static final String TAG = "ZalvovanS";
	
	public static void v(String tag, String msg)
	{
		android.util.Log.v(tag, String.valueOf(msg));
	}
	
	public static void d(String tag, String msg)
	{
		android.util.Log.d(tag, String.valueOf(msg));
	}
	
	public static void i(String tag, String msg)
	{
		android.util.Log.i(tag, String.valueOf(msg));
	}
	
	public static void w(String tag, String msg)
	{
		android.util.Log.w(tag, String.valueOf(msg));
	}
	
	public static void e(String tag, String msg)
	{
		android.util.Log.e(tag, String.valueOf(msg));
	}
	
	public static void APICalled(String api, String params)
	{
		i(TAG, "[API Called] " + api + (params == null ? "" : "\n" + params));
	}
	
	public static void APICallback(String api, String text)
	{
		i(TAG, "[API Callback] " + api + (text == null ? "" : "\n" + text));
	}
	
	public static void APIReturn(String api, String text)
	{
		i(TAG, "[API Return] " + api + (text == null ? "" : "\n" + text));
	}
	
	public static void HttpStart(int id, String method, String url, Map<String, List<String>> headers, Object params)
	{
		if (useTraceLog)
			i(TAG, "[HTTP Start " + id + "] " + method + " " + url + "\nheaders : " + headers + "\nparams : " + params);
	}
	
	public static void HttpEndSuccess(int id, String method, String url, String response)
	{
		if (useTraceLog)
			i(TAG, "[HTTP End " + id + "] " + method + " " + url + "\nresponse : " + response);
	}
	
	public static void HttpEndFail(int id, String method, String url, String message)
	{
		if (useTraceLog)
			e(TAG, "[HTTP Fail " + id + "] " + method + " " + url + "\nmessage : " + message);
	}
	
	/**
	 * 게임로그 전송
	 */
	public static void sendGameLog(int logID, int detailID, String pcSeq, Map<String, Object> data)
	{
		APICalled("void Log.sendGameLog()", "logID : " + logID + "\ndetailID : " + detailID + "\npcSeq : " + pcSeq + "\ndata : " + data);
		
		Map<String, Object> gameLogData = new HashMap<String, Object>();
		
		if (data != null)
			gameLogData.putAll(data);
		
		gameLogData.put("I_LogId", logID);
		gameLogData.put("I_LogDetailId", detailID);
		gameLogData.put("I_PCSeq", pcSeq);
		
		LogManager.getInstance().addGameLogData(gameLogData);
	}
}
