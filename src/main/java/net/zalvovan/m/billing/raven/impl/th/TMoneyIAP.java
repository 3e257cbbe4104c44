/*
 * Runs a TrueMoney payment in a web page and reports the outcome through IAP.onPurchase. An
 * initialized instance's purchase(Activity, String, long, listener) checks the transaction id and
 * item JSON, then starts this same Activity with the app id, transaction id and item info as
 * extras. The new instance checks them again, parses the item JSON, picks the payment URLs and
 * orientation, and loads the selection page with the order data through WvHelper. Results come
 * back through HelperListener callbacks, the page script calling PaymentBridge, or the back key.
 * Completed purchases are saved through DataManager, listed by getRemainTransactions and removed
 * by consumeItems.
 */
package net.zalvovan.m.billing.raven.impl.th;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

import net.zalvovan.m.billing.raven.DataManager;
import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.helper.WvHelper;
import net.zalvovan.m.billing.pluto.helper.WvHelperListener;
import net.zalvovan.m.billing.raven.impl.PurchaseImpl;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.model.ItemInfomation;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.StoreType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays two roles: the IIAP object a caller initializes and buys through, and the Activity it
 * launches, whose fields below hold the state of one purchase. initialize must run on the IIAP
 * object before purchase, because only then does applicationId hold a value to forward as the
 * "appid" extra.
 */
public class TMoneyIAP extends Activity implements IIAP {

	private static final String TAG = "TMoneyIAP";
	private WvHelper mHelper;
	private HelperListener mHelperListener;
	private PaymentBridge mBridge;
	/**
	 * Set from the intent extras and compared with the server's result in onPaymentComplete, so a
	 * result for another order is rejected.
	 */
	private long transactionId;
	private String applicationId;
	private String itemInfo;
	private String itemId;
	private boolean mLandscape;
	private String mBaseUrl;
	private String mSuccUrl;
	private String mErrorUrl;
	private String mNotifyUrl;

	
	/**
	 * Maps each step name to a path on the billing host; getUri(String) joins host and path.
	 */
	public enum TMoneyPayUri {
		PAY_SELECT ("Select", "/Payment/TrueMoney/Main.aspx"), 
		PAY_SUCCESS ("Success", "/Payment/Success.aspx"), 
		PAY_ERROR("Error", null);
		
		private String name;
		private String uri;

		private TMoneyPayUri(String name, String uri) {
			this.name = name;
			this.uri = uri;
		}
		
		public String getName() {
			return this.name;
		}

		public String getUri() {
	        return this.uri;
		}
	    
		static public String getUri(String name) {
			String url = "http://billing.example";
			
			if (IAP.getDebuggable()) {
				url = "http://alpha-billing.example";
			}
			
			for (TMoneyPayUri item : TMoneyPayUri.values()) {
				if (item.getName().equals(name)) {
					return url + item.getUri();
				}
			}
			
			return "UnKnown Error";
	    }
	};
	
	/**
	 * Stores the three extras in fields before checking them, so purchase can use them later.
	 * Bundle.getLong returns 0 for a missing key, so a missing transaction id fails the same zero
	 * check as an explicit 0.
	 */
	private boolean checkingIntentData(Bundle extras) {
		applicationId = extras.getString("appid");
		transactionId = extras.getLong("transactionId");
		itemInfo = extras.getString("itemInfo");
		
		if(null == applicationId || 0 == applicationId.length()) {
			IAP.logIAP(TAG,"Application Id is empty. Close this Activity.");
			return false;
		} 
		
		if(0 == transactionId) {
			IAP.logIAP(TAG,"TransactionId Id is empty. Close this Activity.");
			return false;
		}
		
		if(null == itemInfo || 0 == itemInfo.length()) {
			IAP.logIAP(TAG,"itemInfo is empty. Close this Activity.");
			return false;
		}
		
		return true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		IAP.logIAP(TAG,"TMoney onCreate");
		super.onCreate(savedInstanceState);
		prepareActivty();
		
		// prepareActivty has already run, so mHelper exists when purchase uses it. Both failure
		// branches report PARAMETER_INVALIDATE with no purchase and close the Activity through
		// onBackPressed.
		Bundle extras = getIntent().getExtras();
		if(extras != null)
        {
        	if(checkingIntentData(extras))
        		purchase(transactionId, itemInfo);
        	else {
        		IAPResult result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
            	IAP.onPurchase(result, null);
            	TMoneyIAP.this.onBackPressed();
        	}
        } else {
        	IAPResult result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
        	IAP.onPurchase(result, null);
        	TMoneyIAP.this.onBackPressed();
        }
	}
	
	/**
	 * The bridge is exposed to page scripts under the name "RAVEN". The empty layout becomes the
	 * content at first; the web view is added later in HelperListener.onInitialize.
	 */
	private void prepareActivty() {
		mHelper = new WvHelper(this);
		mBridge = new PaymentBridge(this);
		mHelperListener = new HelperListener();
		mHelper.init(this, mHelperListener, false);
		mHelper.enableJavascriptInterface(mBridge, "RAVEN");
		
		LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		setContentView(layout);
	}
	
	private void setPortraitView() {
		OrientationEventListener orientationEventListener;
		
        orientationEventListener = new OrientationEventListener(TMoneyIAP.this) {
            @Override
            public void onOrientationChanged(int orientation) {
            }
        };

        orientationEventListener.enable();
	}
	
	/**
	 * Starts from the enum defaults, then lets each non-empty argument override its URL, so null
	 * or "" keeps the default. The sensor orientation constants exist only from API level 9, so
	 * older devices keep their current orientation.
	 */
	private void setOptionalConfiguration(
			String base_url, 
			String succ_url, 
			String error_url, 
			String notify_url, 
			boolean landscape) {
		
		mBaseUrl = TMoneyPayUri.getUri(TMoneyPayUri.PAY_SELECT.getName());
		mSuccUrl = TMoneyPayUri.getUri(TMoneyPayUri.PAY_SUCCESS.getName());
		mErrorUrl = TMoneyPayUri.getUri(TMoneyPayUri.PAY_ERROR.getName());
		
		IAP.logIAP(TAG,"mLandscape = " + mLandscape);
		mLandscape = landscape;
		if (landscape) {
			if (Build.VERSION.SDK_INT >= 9) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		} else {
			if (Build.VERSION.SDK_INT >= 9) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
		}
		
		if ((null != base_url) && (base_url.length() > 0)) {
			mBaseUrl = base_url;
		}
		
		if ((null != succ_url) && (succ_url.length() > 0)) {
			mSuccUrl = succ_url;
		}
		
		if ((null != error_url) && (error_url.length() > 0)) {
			mErrorUrl = error_url;
		}
		
		if ((null != notify_url) && (notify_url.length() > 0)) {
			mNotifyUrl = notify_url;
		}
		
		mHelper.setUrl(null, mErrorUrl, mSuccUrl);
	}
	
	/**
	 * Runs only from onCreate, after the extras have passed checkingIntentData.
	 */
	@SuppressLint("NewApi")
	private void purchase(long transactionId, String itemInfo) {
		setPortraitView();
		
		ItemInfomation info = new ItemInfomation();
		ItemInfomation.TMoney tmoney = null;
		
		// Unparseable item JSON counts as a bad parameter, not an internal error.
		try {
			tmoney = info.new TMoney(itemInfo);
		} catch (JSONException e) {
			IAPResult result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
        	IAP.onPurchase(result, null);
			onBackPressed();
			return;
		}
		
		itemId = tmoney.getProductId();
		
		// Runs before the product id check, so the orientation is already requested even when that
		// check closes the Activity.
		setOptionalConfiguration(
				tmoney.getBaseUrl(), 
				tmoney.getSuccUrl(), 
				tmoney.getErrorUrl(), 
				null, 
				tmoney.isLandscape());
		
		if(null == itemId || 0 >= itemId.length()) {
			IAPResult result = new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE);
        	IAP.onPurchase(result, null);
        	TMoneyIAP.this.onBackPressed();
        	return;
		}
		
		IAP.logIAP(TAG,"GO CP_ORDER_NO : " +  transactionId);
		IAP.logIAP(TAG,"GO USER_NO : " + tmoney.getUserNo());
		IAP.logIAP(TAG,"GO CP_CD : " + applicationId);
		IAP.logIAP(TAG,"GO PG_PAY_METHOD_CD : " + tmoney.getMethod());
		IAP.logIAP(TAG,"GO ITEM_NO : " + tmoney.getProductId());
		
		// Sent as request data with the selection page URL; for example, transaction 1234 becomes
		// CP_ORDER_NO "1234".
		HashMap<String,String> urlData = new HashMap<String,String>();
		urlData.put("CP_ORDER_NO", Long.toString(transactionId));
		urlData.put("USER_NO", tmoney.getUserNo());
		urlData.put("CP_CD", applicationId);
		urlData.put("PG_PAY_METHOD_CD", tmoney.getMethod());
		urlData.put("ITEM_NO", tmoney.getProductId());
		mHelper.purchaseWithGetData(mBaseUrl, urlData);
	}
	
	@SuppressLint("NewApi")
    @Override
	protected void onResume() {
		// Requests the sensor variant but compares with the plain constant. After
		// setOptionalConfiguration asked for SENSOR_LANDSCAPE, getRequestedOrientation differs
		// from SCREEN_ORIENTATION_LANDSCAPE, so the request repeats on every resume. mLandscape
		// stays false until purchase sets it, so portrait applies before then.
		if (mLandscape && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
    		if (Build.VERSION.SDK_INT >= 9) {
    			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    		}
    	} else if (!mLandscape && 
    			getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
    		
    		if (Build.VERSION.SDK_INT >= 9) {
    			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    		}
    		
    	}
		super.onResume();
	}
	
	@Override
	protected void finalize() throws Throwable {
		IAP.logIAP(TAG,"TMoneyIAP finalize");
		super.finalize();
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean ret = false;
		// Leaving by the back key reports a cancel before closing, so the caller always gets a
		// result on this path.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			IAP.logIAP(TAG,"Back Key Event");
			IAPResult result = new IAPResult(IAPResult.IAPResponse.PURCHASE_CANCELD);
			IAP.onPurchase(result, null);
			
			TMoneyIAP.this.onBackPressed();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		
		return ret;
	}
	
	private void saveTransaction(final Purchase purchase) {
		Context cxt = TMoneyIAP.this.getApplicationContext();
		DataManager.saveTransaction(cxt, purchase);
	}

	@Override
	public StoreType getStoreType() {
		return StoreType.TrueMoney;
	}
	
	/**
	 * Calls the listener at once. A null or empty id gives PARAMETER_INVALIDATE and leaves
	 * applicationId unchanged.
	 */
	@Override
	public void initialize(final Context context, final String id, final OnInitializeListener listener) {
		IAPResult result = null;
		
		if(null == id) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		} else if (0 == id.length()) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		} else {
			applicationId = id;
			result = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
		}
		
		listener.onInitialize(result);
	}
	
	@Override
	public void getRemainTransactions(final Context context, final OnGetRemainTransactionsListener listener) {
		
		IAPResult result = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
		// Always answers RESPONSE_OK with whatever purchases DataManager has saved, waiting for
		// consumeItems.
		List<Purchase> purchases = DataManager.loadTransactions(context);
		listener.onGetRemainTransactions(result, purchases);
	}
	
	@Override
	public void purchase(Activity activity, long transactionId, String productId, OnPurchaseListener listener) {
		// Buying by product id alone is not offered for this store. As in the other paths, the
		// result goes to the static IAP.onPurchase, not to the listener passed in.
		IAPResult result = new IAPResult(IAPResult.IAPResponse.NO_SUPPORTED_API);
		IAP.onPurchase(result, null);
	}
	
	@Override
	public void purchase(Activity act, String itemInfo, long transactionId, OnPurchaseListener listener) {
		IAPResult result = null;
		
		// A zero transaction id is rejected first, and the item info is checked only when the id
		// is non-zero; on either failure no Activity starts.
		if(0 == transactionId) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		}
		else if(null == itemInfo || 0 == itemInfo.length()) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		}  
		
		if(null != result) {
			IAP.onPurchase(result, null);
		} else {
			Intent intent = new Intent(act, TMoneyIAP.class);
			intent.putExtra("appid", applicationId);
			intent.putExtra("transactionId", transactionId);
			intent.putExtra("itemInfo", itemInfo);
			act.startActivity(intent);
		}
	}
	
	@Override
	public void consumeItems(Context context, List<Purchase> itemList, OnConsumeItemsListener listener) {
		
		// Removes the given purchases from the saved store, so they no longer appear in
		// getRemainTransactions, then reports success.
		DataManager.removeTransactions(context, itemList);
		IAPResult result = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
		listener.onConsumeItems(result);
	}
	
	private class HelperListener implements WvHelperListener {

		@Override
		public void onInitialize(WvHelperResponse response, String message) {
			IAP.logIAP(TAG, "Payment init " + response.getResponse() + "|" + response.getMessage());
			// The web view joins the layout only once the helper reports it has initialized.
			TMoneyIAP.this.addContentView(TMoneyIAP.this.mHelper, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		}

		@Override
		public void onPaymentFinish(WvHelperResponse response, String message) {
			IAP.logIAP(TAG, "Payment Finished " + response.getResponse() + "|" + response.getMessage());
		}
		
		@Override
		public void onPaymentError(WvHelperResponse response, String message) {
			IAP.logIAP(TAG, "Payment Error " + response.getResponse() + "|" + response.getMessage());
			// Disposes the helper before reporting. PAYMENT_CANCEL maps to a cancelled purchase,
			// and any other response to MARKET_ERROR.
			TMoneyIAP.this.mHelper.dispose();
			
			IAPResult result = null;
			
			if(response == WvHelperResponse.PAYMENT_CANCEL) {
				result = new IAPResult(IAPResult.IAPResponse.PURCHASE_CANCELD);
			} else {
				result = new IAPResult(IAPResult.IAPResponse.MARKET_ERROR);
			}
			
			IAP.onPurchase(result, null);
			TMoneyIAP.this.onBackPressed();
		}
		@Override
		public void onPaymentComplete(WvHelperResponse response, String message) {
			IAP.logIAP(TAG, "Payment Complete " + response.getResponse() + "|" + response.getMessage());
			mHelper.dispose();
			
			String productId = "";
			// the URL-encoded JSON result follows the first '=' of the URL
			String encoding = message.substring(message.indexOf('=') + 1, message.length());
			IAP.logIAP(TAG, "Payment encoding : " + encoding);
			try {
				productId = URLDecoder.decode(encoding, "utf-8");
			} catch (Exception e1) {
				IAPResult result = new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE);
            	IAP.onPurchase(result, null);
            	TMoneyIAP.this.onBackPressed();
            	return;
			} 
			
			try {
				JSONObject root = new JSONObject(productId);
				// A missing "transactionId" gives "" from optString, and parseLong throws; the
				// catch below then reports EXCEPTION_OCCURE.
				long transactionId = Long.parseLong(root.optString("transactionId"));
				String productId_anal = root.optString("productId");
				
				// The order must match this Activity's transaction id exactly, and its product id
				// ignoring case; otherwise MARKET_ERROR is reported with no purchase.
				if((TMoneyIAP.this.transactionId != transactionId) ||
					(!TMoneyIAP.this.itemId.equalsIgnoreCase(productId_anal))) {
					IAPResult result = new IAPResult(IAPResult.IAPResponse.MARKET_ERROR);
	            	IAP.onPurchase(result, null);
	            	TMoneyIAP.this.onBackPressed();
	            	return;
				}
				
				ItemInfomation info = new ItemInfomation();
				// Rebuilds the item from the original itemInfo and stores the server's amount in
				// it; its JSON form is saved with the purchase.
				ItemInfomation.TMoney tmoney = info.new TMoney(TMoneyIAP.this.itemInfo);
				tmoney.setAmount(root.optString("amount"));
				PurchaseImpl purchase = new PurchaseImpl(
							TMoneyIAP.this.getStoreType().getType(), 
							TMoneyIAP.this.applicationId, 
							TMoneyIAP.this.transactionId, 
							TMoneyIAP.this.itemId, 
							root.optString("transactionIdOnMarket"), 
							tmoney.toJSONString(), 
							"");
				
				IAPResult result = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
				// Saved before the caller is told, so the purchase is already in the store that
				// getRemainTransactions reads when the callback runs.
				TMoneyIAP.this.saveTransaction(purchase);
				IAP.onPurchase(result, purchase);
            	TMoneyIAP.this.onBackPressed();
			} catch (Exception e) {
				IAPResult result = new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE);
            	IAP.onPurchase(result, null);
            	TMoneyIAP.this.onBackPressed();
			}
		}
	}
	
	/**
	 * Page scripts call in through the "RAVEN" name given in prepareActivty.
	 */
	public class PaymentBridge {
		private Context mContext;
		/**
		 * Handler() binds to the thread that creates the bridge, which is the thread running
		 * onCreate. Posting to it moves the result handling and finish() off the thread that runs
		 * script calls.
		 */
		private final Handler handler = new Handler();
		
		PaymentBridge (Context context) {
			mContext = context;
		}
		
		@JavascriptInterface
	    public void closePaymentBrowser(final String errcode, final String errorMsg) {
			 Runnable runnable = new Runnable() {
				
				@Override
				public void run() {
					IAP.logIAP(TAG,"closePaymentBrowser : " + errcode + " | " + errorMsg);
					IAPResult result;
					try{
						// A numeric error code is passed through with the page's message. A
						// non-numeric code becomes MARKET_ERROR.
						result = new IAPResult(Integer.parseInt(errcode), errorMsg);
					}catch (NumberFormatException e) {
						e.printStackTrace();
						result = new IAPResult(IAPResult.IAPResponse.MARKET_ERROR);
					}
					IAP.onPurchase(result, null);
					TMoneyIAP.this.finish();
				}
			};
			
			handler.post(runnable);
	    }
	}
}
