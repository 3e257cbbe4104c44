/*
 * Connects a Unity game to the IAP library. Unity calls these public methods and passes the name
 * of a GameObject and a method on it. Each method forwards the request to a static IAP method.
 * Results go back as a JSON string through UnityPlayer.UnitySendMessage. getVersion and createIAP
 * reply before they return. The other reply-producing methods build a listener that packs the
 * IAPResult code and message, plus purchases or SKUs on success, and sends it when IAP calls back.
 * setSkuZone and startupSkuService send no reply. Each method catches and prints every exception,
 * so a failure before sending means Unity gets no message.
 */
package net.zalvovan.m.billing.raven.ext;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.impl.PurchaseImpl;
import net.zalvovan.m.billing.raven.impl.google.googleplay.Base64;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.listener.OnSkuListener;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.IAPSku;
import net.zalvovan.m.billing.raven.refer.StoreType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * It is called from the unity sharp code.
 *
 */
public class NativeIAP extends Activity {
	/**
	 * Tag passed to each IAP.logIAP call. The RES_ keys that follow name the fields of the JSON
	 * reply sent to Unity; every reply built here puts code and msg first.
	 */
	private static final String TAG = "NativeIAP";
	
	// json result key
	private static final String RES_CODE			= "code";			// returned result code
	private static final String RES_MSG				= "msg";			// returned result message
	private static final String RES_PURCHASES		= "purchases";		// returned remained purchase list
	private static final String RES_PURCHASE		= "purchase";		// returned purchase result 
	private static final String RES_SKULIST			= "skulist";		// returned sku list
	private static final String RES_VER				= "version";		// returned version
	
	// json parameter key
	private static final String KEY_STORE_TYPE			= "storeType";				// store type code
	private static final String KEY_SKU_SOURCE			= "source";					// sku source
	
 	/**
 	 * Keys of each purchase object in the getRemainTransactions reply. Values are copied from the
 	 * Purchase getters, except purchaseData, which is sent Base64-encoded.
 	 */
 	private static final String KEY_TRANACTIONID		= "transactionId";			// purchase transaction id
 	private static final String KEY_APPID 				= "applicationId";			// app id
 	private static final String KEY_ITEMID 				= "itemId";					// item id
 	private static final String KEY_TRANACTIONID_ONMARKET 	= "marketTID";			// purchase transaction id on market
 	private static final String KEY_CURRENCY_CODE_ONMARKET 	= "currencyCodeOnMarket";	// currency code format on market 
 	private static final String KEY_AMOUNT_MICROS_ONMARKET 	= "amountMicrosOnMarket";	// micros amount on market
 	private static final String KEY_IP_ADDR 			= "ipaddr";					// client ip address
 	private static final String KEY_PURCHASEDATA 		= "purchaseData";			// purchase data
 	private static final String KEY_SIGNATURE			= "signature";				// signature
 	private static final String KEY_RECEIPT				= "receiptData";			// receipt
 	private static final String KEY_PROMO_FLAG			= "promoFlag";				// promotion use flag
	
	/**
	 * Replies at once with RESPONSE_OK and the library version string; this path never reports a
	 * failure code.
	 */
	public void getVersion(String UnityGOName, String UnityMethodName)
	{
		try
		{
			JSONObject jsonObj = new JSONObject();
			
			int response = IAPResult.IAPResponse.RESPONSE_OK.getResponse();
			String resMessage = IAPResult.IAPResponse.RESPONSE_OK.getMessage();
			
			String version = IAP.getVersion();
			
			// If a put throws, the reply is still sent with whatever fields were added before the
			// failure.
			try {
				jsonObj.put(RES_CODE, response);
				jsonObj.put(RES_MSG, resMessage);
				jsonObj.put(RES_VER, version);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			IAP.logIAP(TAG, "Android sendmessage : " + jsonObj.toString());
			// Unity receives the JSON text as the single string argument of the named method on
			// the named GameObject.
			UnityPlayer.UnitySendMessage(UnityGOName, UnityMethodName, jsonObj.toString());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Passes the zone straight to IAP and sends nothing back to Unity. Errors only show up in the
	 * printed stack trace.
	 */
	public void setSkuZone(String zone)
	{
		try
		{
			IAP.setSkuZone(zone);	
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Converts the store type text with StoreType.getType before starting the SKU service. Like
	 * setSkuZone, it sends no reply.
	 */
	public void startupSkuService(Activity activity, String type, String source)
	{
		try
		{
			StoreType storeType = StoreType.getType(type);
			
			IAP.startupSkuService(activity, storeType, source);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends INITIALIZE_FAIL when IAP.createIAP returns false, otherwise RESPONSE_OK. The reply is
	 * sent before this method returns.
	 */
	public void createIAP(String strStoreType, boolean isQA, String UnityGOName, String UnityMethodName)
	{
		try
		{
			JSONObject jsonObj = new JSONObject();
			
			int response = IAPResult.IAPResponse.RESPONSE_OK.getResponse();
			String resMessage = IAPResult.IAPResponse.RESPONSE_OK.getMessage();
			
			StoreType storeType = StoreType.getType(strStoreType);
			
			if (!IAP.createIAP(storeType, isQA)) {
				response = IAPResult.IAPResponse.INITIALIZE_FAIL.getResponse();
				resMessage = IAPResult.IAPResponse.INITIALIZE_FAIL.getMessage();
			}
			
			try {
				jsonObj.put(RES_CODE, response);
				jsonObj.put(RES_MSG, resMessage);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			IAP.logIAP(TAG, "Android sendmessage : " + jsonObj.toString());
			UnityPlayer.UnitySendMessage(UnityGOName, UnityMethodName, jsonObj.toString());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * The reply is sent only when IAP invokes the listener. The Unity target names are final
	 * because the anonymous listener captures them.
	 */
	public void initialize(Activity activity, String appId, final String UnityGOName, final String UnityMethodName)
	{
		try
		{
			OnInitializeListener listener = new OnInitializeListener() {
				
				@Override
				public void onInitialize(IAPResult result) {
					
					JSONObject jsonObj = new JSONObject();
					
					int response = result.getResponse();
					String resMessage = result.getMessage();
					
					try {
						
						jsonObj.put(RES_CODE, response);
						jsonObj.put(RES_MSG, resMessage);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					IAP.logIAP(TAG, "Android sendmessage : " + jsonObj.toString());
					UnityPlayer.UnitySendMessage(UnityGOName, UnityMethodName, jsonObj.toString());
				}
			};
			
			IAP.initialize(activity, appId, listener);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Replies with the code, the message and a purchases array built from the purchases the
	 * library still reports as remaining.
	 */
	public void getRemainTransactions(Activity activity, final String UnityGOName, final String UnityMethodName)
	{
		try
		{
			OnGetRemainTransactionsListener listener = new OnGetRemainTransactionsListener() {
				
				@Override
				public void onGetRemainTransactions(IAPResult result,
						List<Purchase> purchases) {
					
					JSONObject jsonObj = new JSONObject();
					JSONArray jArray = new JSONArray();
					
					int response = result.getResponse();
					String resMessage = result.getMessage();
					
					// Purchases are listed only on success with a non-null list; otherwise the
					// reply carries an empty array.
					if (result.isSuccess() && purchases != null)
					{
						for (int i = 0; i < purchases.size(); i++)
						{
							Purchase purchase = purchases.get(i);
							// Null entries are skipped, so the array can be shorter than the list
							// it came from.
							if (purchase == null)
								continue;
							
							try {
								JSONObject corInfo = new JSONObject();
								corInfo.put(KEY_TRANACTIONID, purchase.getTransactionId());
								corInfo.put(KEY_STORE_TYPE, purchase.getStoreType());
								corInfo.put(KEY_APPID, purchase.getApplicationId());
								corInfo.put(KEY_ITEMID, purchase.getProductId());
								corInfo.put(KEY_TRANACTIONID_ONMARKET, purchase.getTransactionIdOnMarket());
								corInfo.put(KEY_CURRENCY_CODE_ONMARKET, purchase.getCurrencyCodeOnMarket());
								corInfo.put(KEY_AMOUNT_MICROS_ONMARKET, purchase.getAmountMicrosOnMarket());
								corInfo.put(KEY_IP_ADDR, purchase.getIpaddr());
								// getBytes() uses the platform default charset. If
								// getPurchaseData() returns null, this throws, and the catch below
								// drops only that purchase.
								corInfo.put(KEY_PURCHASEDATA, Base64.encode(purchase.getPurchaseData().getBytes()));
								corInfo.put(KEY_SIGNATURE, purchase.getSignature());
								corInfo.put(KEY_RECEIPT, purchase.getReceipt());
								corInfo.put(KEY_PROMO_FLAG, purchase.getPromoFlag());
								
								jArray.put(corInfo);
							}
							catch (Exception e)
							{
								// Catching per item keeps one bad purchase from discarding the
								// rest of the array.
								e.printStackTrace();
							}
						}
					}
					
					try {
						jsonObj.put(RES_CODE, response);
						jsonObj.put(RES_MSG, resMessage);
						IAP.logIAP(TAG, "getRemainTransactions : " + jArray.toString());
						// putOpt skips only null values, so an empty array is still written under
						// purchases.
						jsonObj.putOpt(RES_PURCHASES, jArray);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					IAP.logIAP(TAG, "Android sendmessage : " + jsonObj.toString());
					UnityPlayer.UnitySendMessage(UnityGOName, UnityMethodName, jsonObj.toString());
				}
			};
		
			IAP.getRemainTransactions(activity, listener);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Forwards the product info and the transaction id chosen by the caller; the outcome arrives
	 * later through the listener.
	 */
	public void purchase(Activity activity, String productInfo, long transactionId, final String UnityGOName, final String UnityMethodName)
	{
		try
		{
			OnPurchaseListener listener = new OnPurchaseListener() {
				
				@Override
				public void onPurchase(IAPResult result, Purchase purchase) { // 결과 callback
					
					JSONObject jsonObj = new JSONObject();
					
					int response = result.getResponse();
					String resMessage = result.getMessage();
					
					try {
						jsonObj.put(RES_CODE, response);
						jsonObj.put(RES_MSG, resMessage);
						
						// The purchase field is added only on success with a non-null purchase. It
						// holds corInfo.toString(), a JSON string rather than a nested object, so
						// Unity must parse that field a second time.
						if (result.isSuccess() && purchase != null) {
							IAP.logIAP(TAG, "purchase : " + purchase.toJSONString());
							
							JSONObject corInfo = PurchaseImpl.getJSONObject(purchase);
							
							jsonObj.put(RES_PURCHASE, corInfo.toString());
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					IAP.logIAP(TAG, "Android sendmessage : " + jsonObj.toString());
					UnityPlayer.UnitySendMessage(UnityGOName, UnityMethodName, jsonObj.toString());
				}
			};
			
			IAP.purchase(activity, productInfo, transactionId, listener);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Expects json to be an array of purchase objects, each turned into a PurchaseImpl before all
	 * of them are handed to IAP.consumeItems.
	 */
	public void consumeItems(Activity activity, String json, final String UnityGOName, final String UnityMethodName)
	{
		try
		{
			OnConsumeItemsListener listener = new OnConsumeItemsListener() {
				
				@Override
				public void onConsumeItems(IAPResult result) {
					
					JSONObject jsonObj = new JSONObject();
					
					int response = result.getResponse();
					String resMessage = result.getMessage();
					
					try {
						jsonObj.put(RES_CODE, response);
						jsonObj.put(RES_MSG, resMessage);
						
					} 
					catch (Exception e) {
						e.printStackTrace();
					}
					
					IAP.logIAP(TAG, "Android sendmessage : " + jsonObj.toString());
					UnityPlayer.UnitySendMessage(UnityGOName, UnityMethodName, jsonObj.toString());
				}
			};
			
			// Parsing happens after the listener is built. Malformed JSON or a non-object element
			// throws here and skips IAP.consumeItems, so Unity gets no reply. An empty array
			// passes an empty list through.
			JSONArray jPurchases = new JSONArray(json);
			List<Purchase> purchases = new ArrayList<Purchase>();
			
			for (int i = 0; i < jPurchases.length(); i++)
			{
				purchases.add(new PurchaseImpl(jPurchases.getJSONObject(i)));
			}
			
			IAP.consumeItems(activity, purchases, listener);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Replies with the code, the message and a skulist array of catalogue entries for the given
	 * source.
	 */
	public void skuList(Activity activity, String strSource, final String UnityGOName, final String UnityMethodName)
	{
		try
		{
			OnSkuListener listener = new OnSkuListener() {
				
				@Override
				public void onSkuList(IAPResult result, List<IAPSku> skuList) {
					
					JSONObject jsonObj = new JSONObject();
					JSONArray jArray = new JSONArray();
					
					int response = result.getResponse();
					String resMessage = result.getMessage();
					
					if (result.isSuccess() && skuList != null)
					{
						// Each SKU becomes an object with upper-case keys, unlike the camel-case
						// keys used for purchases.
						for (int i = 0; i < skuList.size(); i++)
						{
							IAPSku sku = skuList.get(i);
							
							try
							{
								// The null check sits inside the try, so a null SKU is skipped
								// just as one whose fields fail to serialise.
								if (sku == null)
									continue;
								
								JSONObject corInfo = new JSONObject();
								corInfo.put("PRODUCT_NO", sku.getProductId());
								corInfo.put("STORE_PRODUCT_NO", sku.getMarketId());
								corInfo.put("AMOUNT", sku.getAmount());
								corInfo.put("CURRENCY_CD", sku.getCurrencyCd());
								corInfo.put("CURRENCY_SYMBOL", sku.getCurrencySymbol());
								corInfo.put("DISP_AMOUNT", sku.getDispAmount());
								corInfo.put("PRODUCT_NAME", sku.getDispName());
								corInfo.put("PRODUCT_NOTE", sku.getDispNote());
								corInfo.put("IMG_URL", sku.getImgUrl());
								corInfo.put("DISCOUNT_RATE", sku.getDsntRate());
								
								JSONArray rJArray = new JSONArray();
								
								// Each reward serialises itself into REWARD_ITEM. If getRewards()
								// returns null, the loop throws and that SKU is dropped by the
								// catch.
								List<IAPSku.Reward> rewards = sku.getRewards();
								for (IAPSku.Reward reward : rewards)
								{
									rJArray.put(reward.getJSONObject());
								}
			
								corInfo.put("REWARD_ITEM", rJArray);
								
								jArray.put(corInfo);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}
					
					try {
						jsonObj.put(RES_CODE, response);
						jsonObj.put(RES_MSG, resMessage);
						IAP.logIAP(TAG, "skuList : " + jArray.toString());
						// An empty skulist array is still included, since putOpt omits only null
						// values.
						jsonObj.putOpt(RES_SKULIST, jArray);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					IAP.logIAP(TAG, "Android sendmessage : " + jsonObj.toString());
					UnityPlayer.UnitySendMessage(UnityGOName, UnityMethodName, jsonObj.toString());
				}
			};
		
			// The SKU list request goes out here. As with the other listener methods, an exception
			// thrown before the callback runs means Unity is never answered.
			IAP.skuList(activity, strSource, listener);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
