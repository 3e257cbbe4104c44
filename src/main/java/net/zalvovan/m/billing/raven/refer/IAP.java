/*
 * A static front over a per-store billing implementation. createIAP picks an IIAP for a StoreType.
 * initialize, getRemainTransactions, purchase and consumeItems store the caller's listener and
 * then forward the call to that implementation. The on* methods send results to the listener
 * stored last for the same operation. All state sits on one shared instance reached through get(),
 * plus static flags for debug logging and the SKU service. createIAP must succeed before any
 * forwarding call, because those calls dereference iap.
 */
package net.zalvovan.m.billing.raven.refer;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.impl.factory.IAPFactory;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.listener.OnSkuListener;
import net.zalvovan.m.billing.raven.listener.OnSuggestListener;
import net.zalvovan.m.billing.raven.sku.SkuManager;

public class IAP {
	
	private static final String VERSION = "3.1.0_r1";

	/**
	 * One IIAP per StoreType, filled lazily by getFactory and reused after that.
	 */
	private static final HashMap<StoreType, IIAP> iapFactory = new HashMap<StoreType, IIAP>();
	
	
	
	/**
	 * The one shared instance. perThreadInstance keeps a per-thread reference to it, so get()
	 * takes the lock only on a thread's first call.
	 */
	static IAP theInstance;
	
	static final ThreadLocal<IAP> perThreadInstance = new ThreadLocal<IAP>();
	
	static final Object lock = new Object();
	
	private IIAP iap = null;
	
	private SkuManager sku = null;
	
	private StoreType type;
	
	private static String skuZone = null;
	
	private static boolean isDebuggable = false;
	
	private static boolean isSkuService = false;
	
	private OnInitializeListener initializeListener = null;

	private OnPurchaseListener purchaseListener = null;
	
	private OnGetRemainTransactionsListener getRemainTransactionListener = null;
	
	private OnConsumeItemsListener consumeListener = null;
	
	private OnSkuListener skuListener = null;	
		
	private OnSuggestListener suggestListener = null;	
	
	/**
	 * Grows without bound while debugging is on; getLog returns everything appended so far.
	 */
	private static StringBuffer logString = new StringBuffer();
	
	public static String getVersion() {
		return IAP.VERSION;
	}
	
	public static String getVersion(StoreType type) {
		return type.getVersion();
	}
	
	/**
	 * Logs only after createIAP was last called with isDebug true.
	 */
	public static void logIAP(String tag, String msg) {
		if ( isDebuggable ) {
			Log.i(tag, msg);
			logString.append("["+tag+"] "+msg);
			logString.append("\n");
		}
	}
	
	public static String getLog() { 
		return logString.toString();
	}

	public static boolean getDebuggable() {
		return isDebuggable;
	}
	
	public static boolean getSkuService() {
		return isSkuService;
	}
	
	/**
	 * A null returned by IAPFactory.create is stored too, so containsKey is then true and later
	 * calls return null without calling create again.
	 */
	private static IIAP getFactory(StoreType type) {
        IIAP factory = null;
        if (iapFactory.containsKey(type)) {
        	factory= iapFactory.get(type);
        } else {
        	factory = IAPFactory.create(type);
        	iapFactory.put(type, factory);
        }
        return factory;
    }
	
	/**
	 * Returns false when the string maps to no StoreType.
	 */
	public static boolean createIAP(String iapType, boolean isDebug) {
		StoreType type = StoreType.getType(iapType);
		if ( type == null )
			return false;
		else 
			return createIAP(type, isDebug);
	}
  
    /**
     * The debug flag is set even when no implementation is found. The result is true only when an
     * IIAP was obtained, and the store is replaced on the shared instance.
     */
    public static boolean createIAP(StoreType type, boolean isDebug) {
    	
    	isDebuggable = isDebug;
    	
    	boolean result = false;
	
    	IAP instance = get();
    	if(instance != null) {
    		instance.type = type;
			instance.iap = getFactory(type);
			if(instance.iap != null) result = true;
		}
		
		return result;
	}
	
    public static void startupSkuService(Activity activity, StoreType type, String gameCode) {
    	IAP instance = get();
    	// The SkuManager is built once from the first Activity or Context given and then reused,
    	// including by skuList.
    	if(instance.sku == null) instance.sku = new SkuManager(activity);
    	isSkuService = true;
    	instance.sku.serviceSkuList(activity, type.getType(), gameCode);
	}
    
    public static String getStoreType() {
    	IAP instance = get();
    	// null until createIAP has set an implementation.
    	return instance.iap == null ? null : instance.type.getType();
    }

    public static void setSkuZone(String skuZone) {
    	IAP.skuZone = skuZone; 
    }
    
    public static String getSkuZone() {
    	return IAP.skuZone;
    }
	
	public static void initialize(Context context, String applicationId, OnInitializeListener listener)
	{
		IAP instance = get();
		instance.initializeListener = listener;
		// The listener is stored before forwarding so onInitialize can reach it when results come
		// back through IAP.
		instance.iap.initialize(context, applicationId, listener);	
	}
	
	public static void getRemainTransactions(Context context, OnGetRemainTransactionsListener listener)
	{
		IAP instance = get();
		instance.getRemainTransactionListener = listener;
		instance.iap.getRemainTransactions(context, listener);
	}
		

	public static void purchase(Activity activity, String productInfo, long transactionId, OnPurchaseListener listener)
	{
		IAP instance = get();
		instance.purchaseListener = listener;
		instance.iap.purchase(activity, productInfo, transactionId, listener);
	}

	public static void consumeItems(Context context, List<Purchase> purData, OnConsumeItemsListener listener)
	{
		IAP instance = get();
		instance.consumeListener = listener;
		instance.iap.consumeItems(context, purData, listener);
	}
		
	public static void skuList(Context context, String skuInfo, OnSkuListener listener)
	{
		IAP instance = get();
		instance.skuListener = listener;
		if(instance.sku == null) instance.sku = new SkuManager(context);
		instance.sku.querySkuList(false, skuInfo, listener);
	}
	
	public static void onInitialize(IAPResult result)
	{  
		IAP instance = get();
		// Uses the listener from the last initialize call; if none was stored, this throws
		// NullPointerException.
		instance.initializeListener.onInitialize(result);	
	}

	public static void onPurchase(IAPResult result, Purchase data)
	{
		IAP instance = get();
		instance.purchaseListener.onPurchase(result, data);	
	}
	
	public static void onGetRemainTransactions(IAPResult result, List<Purchase> data)
	{
		IAP instance = get();
		instance.getRemainTransactionListener.onGetRemainTransactions(result, data);
	}
		
	public static void onConsumeItems(IAPResult result)
	{
		IAP instance = get();
		instance.consumeListener.onConsumeItems(result);	
	}
			
	public static void onSkuList(IAPResult result, List<IAPSku> data) 
	{
		IAP instance = get();
		instance.skuListener.onSkuList(result, data);
	}

	

	
	/**
	 * The instance is read and created under the lock, so threads that race on their first call
	 * still share one instance.
	 */
	static private IAP get() {
		IAP instance = perThreadInstance.get();
        if (instance == null) {
            synchronized (lock) {
            	instance = theInstance;
                if (instance == null) {
                	instance = new IAP();
                	theInstance = instance;
                }
            }
            perThreadInstance.set(instance);
        }
        return instance;
	}
	
	
}
