/*
 * Stores a list of Purchase records as one JSON array string under a single key in a private
 * SharedPreferences file, which is held in a static field. Every change loads the whole list,
 * edits it in memory and writes the whole array back through saveTransactions. Lookups load the
 * list and scan it in order, comparing transaction ids. Each storage method calls createPreference
 * before it touches preference. loadTransactions returns null when nothing is stored or parsing
 * fails, and callers treat that null like an empty list.
 */
package net.zalvovan.m.billing.raven;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.zalvovan.m.billing.raven.impl.PurchaseImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataManager {

	public static final String SETTING_FILENAME = "Preference";
	public static final String TRANSACTIONS = "transactions";
	
	/**
	 * Shared by all methods. The first non-null context sets it once and it is reused after that,
	 * so later contexts never change which file is used.
	 */
	private static SharedPreferences preference;
	
	public static void createPreference(Context context)
	{
		if (preference == null)
		{
			preference = context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE);
		}
	}
	
	// save transaction
	public static void saveTransaction(Context context, Purchase purchase)
	{
		if (context == null)
		{
			// error
		}
		else
		{
			createPreference(context);
			
			List<Purchase> saveList = loadTransactions(context);
			
			if (saveList == null)
			{
				saveList = new ArrayList<Purchase>();
			}
			
			// There is no duplicate check. Saving an id that is already stored adds a second
			// entry, find and have return the first match, and a single remove drops only one of
			// them.
			saveList.add(purchase);
			
			saveTransactions(context, saveList);
		}
	}
	
	
	public static void removeTransactions(Context context, List<Purchase> purchases)
	{
		if (context == null)
		{
			// error
		}
		else
		{
			createPreference(context);
			
			List<Purchase> saveList = loadTransactions(context);
			
			if (saveList == null || saveList.size() == 0)
				return;
			
			long tid;
			long saveTid;
			// For each requested purchase, only the first stored entry with the same id is
			// removed. The break leaves the loop right after the removal, so iteration never
			// continues over the changed list. Example: stored ids [5,7,5] and purchases [5] give
			// [7,5]. An id with no match leaves the list unchanged.
			for (Purchase purchase : purchases)
			{
				tid = purchase.getTransactionId();
				
				for (Purchase savePurchase : saveList)
				{
					saveTid = savePurchase.getTransactionId();
					
					if (saveTid == tid)
					{
						saveList.remove(savePurchase);
						break;
					}
				}
			}
			
			saveTransactions(context, saveList);
		}
	}
	
	// remove transaction
	public static void removeTransaction(Context context, Purchase purchase)
	{
		if (context == null)
		{
			// error
		}
		else
		{
			createPreference(context);
			
			List<Purchase> saveList = loadTransactions(context);
			
			if (saveList == null || saveList.size() == 0)
				return;
			
			// The purchase argument must be non-null here, because its id is read without a check.
			long tid = purchase.getTransactionId();
			
			long saveTid;
			for (Purchase savePurchase : saveList)
			{
				saveTid = savePurchase.getTransactionId();
				
				if (saveTid == tid)
				{
					saveList.remove(savePurchase);
					break;
				}
			}
			
			saveTransactions(context, saveList);
		}
	}
	
	// find transaction by id
	public static Purchase findTransaction(Context context, long transcationCode)
	{
		if (context == null)
		{
			// error
		}
		else
		{
			createPreference(context);
			
			List<Purchase> saveList = loadTransactions(context);
			
			if (saveList == null || saveList.size() == 0)
				return null;
			
			long saveTid;
			for (Purchase savePurchase : saveList)
			{
				saveTid = savePurchase.getTransactionId();
				
				if (saveTid == transcationCode)
					return savePurchase;
			}
		}
		
		return null;
	}
	
	// check transaction by id
	public static boolean haveTransaction(Context context, long transcationCode)
	{
		boolean haveTid = false;
		if (context == null)
		{
			// error
		}
		else
		{
			createPreference(context);
			
			List<Purchase> saveList = loadTransactions(context);
			
			if (saveList == null || saveList.size() == 0)
				return false;
			
			long saveTid;
			for (Purchase savePurchase : saveList)
			{
				saveTid = savePurchase.getTransactionId();
				
				if (saveTid == transcationCode)
				{
					return true;
				}
			}
		}
		// Reached only when the context is null or no stored id matched, so the result is false.
		return haveTid;
	}
	
	// save transaction list
	public static void saveTransactions(Context context, List<Purchase> transactions)
	{
		if (context == null || transactions == null)
		{
			// error
		}
		else
		{
			createPreference(context);
	        
	        JSONArray jArray = new JSONArray();
	        String saveList;
	        
	        for (Purchase purchase : transactions)
	        {
	        	try
	        	{
	        		// If PurchaseImpl throws JSONException for an entry, that entry is silently
	        		// skipped. The stored array can therefore hold fewer entries than the list
	        		// passed in.
	        		JSONObject obj = PurchaseImpl.getJSONObject(purchase);
		        	jArray.put(obj);
		        	
	        	}
	        	catch (JSONException e)
				{
					continue;
				}
	        }
	        
	        saveList = jArray.toString();
	        
	        SharedPreferences.Editor editor = preference.edit();
	        // Replaces the whole stored array. An empty list stores "[]", which loadTransactions
	        // parses into an empty list rather than null.
	        editor.putString(TRANSACTIONS, saveList);
	        // commit writes before it returns, so a loadTransactions right after this call sees
	        // the new data.
	        editor.commit();
		}
	}
	
	public static List<Purchase> loadTransactions(Context context)
	{
		List<Purchase> transactions = null;
		
		createPreference(context);
		
		// The empty-string default marks a missing key, and that case makes the method return
		// null.
		String strList = preference.getString(TRANSACTIONS, "");
		
		if (strList.length() == 0)
		{
			// no save data
		}
		else
		{
			try
			{
				// Any JSONException, whether from the array text or from one element, throws away
				// everything parsed so far, and the method returns null.
				transactions = new ArrayList<Purchase>();
				
				JSONArray jArray = new JSONArray(strList);
				
				for (int i = 0; i < jArray.length(); i++)
				{
					JSONObject corInfo = jArray.getJSONObject(i);
					Purchase purchase = new PurchaseImpl(corInfo);
					if (purchase != null)
						transactions.add(purchase);
				}
			} 
			catch (JSONException e)
			{
				// ignore all errors
				transactions = null;
			}
		}
		
		return transactions;
	}
}
