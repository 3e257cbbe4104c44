/*
 * Keeps a cached SKU list for each store and kind pair in SharedPreferences, stored as one JSON
 * envelope with the version, the save time in milliseconds and the list array, and mirrors the
 * version and timestamp per store type in memory. saveSkuList writes the envelope and records the
 * version info, loadInformation reads it back into memory, and loadSkuList turns the stored array
 * into IAPSku objects. updateTimestamp re-saves the stored list under its stored version with the
 * current time. Every method is synchronized on the class, so calls that touch the two static maps
 * run one at a time.
 */
package net.zalvovan.m.billing.raven.sku;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.zalvovan.m.billing.raven.refer.IAPSku;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CacheManager {
	public static final String TAG = "CacheManager";
	
	public static final String VERSION = "version";
	public static final String TIMESTAMP = "timestamp";
	public static final String SKULIST = "skulist";
	public static final String LIST = "list";
	
	/**
	 * Preference handles cached by file name, which is storeType followed by kindType, so store
	 * "A" with kind "D" uses the file "AD".
	 */
	public final static HashMap<String, SharedPreferences> preferences = new HashMap<String, SharedPreferences>();
	/**
	 * Keyed by store type alone, so two kinds saved under one store share a single entry, and the
	 * last save or load wins.
	 */
	public final static HashMap<String, VerInfo> verinfos = new HashMap<String, VerInfo>();
	
	public static synchronized SharedPreferences createPreference(Context context, String storeType, String kindType) {
		String key = new StringBuilder(String.valueOf(storeType)).append(kindType).toString();
		SharedPreferences pref = null;
		if (preferences.containsKey(key)) {
			pref = preferences.get(key);
		}
		else {
			pref = context.getSharedPreferences(key, Context.MODE_PRIVATE );
			preferences.put(key, pref);
		}
		
		return pref;
	}
	
	/**
	 * Does nothing for a null context or list, and skulist must be JSON array text; setVerInfo
	 * runs before the array is parsed, so malformed text updates the in-memory version but writes
	 * nothing.
	 */
	public static synchronized void saveSkuList(Context context, String storeType, String kindType, String version, String skulist) {
		if (context == null || skulist == null) {
			return;
		}
		
		SharedPreferences pref = createPreference(context, storeType, kindType);
		
		Date curDate = new Date();
		long curTimestamp = curDate.getTime();
		
		JSONObject jsonObj = new JSONObject();
		try {
			setVerInfo(storeType, version, curTimestamp);
			
			jsonObj.put(VERSION, version);
			jsonObj.put(TIMESTAMP, curTimestamp);
			jsonObj.put(LIST, new JSONArray(skulist));
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		String saveList = jsonObj.toString();
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(SKULIST, saveList);
		// commit writes synchronously, so the list is on disk before this method returns.
		editor.commit();
	}
	
	/**
	 * Returns null when nothing is stored or when the envelope or any entry fails to parse, and an
	 * empty list when the stored array is empty.
	 */
	public static synchronized List<IAPSku> loadSkuList(Context context, String storeType, String kindType) {
		SharedPreferences pref = createPreference(context, storeType, kindType);
		
		String jsonStr = pref.getString(SKULIST, "");
		if (jsonStr.length() == 0) {
			return null;
		}
		
		List<IAPSku> list = null;
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			list = new ArrayList<IAPSku>();
			
			JSONArray skulist = jsonObj.getJSONArray(LIST);
			for (int i=0; i<skulist.length(); i++) {
				JSONObject skuObj = skulist.getJSONObject(i);
				IAPSku item = new IAPSku(skuObj);
				list.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		
		return list;
	}
	
	/**
	 * Returns only the stored array text, or null when it is absent or the envelope fails to
	 * parse; updateTimestamp passes it back to saveSkuList.
	 */
	private static synchronized String loadSkuString(Context context, String storeType, String kindType) {
		String skustr = null;
		
		SharedPreferences pref = createPreference(context, storeType, kindType);	
		String jsonStr = pref.getString(SKULIST, "");
		
		if (jsonStr.length() == 0) {
			return skustr;
		}

		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			JSONArray list = jsonObj.getJSONArray(LIST);
			skustr = list.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return skustr;
	}
	
	public static synchronized void updateTimestamp(Context context, String storeType, String kindType) {
		// Loads the stored version into memory first. If nothing is stored, the version stays null
		// and loadSkuString returns null, so saveSkuList returns without writing.
		loadInformation(context, storeType, kindType);
		
		String skulist = loadSkuString(context, storeType, kindType);
		VerInfo info = getVerInfo(storeType);
		saveSkuList(context, storeType, kindType, info.version, skulist);
	}
	
	/**
	 * Returns false when nothing is stored or the version or timestamp is missing, and returns
	 * true only after refreshing the in-memory entry.
	 */
	public static synchronized boolean loadInformation(Context context, String storeType, String kindType) {
		SharedPreferences pref = createPreference(context, storeType, kindType);
		
		String jsonStr = pref.getString(SKULIST, "");
		if (jsonStr.length() == 0) {
			return false;
		}
		
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			String version = jsonObj.getString(VERSION);
			long timestamp = jsonObj.getLong(TIMESTAMP);
			
			setVerInfo(storeType, version, timestamp);
		} catch (JSONException e) {
			return false;
		}
		
		return true;
	}
	
	public static synchronized boolean isSkuList(Context context, String storeType, String kindType) {
		SharedPreferences pref = createPreference(context, storeType, kindType);
		
		String jsonStr = pref.getString(SKULIST, "");
		if (jsonStr.length() == 0) {
			return false;
		}
		
		boolean bFlag = false;
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			JSONArray list = jsonObj.getJSONArray(LIST);
			// getJSONArray throws instead of returning null, so the result is true exactly when
			// the envelope parses and holds a list array.
			if (list != null) {
				bFlag = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return bFlag;
	}
	
	/**
	 * For a store with no entry, this returns null (getTimestamp returns 0) from a fresh VerInfo
	 * that is also added to the map.
	 */
	public static synchronized String getVersion(String storeType) {
		VerInfo info = getVerInfo(storeType);
		return info.version;
	}
	
	public static synchronized long getTimestamp(String storeType) {
		VerInfo info = getVerInfo(storeType);
		return info.timestamp;
	}

	private static synchronized VerInfo getVerInfo(String storeType) {
		VerInfo info = null;
		
		if (verinfos.containsKey(storeType)) 
			info = verinfos.get(storeType);
		else {
			// VerInfo is an inner class, so it needs an enclosing CacheManager instance.
			info = new CacheManager().new VerInfo();
			verinfos.put(storeType, info);
		}
		
		return info;
	}
	
	private static synchronized void setVerInfo(String storeType, String version, long timestamp) {
		// Puts in a new object instead of changing the old one, so a VerInfo fetched earlier keeps
		// its old values.
		if (verinfos.containsKey(storeType)) 
			verinfos.remove(storeType);
		
		CacheManager clazz = new CacheManager();
		VerInfo info = clazz.new VerInfo();
		info.version = version;
		info.timestamp = timestamp;
		
		verinfos.put(storeType, info);
	}
	
	class VerInfo {
		public String version = null;
		public long timestamp = 0;
	}
}
