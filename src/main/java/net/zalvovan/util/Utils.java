package net.zalvovan.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.CookieManager;

import net.zalvovan.Channel;
import net.zalvovan.Configuration;
import net.zalvovan.Log;
import net.zalvovan.impl.GooglePlusImpl;

public class Utils
{
	private static final String TAG = "Utils";
	
	/** 채널 SDK 가 포함되어 있는지 (SDK 의 대표 클래스로 확인) */
	public static boolean checkSDK(Channel channel)
	{
		String className = getSDKClassName(channel);
		
		if (className == null)
			return channel == Channel.EveryZalvovan;
		
		try
		{
			Class.forName(className);
			return true;
		}
		catch (Throwable e)
		{
			return false;
		}
	}
	
	private static String getSDKClassName(Channel channel)
	{
		switch (channel)
		{
			case Facebook: return "com.facebook.Session";
			case GooglePlus: return "com.google.android.gms.plus.Plus";
			case Kakao: return "com.kakao.api.Kakao";
			case Naver: return "com.nhn.android.naverlogin.OAuthLogin";
			case QQ:
			case WeChat: return "com.tencent.msdk.api.WGPlatform";
			case CO: return "com.cosdk.COSDK";
			default: return null;
		}
	}
	
	private static void printSDK(String tag, String name, Channel channel)
	{
		Log.i(tag, name + (checkSDK(channel) ? " included" : " not included"));
	}
	
	public static void printFacebookSDK(String tag)
	{
		printSDK(tag, "Facebook SDK", Channel.Facebook);
	}
	
	public static void printGooglePlaySDK(Context context, String tag)
	{
		printSDK(tag, "google-play-services-library", Channel.GooglePlus);
	}
	
	public static void printKakaoSDK(String tag)
	{
		printSDK(tag, "Kakao SDK", Channel.Kakao);
	}
	
	public static void printNaverSDK(String tag)
	{
		printSDK(tag, "Naver SDK", Channel.Naver);
	}
	
	public static void printMSDK(String tag)
	{
		printSDK(tag, "MSDK", Channel.QQ);
	}
	
	public static void printCOSDK(String tag)
	{
		printSDK(tag, "COSDK", Channel.CO);
	}
	
	public static String getAndroidID(Context context)
	{
		if (context == null)
			return null;
		
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	public static String getAdvertisingId(Context context)
	{
		if (checkSDK(Channel.GooglePlus) == false)
			return null;
		
		return GooglePlusImpl.getInstance().getAdvertisingId(context);
	}
	
	private static String getFixedID(Context context, String kind)
	{
		String seed = getAndroidID(context) + ":" + Configuration.getGameCode() + ":" + kind;
		
		return UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "").toUpperCase(Locale.ENGLISH);
	}
	
	public static String getFixedPlayerID(Context context)
	{
		return getFixedID(context, "playerID");
	}
	
	public static String getFixedDeviceKey(Context context)
	{
		return getFixedID(context, "deviceKey");
	}
	
	/** EveryZalvovan 로그인 쿠키 삭제 */
	public static void clearEveryZalvovanCookies(Context context)
	{
		CookieManager cookieManager = CookieManager.getInstance();
		
		for (String domain : new String[] { ".zalvovan.net", ".zalvovan.com", ".zalvovan.com.cn" })
		{
			String url = "https://" + domain.substring(1);
			String cookies = cookieManager.getCookie(url);
			
			if (cookies == null)
				continue;
			
			for (String cookie : cookies.split(";"))
			{
				String name = cookie.split("=")[0].trim();
				cookieManager.setCookie(url, name + "=; Domain=" + domain + "; Expires=Thu, 01 Jan 1970 00:00:00 GMT");
			}
		}
		
		cookieManager.flush();
	}
	
	public static String getDeviceModelName()
	{
		return Build.MODEL;
	}
	
	public static String getTimeZone()
	{
		return TimeZone.getDefault().getID();
	}
	
	/** GMT+09:00 형식 */
	public static String getTimeZoneOnLog()
	{
		int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
		
		return String.format(Locale.US, "GMT%c%02d:%02d", minutes < 0 ? '-' : '+', Math.abs(minutes) / 60, Math.abs(minutes) % 60);
	}
	
	public static String getScreenSize(Context context)
	{
		if (context == null)
			return new String();
		
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		
		return dm.widthPixels + "x" + dm.heightPixels;
	}
	
	public static String getNetwork(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		if (info != null && (info.getState() == NetworkInfo.State.CONNECTED || info.getState() == NetworkInfo.State.CONNECTING))
			return "WIFI";
		
		return "WWAN";
	}
	
	public static String getNetworkOperater(Context context)
	{
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		
		return (tm == null) ? null : tm.getNetworkOperatorName();
	}
	
	public static String getAppVersion(Context context)
	{
		try
		{
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		}
		catch (Exception e)
		{
			return new String();
		}
	}
	
	public static String getApplicationName(Context context)
	{
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}
	
	public static int getIconResourceID(Context context)
	{
		return context.getApplicationInfo().icon;
	}
	
	/** 예약 push 시간 (yyyyMMddHHmmss) */
	public static long getTime(String date)
	{
		try
		{
			return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(date).getTime();
		}
		catch (Exception e)
		{
			Log.e(TAG, "getTime. wrong date : " + date);
			return 0;
		}
	}
	
	/** Map 은 JSONObject, List 는 JSONArray 로 */
	public static Object toJSON(Object object)
	{
		try
		{
			if (object instanceof Map)
			{
				JSONObject json = new JSONObject();
				
				for (Map.Entry<?, ?> entry : ((Map<?, ?>) object).entrySet())
					json.put(String.valueOf(entry.getKey()), toJSON(entry.getValue()));
				
				return json;
			}
			else if (object instanceof List)
			{
				JSONArray json = new JSONArray();
				
				for (Object value : (List<?>) object)
					json.put(toJSON(value));
				
				return json;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return (object == null) ? JSONObject.NULL : object;
	}
	
	private static Object fromJSON(Object json) throws JSONException
	{
		if (json == JSONObject.NULL)
			return null;
		else if (json instanceof JSONObject)
			return toMap((JSONObject) json);
		else if (json instanceof JSONArray)
			return toList((JSONArray) json);
		
		return json;
	}
	
	public static Map<String, Object> toMap(JSONObject object) throws JSONException
	{
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = object.keys();
		
		while (keys.hasNext())
		{
			String key = keys.next();
			map.put(key, fromJSON(object.get(key)));
		}
		
		return map;
	}
	
	public static List<Object> toList(JSONArray array)
	{
		List<Object> list = new ArrayList<Object>();
		
		try
		{
			for (int i = 0; i < array.length(); i++)
				list.add(fromJSON(array.get(i)));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return list;
	}
	
	public static int getResourceId(Context context, String type, String name)
	{
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
	
	public static int getLayoutId(Context context, String name)
	{
		return getResourceId(context, "layout", name);
	}
	
	public static int getViewId(Context context, String name)
	{
		return getResourceId(context, "id", name);
	}
	
	public static int getDrawableId(Context context, String name)
	{
		return getResourceId(context, "drawable", name);
	}
	
	private static Bundle getMetaData(Context context)
	{
		try
		{
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return ai.metaData;
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	public static String getMetaDataString(Context context, String key)
	{
		Bundle metaData = getMetaData(context);
		
		if (metaData == null || metaData.containsKey(key) == false)
			return null;
		
		Object value = metaData.get(key);
		
		return (value == null) ? null : String.valueOf(value);
	}
	
	public static int getMetaDataInteger(Context context, String key)
	{
		Bundle metaData = getMetaData(context);
		
		return (metaData == null) ? 0 : metaData.getInt(key, 0);
	}
	
	public static boolean getMetaDataBoolean(Context context, String key)
	{
		Bundle metaData = getMetaData(context);
		
		return (metaData == null) ? false : metaData.getBoolean(key, false);
	}
	
	public static boolean checkPermission(Context context, String permission)
	{
		return context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}
	
	public static boolean isInstalledPackage(Context context, String packageName)
	{
		try
		{
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}
	
	public static boolean isAvailableIntent(Context context, String uri)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		
		return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
	}
	
	public static boolean isExistFile(Context context, String fileName)
	{
		return new File(context.getFilesDir(), fileName).exists();
	}
}
