/*
 * Static entry points, whose parameters name a Unity game object and method, that forward each
 * call to one NativeIAP held by a singleton NativeProxy. get() builds the singleton on first use,
 * and checkNativeIAP builds the NativeIAP when it is absent. getVersion, setSkuZone,
 * startupSkuService, createIAP and skuList call checkNativeIAP. initialize, getRemainTransactions,
 * purchase and consumeItems do not, so one of the former must run first or they dereference a null
 * nativeIAP. The singleton is created with new rather than started by Android, and here it only
 * holds that field.
 */
package net.zalvovan.m.billing.raven.ext;

import android.app.Activity;

public class NativeProxy extends Activity {

	private static final String TAG = "NativeProxy";
	/**
	 * Set by the first get call and never cleared afterwards.
	 */
	static NativeProxy theInstance;
	private NativeIAP nativeIAP = null;
		
	private static void checkNativeIAP()
	{
		NativeProxy instance = NativeProxy.get();
		if (instance != null) {
			// Created once and reused by every later forwarded call, so any state it keeps carries
			// over between calls.
			if (instance.nativeIAP == null)
				instance.nativeIAP = new NativeIAP();
		}
	}

    /**
     * Does nothing but print its argument to standard output.
     */
    public static void pluginTest(String para)
    {
    	System.out.println("called android pluginTest!!! " + para);
    }
    
	// native method
	public static void getVersion(String UnityGOName, String UnityMethodName)
	{
		NativeProxy instance = NativeProxy.get();
		
		checkNativeIAP();
				
    	// Diagnostic output goes to standard output, not to the Android log.
    	System.out.println("called android getVersion!!! " + UnityGOName + " , " + UnityMethodName);
		instance.nativeIAP.getVersion(UnityGOName, UnityMethodName);
	}
	
	public static void setSkuZone(String zone)
	{
		NativeProxy instance = NativeProxy.get();
		
		checkNativeIAP();
		
		instance.nativeIAP.setSkuZone(zone);
	}
	
	public static void startupSkuService(Activity activity, String type, String source)
	{
		NativeProxy instance = NativeProxy.get();
		
		checkNativeIAP();
				
		instance.nativeIAP.startupSkuService(activity, type, source);
	}
	
	public static void createIAP(String strStoreType, boolean isQA, String UnityGOName, String UnityMethodName)
	{
		NativeProxy instance = NativeProxy.get();
		
		checkNativeIAP();
				
		instance.nativeIAP.createIAP(strStoreType, isQA, UnityGOName, UnityMethodName);
	}
	
	public static void initialize(Activity activity, String key, final String UnityGOName, final String UnityMethodName)
	{
		NativeProxy instance = NativeProxy.get();
		instance.nativeIAP.initialize(activity, key, UnityGOName, UnityMethodName);
	}
	
	public static void getRemainTransactions(Activity activity, final String UnityGOName, final String UnityMethodName)
	{
		NativeProxy instance = NativeProxy.get();
		instance.nativeIAP.getRemainTransactions(activity, UnityGOName, UnityMethodName);
	}
	
	public static void purchase(Activity activity, String strProductId, long transactionId, final String UnityGOName, final String UnityMethodName)
	{
		NativeProxy instance = NativeProxy.get();
		instance.nativeIAP.purchase(activity, strProductId, transactionId, UnityGOName, UnityMethodName);
	}
	
	public static void consumeItems(Activity activity, String json, final String UnityGOName, final String UnityMethodName)
	{
		NativeProxy instance = NativeProxy.get();
		instance.nativeIAP.consumeItems(activity, json, UnityGOName, UnityMethodName);
	}
	
	public static void skuList(Activity activity, String strSource, final String UnityGOName, final String UnityMethodName)
	{
		NativeProxy instance = NativeProxy.get();
		
		checkNativeIAP();
				
		instance.nativeIAP.skuList(activity, strSource, UnityGOName, UnityMethodName);
	}
	// get instance
	private static NativeProxy get() {
		// The first call creates the instance, and every later call returns that same object.
		if (theInstance == null) {
			theInstance = new NativeProxy();
		}
		
		return theInstance;
	}
}
