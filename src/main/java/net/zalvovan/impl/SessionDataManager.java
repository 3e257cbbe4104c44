package net.zalvovan.impl;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Context;
import android.content.SharedPreferences;

import net.zalvovan.Channel;
import net.zalvovan.Log;

/**
 * 세션 정보와 GMC2 상수 저장 (SharedPreferences)
 */
public class SessionDataManager
{
	private static final String TAG = "SessionDataManager";
	private static final String PREFS_NAME = "ZalvovanS.Session";
	
	private static String get(Context context, String key)
	{
		if (context == null)
		{
			Log.e(TAG, "get " + key + ". context is null");
			return null;
		}
		
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, null);
	}
	
	private static void set(Context context, String key, String value)
	{
		if (context == null)
		{
			Log.e(TAG, "set " + key + ". context is null");
			return;
		}
		
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		
		if (value == null)
			editor.remove(key);
		else
			editor.putString(key, value);
		
		editor.commit();
	}
	
	public static String getAdKey(Context context) { return get(context, "adKey"); }
	public static void setAdKey(Context context, String value) { set(context, "adKey", value); }
	public static String getAdvertisingID(Context context) { return get(context, "advertisingID"); }
	public static void setAdvertisingID(Context context, String value) { set(context, "advertisingID", value); }
	public static String getClientIP(Context context) { return get(context, "clientIP"); }
	public static void setClientIP(Context context, String value) { set(context, "clientIP", value); }
	public static String getCountryCode(Context context) { return get(context, "countryCode"); }
	public static void setCountryCode(Context context, String value) { set(context, "countryCode", value); }
	public static String getDefaultLanguage(Context context) { return get(context, "defaultLanguage"); }
	public static void setDefaultLanguage(Context context, String value) { set(context, "defaultLanguage", value); }
	public static String getDeviceKey(Context context) { return get(context, "deviceKey"); }
	public static void setDeviceKey(Context context, String value) { set(context, "deviceKey", value); }
	public static String getGMC2Region(Context context) { return get(context, "GMC2Region"); }
	public static void setGMC2Region(Context context, String value) { set(context, "GMC2Region", value); }
	public static String getLanguage(Context context) { return get(context, "language"); }
	public static void setLanguage(Context context, String value) { set(context, "language", value); }
	public static String getPlayerID(Context context) { return get(context, "playerID"); }
	public static void setPlayerID(Context context, String value) { set(context, "playerID", value); }
	public static String getRegion(Context context) { return get(context, "region"); }
	public static void setRegion(Context context, String value) { set(context, "region", value); }
	public static String getTrackingID(Context context) { return get(context, "trackingID"); }
	public static void setTrackingID(Context context, String value) { set(context, "trackingID", value); }
	public static String getPersistentToken(Context context) { return get(context, "persistentToken"); }
	public static void setPersistentToken(Context context, String value) { set(context, "persistentToken", value); }
	public static String getLatencyLog(Context context) { return get(context, "latencyLog"); }
	public static void saveLatencyLog(Context context, String value) { set(context, "latencyLog", value); }
	/** "zone=dev&useLog=true&useTraceLog=true" */
	public static String getCustomConfiguration(Context context) { return get(context, "customConfiguration"); }
	
	public static String getChannelID(Context context, Channel channel) { return get(context, "channelID." + channel.getChannelCode()); }
	public static void setChannelID(Context context, Channel channel, String value) { set(context, "channelID." + channel.getChannelCode(), value); }
	public static String getChannelToken(Context context, Channel channel) { return get(context, "channelToken." + channel.getChannelCode()); }
	public static void setChannelToken(Context context, Channel channel, String value) { set(context, "channelToken." + channel.getChannelCode(), value); }
	
	private static String constantsKey(String serviceCode, String zone, String majorVersion)
	{
		return "constants." + serviceCode + "." + zone + "." + majorVersion;
	}
	
	/** GMC2 "result" 의 원문 ([{"key":..,"value":..}]) 을 저장 */
	public static void saveConstants(Context context, String serviceCode, String zone, String majorVersion, String constants)
	{
		set(context, constantsKey(serviceCode, zone, majorVersion), constants);
	}
	
	public static Map<String, String> loadConstants(Context context, String serviceCode, String zone, String majorVersion)
	{
		Map<String, String> constants = new HashMap<String, String>();
		String saved = get(context, constantsKey(serviceCode, zone, majorVersion));
		
		if (saved == null)
			return constants;
		
		try
		{
			JSONArray jsonArray = new JSONArray(saved);
			
			for (int i = 0; i < jsonArray.length(); i++)
			{
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String key = jsonObject.optString("key", "");
				
				if (key.length() != 0)
					constants.put(key, jsonObject.optString("value", ""));
			}
		}
		catch (Exception e)
		{
			Log.w(TAG, "loadConstants. saved constants is wrong : " + e);
		}
		
		return constants;
	}
	
	/** 저장된 상수의 SHA-256 (saved + "CheckSumGenerate") */
	public static String loadChecksum(Context context, String serviceCode, String zone, String majorVersion)
	{
		String saved = get(context, constantsKey(serviceCode, zone, majorVersion));
		
		if (saved == null)
			saved = new String();
		
		try
		{
			byte[] bytes = MessageDigest.getInstance("SHA-256").digest((saved + "CheckSumGenerate").getBytes("UTF-8"));
			StringBuffer sb = new StringBuffer();
			
			for (int i = 0; i < bytes.length; i++)
				sb.append(Integer.toString((bytes[i] & 0xFF) + 0x100, 16).substring(1));
			
			return sb.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
