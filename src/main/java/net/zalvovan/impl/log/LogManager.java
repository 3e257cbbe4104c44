/*
 * Collects game log entries, adds common device and session fields to each, and posts them to the
 * session's log URL as gzip-compressed "body=<json>" requests. A single entry sent through
 * addGameLogData that fails is appended to a JSON array kept in SharedPreferences. A daemon timer
 * set up by makeLogTimer reloads that array and resends it, either in one request or in slices of
 * the configured maximum size. Saved entries that are accepted are removed from storage by
 * matching hash codes. The synchronized methods keep their load-modify-save cycles on the stored
 * array from interleaving, and isSendingFailLog stops a timer tick from starting a sliced resend
 * while one is already running.
 */
package net.zalvovan.impl.log;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.zip.GZIPOutputStream;

import net.zalvovan.Channel;
import net.zalvovan.Configuration;
import net.zalvovan.Log;
import net.zalvovan.Result;
import net.zalvovan.core.HttpAsyncTask;
import net.zalvovan.impl.SessionImpl;
import net.zalvovan.util.Utils;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ZalvovanS 게임로그 관련 기능을 제공하는 클래스
 *
 */
public class LogManager
{
	/**
	 * Preferences file that holds pending log entries; PREFS_KEY below stores the whole pending
	 * list as one JSON array string.
	 */
	public static final String PREFS_NAME = "GAME_LOG_DATA";
	public static final String PREFS_KEY = "GAME_LOG_DATA_KEY";
	public static final String PREFS_FAIL_COUNT = "GAME_LOG_FAIL_COUNT";
	
	static final Object lock = new Object();
	/**
	 * Held while the previous timer task is cancelled and the new one is assigned in makeLogTimer.
	 */
	static final Object timer_lock = new Object();
	
	private Timer timer = null;
	private TimerTask task = null;
	/**
	 * Volatile because the worker thread that resends saved logs clears it while the timer thread
	 * reads it.
	 */
	private volatile boolean isSendingFailLog = false;
	
	public static volatile int logTimeoutMilliseconds = 0;
	public static int MAX_LOG_TIMEOUT_MILLISECONDS = (1000 * 120);
	
	private static final String TAG = "LogManager";
	
	
	protected LogManager()
	{
		// Daemon timer, so a scheduled upload does not keep the process alive; cancelling a
		// TimerTask leaves the Timer itself usable for the next schedule.
		this.timer = new Timer("ZalvovanSLog", true);
	}
	
	/**
	 * Prefers the application context of the session's current activity and falls back to
	 * Configuration's context when no activity is set; the result can still be null, and every
	 * caller checks for that.
	 */
	private Context getContext()
	{
		SessionImpl session = SessionImpl.getInstance();
		
		Activity activity = session.getActivity();
		
		Context context = null;
		
		if (activity == null)
			context = Configuration.getContext();
		else
			context = activity.getApplicationContext();
		
		return context;
	}
	
	/**
	 * Holder idiom: the instance is created on first getInstance call through class
	 * initialization, which the JVM runs once and thread-safely.
	 */
	private static class LogManagerHolder
	{
		static final LogManager instance = new LogManager();
	}
	
	public static LogManager getInstance()
	{
		return LogManagerHolder.instance;
	}
	
	
	/**
	 * Cancels any earlier task before building a new one, so repeated calls replace the periodic
	 * upload instead of stacking extra tasks on the same timer.
	 */
	public void makeLogTimer()
	{
		synchronized(timer_lock)
		{
			if (task != null)
				task.cancel();
			
			task = new TimerTask()
			{
				@Override
				public void run()
				{
					Context context = getContext();
					
					if (context == null)
						Log.e(TAG, "It is the time to saved log. but context is null");
					else
					{
						// Each tick reloads the stored list, so entries saved since the last tick
						// are included.
						List<Object> priorGameLogDataList = loadGameLogDataList(context);
						
						if (priorGameLogDataList == null || priorGameLogDataList.size() == 0)
							Log.v(TAG, "It is the time to saved log. but saved fail log is null or empty");
						else
						{
							Log.v(TAG, "saved Log : "+priorGameLogDataList);
							
							// Skips the tick while a sliced resend is running, so the same stored
							// entries are not posted twice at once.
							if (isSendingFailLog == true)
								Log.v(TAG, "It is the time to saved log. but doing send saved fail log");
							else
							{
								int savedpriorGameLogSize = priorGameLogDataList.size();
								
								Log.v(TAG, "saved Log size : "+savedpriorGameLogSize);
								
								int maxGameLogDataCount = Configuration.getMaxGameLogDataCount();
								
								// A non-positive configured maximum falls back to 50 entries per
								// request, the same fallback sendSavedFailLog uses.
								if (maxGameLogDataCount < 1)
								{
									Log.w(TAG, "maxGameLogDataCount is wrong value " + maxGameLogDataCount);
									maxGameLogDataCount = 50;
								}
								
								Log.v(TAG, "maxGameLogDataCount : "+maxGameLogDataCount);
								
								// Example with a maximum of 50: 100 stored entries take the sliced
								// path, while 40 go in one request whose saved flag means success
								// removes them from storage and failure leaves them there.
								if (savedpriorGameLogSize > maxGameLogDataCount)
								{
									Log.v(TAG, "Send step by step");
									sendSavedFailLog(context, priorGameLogDataList);
								}
								else
								{
									Log.v(TAG, "Send at once");
									sendGameLogListToServer(context, priorGameLogDataList, true);
								}
							}
						}
					}
				}
			};
		}
		
		int interval = Configuration.getSendGameLogDataIntervalMin();
		
		Log.v(TAG, "getSendGameLogDataIntervalMin : " + interval);
		
		if (interval < 1)
		{
			Log.w(TAG, "SendGameLogDataIntervalMin is less than 1. set 1");
			interval = 1;
		}
		
		Log.v(TAG, "Make a new timer. interval(minutes) : "+interval);
		
		try
		{
			// Interval is in minutes, so 5 gives a first run after 300000 ms and every 300000 ms
			// after; schedule throws IllegalStateException if the task or timer was already
			// cancelled, and that is caught here.
			timer.schedule(task, (1000*60) * interval, (1000*60) * interval);
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * The caller's map is changed in place: common fields are added with putAll, replacing any
	 * caller value under the same key. It is then sent as a one-element list, and if that send
	 * fails the callback appends it to storage.
	 */
	public void addGameLogData(Map<String,Object> gameLogData)
	{
		Context context = getContext();
		
		if (context == null)
			Log.e(TAG, "addGameLogData. context is null");
		else if (gameLogData == null)
			Log.e(TAG, "addGameLogData. gameLogData is null");
		else
		{
			Log.v(TAG, "addGameLogData . gameLogData : " + gameLogData);
			
			Map<String, Object> commonLogDes = getCommonLog();
			
			gameLogData.putAll(commonLogDes);
			
			List<Object> gameLogDataList = new ArrayList<Object>();
			gameLogDataList.add(gameLogData);
			
			sendGameLogListToServer(context, gameLogDataList, false);
		}
	}
	
	/**
	 * Always returns a new mutable list, which is empty when context is null, nothing is stored,
	 * or the stored text fails to parse (the JSONException is swallowed). The method is
	 * synchronized and reentrant, so the other synchronized methods can call it while holding the
	 * monitor.
	 */
	private synchronized List<Object> loadGameLogDataList(Context context)
	{
		List<Object> gameLogDataList = new ArrayList<Object>();
	
		if (context == null)
			Log.e(TAG, "context is null");
		else
		{
			SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			String jsonStr = pref.getString(PREFS_KEY, null);
			
			if (jsonStr != null)
			{
				JSONArray jsonArray = null;
				
				try
				{
					jsonArray = new JSONArray(jsonStr);
					
					gameLogDataList.addAll(Utils.toList(jsonArray));
				}
				catch (JSONException e) { }
			}
		}
		
		return gameLogDataList;
	}
	
	/**
	 * Not synchronized itself; its callers here hold the instance monitor. A null or empty list
	 * removes the key, and commit writes synchronously before returning.
	 */
	private void saveGameLogDataList(Context context, List<Object> gameLogDataList)
	{
		if (context == null)
			Log.e(TAG, "saveGameLogDataList. context is null");
		else
		{
			SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			
			SharedPreferences.Editor editor = pref.edit();
			
			if (gameLogDataList == null || gameLogDataList.size() == 0)
			{
				Log.v(TAG, "saveGameLogDataList. delete saved game log data");
				editor.remove(PREFS_KEY);				
			}
			else
			{
				Log.v(TAG, "saveGameLogDataList. save gameLogDataList("+gameLogDataList.size()+")");
				
				JSONArray jsonArray = (JSONArray)Utils.toJSON(gameLogDataList);
				
				editor.putString(PREFS_KEY, jsonArray.toString());
			}
			
			editor.commit();
		}
	}
	
	/**
	 * The stored list is reloaded here, so its objects are distinct from the ones that were sent;
	 * entries are therefore matched by hashCode, and the break lets each sent entry mark at most
	 * one stored entry.
	 */
	private synchronized void removeGameLogDataList(Context context, List<Object> gameLogDataList)
	{
		if (context == null)
			Log.e(TAG, "removeGameLogDataList. context is null");
		else if (gameLogDataList == null || gameLogDataList.size() == 0)
			Log.e(TAG, "removeGameLogDataList. gameLogDataList is null or empty");
		else
		{
			List<Object> priorGameLogDataList = loadGameLogDataList(context);
			
			if (priorGameLogDataList == null || priorGameLogDataList.size() == 0)
				Log.w(TAG, "removeGameLogDataList. priorGameLogDataList is null or empty");
			else
			{
				List<Object> removedObjectList = new ArrayList<Object>();
				
				for (Object newObj : gameLogDataList)
				{
					for (Object priorObj : priorGameLogDataList)
					{
						if (priorObj.hashCode() == newObj.hashCode())
						{
							Log.v(TAG, "removeGameLogDataList. found!! add removedObjectList");
							
							removedObjectList.add(priorObj);
							
							break;
						}
					}
				}
				
				for (Object obj : removedObjectList)
				{
					// List.remove uses equals and removes only the first equal element.
					boolean isRemoved = priorGameLogDataList.remove(obj);
					
					Log.v(TAG, "removeGameLogDataList. remove removedObjectList : " + isRemoved);
				}
		
				// Writes the remaining list even when it is empty, instead of removing the key as
				// saveGameLogDataList does.
				SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
				
				SharedPreferences.Editor editor = pref.edit();
				
				JSONArray jsonArray = (JSONArray)Utils.toJSON(priorGameLogDataList);
				
				Log.v(TAG, "removeGameLogDataList. saved data : " + jsonArray);
				
				editor.putString(PREFS_KEY, jsonArray.toString());
				editor.commit();
			}
		}
	}
	
	/**
	 * Appends failed entries after those already stored. This method, removeGameLogDataList and
	 * saveGameLogData all synchronize on the same instance, so their load-modify-save cycles
	 * cannot overwrite each other's changes.
	 */
	private synchronized void addGameLogDataList(Context context, List<Object> gameLogDataList)
	{
		Log.v(TAG, "addGameLogDataList.");
		
		if (context == null)
			Log.e(TAG, "addGameLogDataList. context is null");
		else if (gameLogDataList == null || gameLogDataList.size() == 0)
			Log.v(TAG, "addGameLogDataList. gameLogDatas is null or empty");
		else
		{
			List<Object> priorGameLogDataList = loadGameLogDataList(context);
			
			Log.v(TAG, "addGameLogDataList. priorGameLogDataList size : " + priorGameLogDataList.size());
			
			priorGameLogDataList.addAll(gameLogDataList);
			
			saveGameLogDataList(context, priorGameLogDataList);
		}
	}

	/**
	 * Stores one entry for a later timer tick without sending it, and adds the common fields to
	 * the caller's map first. Unlike addGameLogData it rejects an empty map. With a null context,
	 * loading yields an empty list and saving only logs an error, so the entry is dropped.
	 */
	public synchronized void saveGameLogData(Context context, Map<String, Object> gameLogData)
	{
		if (gameLogData == null || gameLogData.size() == 0)
			Log.e(TAG, "saveGameLogData. gameLogData is null or empty");
		else
		{
			Map<String, Object> commonLogDes = getCommonLog();
			
			gameLogData.putAll(commonLogDes);
			
			List<Object> priorGameLogDataList = loadGameLogDataList(context);
			
			Log.v(TAG, "priorGameLogDataList. priorGameLogDataList size : " + priorGameLogDataList.size());
			
			priorGameLogDataList.add(gameLogData);
			
			saveGameLogDataList(context, priorGameLogDataList);
		}
	}
	
	/**
	 * Joins with commas the codes of the channels that have a non-empty ID, in Channel.values()
	 * order; for example, two linked channels with codes A and B give "A,B", and no linked channel
	 * gives "100".
	 */
	public String getChannelTypeData()
	{
		StringBuffer sb = new StringBuffer();
		
		boolean isGuest = true;
		
		SessionImpl session = SessionImpl.getInstance();
		
		for (Channel channel : Channel.values())
		{
			if (TextUtils.isEmpty(session.getChannelID(channel)) == false)
			{
				isGuest = false;
				
				if (sb.length() > 0)
					sb.append(",");
				
				sb.append(channel.getChannelCode());
			}
		}
		
		if (isGuest == true)
			sb.append("100");
		
		
		return sb.toString();
	}
	
	/**
	 * Builds a fresh map on each call. Missing region, device ID, client IP or platform ad ID are
	 * stored as empty strings rather than left out, so every entry carries the same keys.
	 */
	private Map<String, Object> getCommonLog()
	{
		SessionImpl session = SessionImpl.getInstance();
		
		Map<String, Object> logDesMap = new HashMap<String, Object>();
		
		logDesMap.put("I_PID", session.getPlayerID());
		logDesMap.put("I_CountryCD", session.getCountryCode());
		logDesMap.put("I_LanguageCD", Locale.getDefault().toString());
		logDesMap.put("I_OS", "1");
		logDesMap.put("I_DeviceOSVersion", Build.VERSION.RELEASE);
		logDesMap.put("I_DeviceModel", Utils.getDeviceModelName());
		logDesMap.put("I_TimeZone", Utils.getTimeZoneOnLog());
		logDesMap.put("I_SDKVersion", Configuration.getSDKVersion());
		logDesMap.put("I_ChannelType", getChannelTypeData());
		// Placeholder only; the client IP branch below always replaces this value.
		logDesMap.put("I_ConnectIP", "0");
		logDesMap.put("I_TID", session.getTrackingID());
		
		// Logs a null context but still passes it to getAndroidID and getAppVersion below.
		Context context = SessionImpl.getInstance().getApplicationContext();
		
		if (context == null)
			Log.e(TAG, "context is null");
		
		String region = session.getRegion();
		if (TextUtils.isEmpty(region) == true)
			logDesMap.put("I_Region", new String());
		else
			logDesMap.put("I_Region", region);
		
		String androidID = Utils.getAndroidID(context);
		
		if (TextUtils.isEmpty(androidID) == true)
		{
			Log.e(TAG, "ANDROID_ID is null or empty");
			logDesMap.put("I_UDID", new String());
		}
		else
			logDesMap.put("I_UDID", androidID);
		
		String clientIP = session.getClientIP();
		
		if (TextUtils.isEmpty(clientIP) == true)
			logDesMap.put("I_ConnectIP", new String());
		else
			logDesMap.put("I_ConnectIP", clientIP);
		
		String platformADID = session.getPlatformADID();
		
		if (TextUtils.isEmpty(platformADID) == true)
			logDesMap.put("I_PlatformADID", new String());
		else
			logDesMap.put("I_PlatformADID", platformADID);
		
		logDesMap.put("I_GameVersion", Utils.getAppVersion(context));
		// 현재 시간을 밀리세컨까지 추가
		DateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.US);
		// Uses the default time zone, and Locale.US keeps the digits ASCII on any device locale;
		// the milliseconds follow a colon, not a dot.
		Calendar cal = Calendar.getInstance();
		String curTime = dataFormat.format(cal.getTime());
		logDesMap.put("I_Now", curTime);
		return logDesMap;
	}
	
	/**
	 * Wraps the entries in a request envelope with zero IDs and a request time. isSendSavedLog
	 * chooses the outcome handling: saved entries are removed on success and left in place on
	 * failure, while fresh entries need nothing on success and are stored on failure.
	 */
	private void sendGameLogListToServer(final Context context, final List<Object> gameLogDataList, final boolean isSendSavedLog)
	{
		Map<String, Object> gameLogListMap = new HashMap<String, Object>();
		
		gameLogListMap.put("I_LogId", 0);
		gameLogListMap.put("I_LogDetailId", 0);
		gameLogListMap.put("I_PCSeq", 0);
		gameLogListMap.put("I_PID", SessionImpl.getInstance().getPlayerID());
		gameLogListMap.put("I_GameCode", "netmarbles");
		gameLogListMap.put("I_ConnectIP",  "0");
		
		// 현재 시간을 밀리세컨까지 추가
		DateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.US);
		Calendar cal = Calendar.getInstance();
	    String requestTime = dataFormat.format(cal.getTime());
        
		gameLogListMap.put("I_RequestTime", requestTime);
		gameLogListMap.put("I_LogDes", gameLogDataList);
		
		sendGameLog(gameLogListMap, new SendGameLogDataListener()
		{
			@Override
			public void onSend(boolean result)
			{
				if (result)
				{
					if(isSendSavedLog == true)
					{
						Log.d(TAG, "Send saved game log success");
						removeGameLogDataList(context, gameLogDataList);
					}
					else
					{
						Log.d(TAG, "Send game log success");
					}
				}
				else
				{
					if (isSendSavedLog == true)
					{
						Log.d(TAG, "Send saved game log failed");
 					}
					else
					{
						Log.d(TAG, "Send game log failed. add fail log");
						addGameLogDataList(context, gameLogDataList);
					}
				}
			}
		});
	}
	
	/**
	 * Splits the stored list into slices of the configured maximum and posts them one by one from
	 * a background runnable, removing each accepted slice from storage.
	 */
	private void sendSavedFailLog(final Context context, final List<Object> gameLogDataList)
	{
		Log.v(TAG, "sendSavedFailLog. start");

		SessionImpl session = SessionImpl.getInstance();
		
		String logUrl = session.getUrl("logUrl");
		if(logUrl == null)
		{
			Log.w(TAG, "sendSavedFailLog. logUrl is null");
			isSendingFailLog = false;
		}
		else
		{
			if (gameLogDataList == null || gameLogDataList.size() == 0)
			{
				Log.w(TAG, "sendSavedFailLog. gameLogDataList is null or empty");
				isSendingFailLog = false;
			}
			else
			{
				// One connector is reused for every slice; the runnable posts each slice through
				// executeCurrentThread on the worker thread that runs it.
				final HttpAsyncTask httpConnector = new HttpAsyncTask(logUrl, "POST");
				httpConnector.setThreadPool(session.getLogThreadPool());
				httpConnector.addHeader("Content-Encoding", "gzip");
				httpConnector.addHeader("Charset", "UTF-8");
				httpConnector.addHeader("Content-type", "application/octet-stream");
				
				final int gameLogDataListSize = gameLogDataList.size();
				
				int maxGameLogDataCount = Configuration.getMaxGameLogDataCount();
				
				if (maxGameLogDataCount < 1)
				{
					Log.w(TAG, "maxGameLogDataCount is wrong value " + maxGameLogDataCount);
					maxGameLogDataCount = 50;
				}
				
				final int finalMaxGameLogDataCount = maxGameLogDataCount;
				
				// Integer division with a minimum of one: 100 entries with a maximum of 50 give 2
				// iterations, covering [0,50) and [50,100).
				int iteraterCount = gameLogDataListSize / finalMaxGameLogDataCount;
				
				if (iteraterCount == 0)
				{
					Log.v(TAG, "iteraterCount is zero. set 1.");
					iteraterCount = 1;
				}
				
				final int finalIteraterCount = iteraterCount;
				
				Log.v(TAG, "sendSavedFailLog. iteraterCount : " + finalIteraterCount);
				
				Runnable runnable = new Runnable()
				{
					public void run()
					{
						for (int i=0; i<finalIteraterCount; i++)
						{
							
							final int order = i;

							Log.d(TAG, order + "'s sendSavedFailLog");

							int start = finalMaxGameLogDataCount * i;
							int end = start + finalMaxGameLogDataCount;
							
							if (end > gameLogDataListSize)
							{
								Log.v(TAG, "end is bigger than gameLogDataListSize. set end = gameLogDataListSize;");
								end = gameLogDataListSize;
							}
							
							Log.v(TAG, "subList. start : " + start + ", end : "+end);
							
							if (start == end)
							{
								Log.v(TAG, "subList. start and end is equals.");
								break;
							}

							// The slice is a view of the list loaded by the caller, not of
							// storage, so removing stored entries does not change the list being
							// sliced.
							final List<Object> subList = gameLogDataList.subList(start, end);
							
							Log.v(TAG, "subList. size : " + subList.size());
							
							Map<String, Object> gameLogListMap = new HashMap<String, Object>();
							
							gameLogListMap.put("I_LogId", 0);
							gameLogListMap.put("I_LogDetailId", 0);
							gameLogListMap.put("I_PCSeq", 0);
							gameLogListMap.put("I_PID", SessionImpl.getInstance().getPlayerID());
							gameLogListMap.put("I_GameCode", "netmarbles");
							gameLogListMap.put("I_ConnectIP", "0");
							
							// 현재 시간을 밀리세컨까지 추가
							DateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.US);
							Calendar cal = Calendar.getInstance();
						    String requestTime = dataFormat.format(cal.getTime());
					        
							gameLogListMap.put("I_RequestTime", requestTime);
							gameLogListMap.put("I_LogDes", subList);
							
							JSONObject jsonObj = (JSONObject)(Utils.toJSON(gameLogListMap));
							String strSource = "body="+jsonObj.toString(); 

							ByteArrayEntity entity = new ByteArrayEntity(encodeToGZip(strSource));
							
							httpConnector.executeCurrentThread(entity, new HttpAsyncTask.HttpAsyncTaskListener()
							{
								@Override
								public void onReceive(Result result, String data)
								{
									Log.d(TAG, order + "'s sendSavedFailLog callback : "+result);

									// An "OK" or an unrecognised body removes the slice. A
									// "RETRY", an empty body or a failed result keeps it in
									// storage for a later tick.
									if (result.isSuccess())
									{
										if (TextUtils.isEmpty(data) == false)
										{
											if (data.equals("\"OK\""))
											{
												// - 성공(재전송 불 필요.)
												removeGameLogDataList(context, subList);
											}
											else if (data.equals("\"RETRY\""))
											{
												// - 로그 서버 Fail(재전송 필요/저장된 로그 유지)
											}
											else
											{
												Log.w(TAG, "Unexpected result : "+data);
											    // 로그를 삭제하고 다음 로그를 발송한다.
												removeGameLogDataList(context, subList);
											}
										}
									}
								}
							});
						}
						
						Log.v(TAG, "sendSavedFailLog. end. set isSendingFailLog false");
						// Cleared only after the whole loop, which ends the guard that timer ticks
						// check.
						isSendingFailLog = false;
					}
				};
				
				// Uses the session pool when there is one, otherwise a new thread.
				ThreadPoolExecutor threadPoolExecutor = session.getThreadPool();
				
				if (threadPoolExecutor != null)
					threadPoolExecutor.execute(runnable);
				else
				{
					Log.w(TAG, "sendSavedFailLog. threadPoolExecutor is null. make new thead");
					Thread thread = new Thread(runnable);
					thread.start();
				}

				// Marks the resend as running once the runnable has been handed off.
				isSendingFailLog = true;
			}
		}

	}
	
	/**
	 * Reports true when the server answered "OK" or an unrecognised body, and false otherwise.
	 */
	private interface SendGameLogDataListener
	{
		void onSend(boolean result);
	}
	
	/**
	 * With no log URL it reports failure without any network call: on the UI thread if an activity
	 * exists, otherwise synchronously on the calling thread.
	 */
	private void sendGameLog(final Map<String, Object> gameLogData, final SendGameLogDataListener listener)
	{
		final SessionImpl session = SessionImpl.getInstance();
		
		String gameLogUrl = session.getUrl("logUrl");
		
		if (gameLogUrl == null)
		{
			if (listener == null)
				Log.v(TAG, "sendGameLog. listener is null");
			else
			{
				Activity activity = session.getActivity();
				
				if (activity == null)
				{
					Log.v(TAG, "sendGameLog. Activity is null");
					listener.onSend(false);
				}
				else
				{
					activity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							listener.onSend(false);
						}
					});
				}
			}
		}
		else
		{
			final HttpAsyncTask httpConnector = new HttpAsyncTask(gameLogUrl, "POST");
			httpConnector.setThreadPool(session.getLogThreadPool());
			httpConnector.addHeader("Content-Encoding", "gzip");
			httpConnector.addHeader("Charset", "UTF-8");
			httpConnector.addHeader("Content-type", "application/octet-stream");

			JSONObject jsonObj = (JSONObject)(Utils.toJSON(gameLogData));
			// The payload is the text "body=" followed by the JSON; the whole string is gzipped,
			// which matches the Content-Encoding header set above.
			String strSource = "body="+jsonObj.toString(); 
			
			StringBuffer log = new StringBuffer();
			log.append("Request sendGameLog\nbody : ");
			log.append(strSource);
			Log.v(TAG, log.toString());
			
			ByteArrayEntity entity = new ByteArrayEntity(encodeToGZip(strSource));

			httpConnector.execute(entity, new HttpAsyncTask.HttpAsyncTaskListener()
			{
				@Override
				public void onReceive(Result result, String data)
				{
					if (result.isSuccess())
					{
						// A successful HTTP result with an empty body still counts as failure, so
						// fresh entries get stored for a retry.
						if (TextUtils.isEmpty(data) == true)
						{
							if (listener != null)
								listener.onSend(false);
						}
						else
						{
							if (data.equals("\"OK\""))
							{
								if (listener != null)
									listener.onSend(true);
							}
							else if (data.equals("\"RETRY\""))
							{
								if (listener != null)
									listener.onSend(false);
							}
							else
							{
								Log.w(TAG, "Unexpected result : "+data);
							    // 성공으로 처리하여 재전송하지 않는다.
								if (listener != null)
									listener.onSend(true);
							}
						}
					}
					else
					{
						if (listener != null)
							listener.onSend(false);
					}
				}
			});			
		}
	}
	
	/**
	 * Closing the GZIP stream in finally writes the remaining compressed data and the trailer into
	 * baos, so toByteArray is read only after that to get a complete stream.
	 */
	private byte[] encodeToGZip(String strSource)
	{
		GZIPOutputStream gzipOut = null;
		ByteArrayOutputStream baos = null;
		try
		{
			baos = new ByteArrayOutputStream();
			gzipOut = new GZIPOutputStream(baos);

			gzipOut.write(strSource.getBytes("UTF-8"));
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (gzipOut != null)
			{
				try
				{
					gzipOut.close();
				}
				catch (IOException e) { }
			}
		}
		
		return baos.toByteArray();
	}
	
}
