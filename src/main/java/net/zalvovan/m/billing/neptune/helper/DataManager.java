/*
 * Keeps pending per-appid transaction records as a JSON array of objects (appid, tid, pid, data,
 * expire) under one SharedPreferences key. createPreference opens the shared preference file
 * lazily, and each method calls it before touching storage. loadTransactions turns the stored
 * array into a list of JSON strings, and saveTransactions writes such a list back over the whole
 * entry. The other methods load the list, change it and save it again. getTransactions returns and
 * also deletes the first match, which is why saveTransaction calls it in a loop to clear an appid
 * before it appends a record.
 */
package net.zalvovan.m.billing.neptune.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataManager 
{
	public final static String	SETTING_FILENAME = "NMPayQueryData";
	public final static String 	TRANSACTIONS = "query";
	private final static String TAG = "DataManager";
	
	/**
	 * Static and shared by all calls; loadTransactions reads it directly, so it relies on
	 * createPreference having run first.
	 */
	private static SharedPreferences preference = null;
	
	public static void createPreference(Context context)
	{
		// Mode 0 is Context.MODE_PRIVATE.
		if (null == preference)
			preference = context.getSharedPreferences(SETTING_FILENAME, 0);
	}
	
	public static void saveTransaction(Context context, String appid, long transactionId, String productId, String data, int expireMinute)
	{
		if (null == context)
			return;
		
		createPreference(context);
	
		// drop every stored query of this appid before adding the new one
		String query = null;
		// Each getTransactions call deletes at most one record for this appid (matched
		// case-insensitively) and returns null once none is left; with two stored records the loop
		// makes three calls.
		do 
		{
			query = getTransactions(context, appid);
		} 
		while (null != query);
		
		List<String> saveList  = loadTransactions(context);
		if (null == saveList)
			saveList = new ArrayList<String>();
		
		try 
		{
			JSONObject obj = new JSONObject();
			obj.put("appid", appid);
			obj.put("tid", transactionId);
			obj.put("pid", productId);
			obj.put("data", data);
			// Absolute epoch millis; expireMinute 5 gives now + 300000. The long literal keeps the
			// product from overflowing int.
			obj.put("expire", System.currentTimeMillis() + (60000L * expireMinute));
			
			saveList.add(obj.toString());
			Log.d(TAG, "save query : " + obj.toString());
			
			saveTransactions(context, saveList);
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
	
	public static void removeTransactions(Context context, List<String> querys)
	{
		if (null == context)
			return;
		
		createPreference(context);
		
		List<String> saveList = loadTransactions(context);
		if (null == saveList || 0 == saveList.size())
			return;
		
		// Only the appid of each given query is compared, case-insensitively, so the first stored
		// record for that appid is removed even if its tid differs.
		for (String query : querys)
		{
			try 
			{
				// A query that fails to parse or has no appid throws JSONException, which skips
				// only that query.
				JSONObject obj = new JSONObject(query);
				String appid = obj.getString("appid");
				
				for (String saveQuery : saveList)
				{
					JSONObject saveObj = new JSONObject(saveQuery);
					String id = saveObj.getString("appid");
					if (appid.equalsIgnoreCase(id))
					{
						saveList.remove(saveQuery);
						Log.d(TAG, "remove query : " + saveQuery);
						// Leaving the for-each right after remove avoids a
						// ConcurrentModificationException on the next step.
						break;
					}
				}
			}
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		
		// The list is rewritten even when nothing matched.
		saveTransactions(context, saveList);
	}
	
	/**
	 * Returns the first record for appid, ignoring its expire time, and deletes it from storage.
	 * Returns null on a null context, an empty store or no match.
	 */
	public static String getTransactions(Context context, String appid)
	{
		if (null == context)
			return null;
		
		createPreference(context);

		List<String> saveList = loadTransactions(context);
		if (null == saveList || 0 == saveList.size())
			return null;
		
		String resData = null;
		
		try 
		{
			for (String saveQuery : saveList)
			{
				JSONObject saveObj = new JSONObject(saveQuery);
				String id = saveObj.getString("appid");
				if (appid.equalsIgnoreCase(id))
				{
					resData = saveObj.toString();
					saveList.remove(saveQuery);
					Log.d(TAG, "get query : " + resData);
					break;
				}
			}
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		// Persists the removal; it runs even without a match and then rewrites the same list.
		saveTransactions(context, saveList);
		
		return resData;
	}
	
	/**
	 * Looks only at the first record for appid. If that record has expired, it is deleted and the
	 * method returns false without checking later records.
	 */
	public static boolean isTransactions(Context context, String appid)
	{
		if (null == context)
			return false;
		
		createPreference(context);
		
		List<String> saveList = loadTransactions(context);
		if (null == saveList || 0 == saveList.size())
			return false;
		
		try 
		{
			for (String saveQuery : saveList)
			{
				JSONObject obj = new JSONObject(saveQuery);
				String id = obj.getString("appid");
				// This is read before the appid test, so any record without expire throws and the
				// method returns false.
				long expireTime = obj.getLong("expire");
				if (appid.equalsIgnoreCase(id))
				{
					long curTime = System.currentTimeMillis();
					// expire 1000 with the current time at 1001 counts as expired, and the record
					// is removed.
					if (curTime > expireTime)
					{
						List<String> list = new ArrayList<String>();
						list.add(obj.toString());
						// removeTransactions reloads the list and deletes the first record for
						// this appid, which is this same record.
						removeTransactions(context, list);
						break;
					}
					return true;
				}
			}
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Replaces the whole stored list. Strings that do not parse as JSON objects are dropped
	 * silently, and a null list leaves storage unchanged.
	 */
	public static void saveTransactions(Context context, List<String> querys)
	{
		if (null == context || null == querys)
			return;
		
		createPreference(context);
		
		JSONArray array = new JSONArray();
		for (String transac : querys)
		{
			try 
			{
				JSONObject obj = new JSONObject(transac);
				array.put(obj);
			} 
			catch (JSONException e) 
			{
			}
		}
		
		String saveList = array.toString();
		Log.d(TAG, "save list : " + saveList);
		
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(TRANSACTIONS, saveList);
		// commit writes synchronously before returning.
		editor.commit();
	}
	
	/**
	 * Returns null when nothing is stored or the stored text fails to parse, and callers treat
	 * that like an empty list. Each entry comes back re-serialized by JSONObject.toString.
	 */
	public static List<String> loadTransactions(Context context)
	{
		createPreference(context);
		
		String jsonStr = preference.getString(TRANSACTIONS, "");
		if (0 == jsonStr.length())
			return null;
		
		try
		{
			List<String> queryList = new ArrayList<String>();
			JSONArray list = new JSONArray(jsonStr);
		
			for (int i = 0; i < list.length(); i++)
			{
				JSONObject obj = list.getJSONObject(i);
				queryList.add(obj.toString());
			}

			Log.d(TAG, "load list : " + queryList);
			
			return queryList;
		}
		catch (JSONException e)
		{
			return null;
		}
	}
}
