/*
 * Runs an in-app purchase flow inside an activity whose content is a web page hosted by WvHelper.
 * A caller first runs initializeIAP, which sets isMSInit right away for a non-MS store or after
 * account certification for MS. A purchase request is then checked, filled with device and account
 * data, and checked again by NMEnvironment, and the returned URLs are loaded in the web view. Page
 * script calls PaymentBridge for the phone number, device type, SMS codes, the notice page or a
 * phone call. HelperListener and the bridge report the outcome to the OnNMIAPListener and close
 * the activity; querySkuList is a separate path that reports to the SKU listener.
 */
package net.zalvovan.m.billing.pluto.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

import net.zalvovan.m.billing.pluto.helper.DataManager;
import net.zalvovan.m.billing.pluto.helper.DeviceInfo;
import net.zalvovan.m.billing.pluto.helper.DeviceManager;
import net.zalvovan.m.billing.pluto.helper.LocationInfo;
import net.zalvovan.m.billing.pluto.helper.SmsReceiver;
import net.zalvovan.m.billing.pluto.helper.SmsReceiverListener;
import net.zalvovan.m.billing.pluto.helper.Utility;
import net.zalvovan.m.billing.pluto.helper.WvHelper;
import net.zalvovan.m.billing.pluto.helper.WvHelperListener;
import net.zalvovan.m.billing.pluto.listener.OnNMIAPListener;
import net.zalvovan.m.billing.pluto.listener.OnNMIAPSkuListener;
import net.zalvovan.m.billing.pluto.protocol.ProtocolInformation;
import net.zalvovan.m.billing.pluto.refer.NMIAPPurchase;
import net.zalvovan.m.billing.pluto.refer.NMIAPResult;
import net.zalvovan.m.billing.pluto.refer.NMIAPSku;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * msiap protocol activity
 * 
 */
public class NMIAPActivity extends Activity {

	/**
	 * Tag that every Utility.logIAP call in this class passes.
	 */
	private static final String TAG = "MSIAPActivity";
	private static final String VERSION = "1.0.1";
	public static String getVersion() { return VERSION; }
	/**
	 * msiap context
	 */
	private static Context mContext = null;
	/**
	 * after authentication, msiap status flag 
	 */
	private boolean isMSInit = false;
	/**
	 * msiap protocol transaction ID
	 */
	private long transactionId;
	/**
	 * msiap protocol product ID
	 */
	private String productId;
	/**
	 * application ID
	 */
	private String applicationId;
	/**
	 * purchase store 
	 */
	private String storeCode;
	/**
	 * purchase store marketpalce transaction ID
	 */
	@SuppressWarnings("unused")
	private String marketTid;
	/**
	 * payment bridge
	 */
	private PaymentBridge mBridge;
	/**
	 * msiap web browser(webview) helper
	 */
	private WvHelper mHelper;
	/**
	 * msiap listener
	 */
	private OnNMIAPListener mIAPPurchaseListener;
	/**
	 * msiap sku list listener
	 */
	private OnNMIAPSkuListener mIAPSkuListener;
	/**
	 * msiap mobile sms auth 
	 */
	private SmsReceiver mReceiver;
	/**
	 * received sms listener
	 */
	private SmsReceiverListener mSmsReceiverListener;
	/**
	 * msiap payment listener
	 */
	private HelperListener mHelperListener;
	/**
	 * msmarble user Connect number
	 */
	private String mUserCN = null;
	/**
	 * msmarble user connect userid
	 */
	private String mUserID = null;
	/**
	 * screen Orientation
	 */
	private boolean mLandscape = false;
	/**
	 * parse protocol information
	 */
	private ProtocolInformation purchaseInfo;
	
	/**
	 *	Desc : Activity onCreate
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        Utility.logIAP(TAG, "MSIAPActivity onCreate");
		super.onCreate(savedInstanceState);
		if(mContext != null )
			mContext = this;
		// Runs after super.onCreate because WvHelper, the bridge and setContentView all need a
		// created activity.
		prepareActivty();
    }

    /**
     *	Desc : Activity preprocessing
     */
    private void prepareActivty() {
    	mHelper = new WvHelper(this);
    	mHelperListener = new HelperListener();
    	mBridge = new PaymentBridge(this);
    	
    	// Received SMS text goes to the page through deliverMobileAuthNumber; only senders
    	// registered by PaymentBridge.requestSMS are passed to mReceiver.
    	mSmsReceiverListener = new SmsReceiverListener() {
			@Override
			public void onReceive(String sender, String message) {
				deliverMobileAuthNumber(message);
			}
		};
		mReceiver = new SmsReceiver(mSmsReceiverListener);
    	mHelper.init(this, mHelperListener, null, null);
    	// The bridge's @JavascriptInterface methods are how the loaded payment page calls back
    	// into this activity.
    	mHelper.enableJavascriptInterface(mBridge, "NMIAP");
    	LinearLayout layout = new LinearLayout(this);
    	// The layout starts empty; HelperListener.onInitialize adds the web view on top of it with
    	// addContentView.
    	layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
        setContentView(layout);
    }
    
    /**
     * 	Desc : to msmarble protocol the request SMS 
     * 	@param message
     */
    private void deliverMobileAuthNumber(String message) {
    	try {
    		// Passes a callback name and a value built from the message to the page; any exception
    		// is only printed, so a failed lookup leaves the flow running.
    		mHelper.execJavaScript("CallBackMobileSMS", NMDeviceInfo.mobileAuthNumber(message));
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    /**
     * Desc : to msmarble protocol the request phone number
     */
    private void deliverMobilePhoneNumber() {
    	try {
    		mHelper.execJavaScript("CallBackMobilePhoneNumber", NMDeviceInfo.mobilePhoneNumber(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    /**
     * 	Desc : to msmarble protocol the request device INFO 
     */
    private void deliverMobileDeviceType() {
    	try {
    		mHelper.execJavaScript("CallBackDeviceType", NMDeviceInfo.mobileDeviceType(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Desc : fills the device, application and account fields of the purchase information
     * @param purchaseInfo
     *            ProtocolInformation
     */
    private void settingsPayInformation(ProtocolInformation purchaseInfo) {
		DeviceInfo deviceInfo = DeviceManager.getDeviceInfo(this);
		LocationInfo locationInfo = new LocationInfo();
		locationInfo.getLocation(this);
		
		// The transaction ID, product ID and orientation are kept in fields so that
		// onPaymentComplete can compare them with the server reply and onResume can restore the
		// orientation.
		transactionId = purchaseInfo.getTransactionId();
		productId = purchaseInfo.getProductId();
		mLandscape = purchaseInfo.isLandscape();
		
		// Reads the package name through the static mContext, which initializeIAP or
		// isFlashbackTransaction(Context) set.
		applicationId = DeviceManager.getPackageName(mContext);		
		purchaseInfo.setApplicationId(applicationId);
		purchaseInfo.setBuildVersion(Build.VERSION.SDK_INT);
		purchaseInfo.setDevice(deviceInfo.getModelName());
		purchaseInfo.setAppVersion(Integer.toString(DeviceManager.getPackageVersionCode(mContext)));
		purchaseInfo.setStateCd(locationInfo.getStateCode());
		// A locale or language the caller already gave is kept; only an empty value is replaced
		// with the device country or culture code.
		if(purchaseInfo.getLocale().length() > 0)
		{}
		else 
			purchaseInfo.setLocale(deviceInfo.getDeviceContry());
		if(purchaseInfo.getLanguage().length() > 0)
		{}
		else
			purchaseInfo.setLanguage(deviceInfo.getCultureCode());
		
		// Account fields are added only for the MS store; they stay null unless certification
		// succeeded.
		if( purchaseInfo.getStoreCd().equalsIgnoreCase("MS"))
		{
			purchaseInfo.setAccountSeq(mUserCN);
			purchaseInfo.setUserId(mUserID);
		}
	}
    /**
     * Desc : processing the purchase
     * @param purchaseInfo
     * 				ProtocolInformation
     */
    private void purchase(ProtocolInformation purchaseInfo) {
    	Utility.logIAP(TAG, "purchase");
    	
    	settingsPayInformation(purchaseInfo);

    	// isMSInit is true only after a non-MS initializeIAP or a successful certification
    	// callback, so an earlier purchase reports INITIALIZE_INCOMPLETE and closes the activity.
    	if(!isMSInit)
    	{
    		NMIAPResult result = new NMIAPResult(NMIAPResult.NMIAPResponse.INITIALIZE_INCOMPLETE);
    		mIAPPurchaseListener.onPurchase(result, null);
    		onBackPressed();
    	}
    	else
    	{		
			if (mLandscape) {
				// The sensor landscape and portrait constants exist from API level 9, so older
				// devices keep their default orientation.
				if (android.os.Build.VERSION.SDK_INT >= 9) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				}
			} else {
				if (android.os.Build.VERSION.SDK_INT >= 9) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				}
			}
			NMEnvironment envSetup = new NMEnvironment(mContext);
			// The result comes back asynchronously through mEnvListener, which then loads the page
			// URLs.
			envSetup.checkPayEnvironment(purchaseInfo, mEnvListener);
    	}
    }    
    /**
     * Desc : loads the payment page, or the flashback page with the stored transaction
     * @param mainUrl
     * 			main URL
     * @param successUrl
     * @param failbackUrl
     */
    private void purchase(String mainUrl, String successUrl, String failbackUrl)
	{
		mHelper.setUrl(null, successUrl);
		// The flashback path replays a stored transaction instead of posting the new request's own
		// fields.
		if( purchaseInfo.isFlashback() )
		{			
			String strData = DataManager.getTransactions(mContext, applicationId);
			if( strData == null ) {
				NMIAPResult result = new NMIAPResult(NMIAPResult.NMIAPResponse.PARAMETER_INVALIDATE);
				mIAPPurchaseListener.onPurchase(result, null);
				onBackPressed();
			}
			else
			{
				HashMap<String, String> mapData = new HashMap<String, String>();
				try
				{
					JSONObject jsobObject = new JSONObject(strData);
					// Stored values replace the current transaction and product IDs, so the check
					// in onPaymentComplete matches the replayed transaction; for example, stored
					// tid 123 and pid "gem_10" are posted as GameTID=123 and ProductNo=gem_10.
					transactionId = jsobObject.getLong("tid");	// transaction id
		            productId = jsobObject.getString("pid");		// product id (for server)
		            String iapData = jsobObject.getString("data");		// purchase transaction data (for server)
		            mapData.put("GameTID", Long.toString(transactionId));
		    		mapData.put("ProductNo", productId);
		    		mapData.put("Data", iapData);
				}
				catch(JSONException e)
				{
					e.printStackTrace();
					return;
				}				
				mHelper.purchaseWithPostData(failbackUrl, mapData);
			}
		}
		else
		{
			mHelper.purchaseWithPostData(mainUrl, purchaseInfo.toMapData());		
		}
	}
    /**
     *	Desc : NMSku List
     *	@param context
     *		 Context
     *  @param countryId
     *  	 country code ID
     * 	@param localeCode
     * 		 language code ID
     * 	@param rowPerPage
     * 		 sku item max count the every page
     * 	@param curPageIdx
     * 		 sku item selected page number
     * 	@param listener
     * 		 sku item callback listener
     */
    protected void querySkuList(Context context, String countryId, String localeCode, int rowPerPage, int curPageIdx, OnNMIAPSkuListener listener){
    	// The listener is kept in a field because the list arrives later in mSkuListener, which
    	// also finishes the activity.
    	mIAPSkuListener = listener;
    	applicationId = DeviceManager.getPackageName(context);
    	NMSkuManager skuManager = new NMSkuManager(this);
    	skuManager.requestSkuList(applicationId, countryId, localeCode, rowPerPage, curPageIdx, mSkuListener );
    }
    /**
     *  Desc : msiap Initialize
     *  @param context
     *  	application context
     *  @param storeCode	
     *  	purchase market code
     *  @param listener
     *  	msiap listener 
     */
    protected boolean initializeIAP(Context context, String storeCode, OnNMIAPListener listener, boolean turnDebug)
    {
    	mContext = context;
    	isMSInit = false;
    	mIAPPurchaseListener = listener;
    	
    	// A null or empty store code falls back to "MS", so the branch below always sees a
    	// non-empty code.
    	if(storeCode == null || storeCode.length() <= 0)
    		storeCode = "MS";
    	
    	this.storeCode = storeCode;
    	
    	Utility.setDebuggable(turnDebug);
    	// Only the MS store needs account certification; any other store is marked initialized and
    	// reported OK at once.
    	if(storeCode != null && storeCode.equalsIgnoreCase("MS"))
    	{
    		NMCertification certify = new NMCertification(this);
    		certify.checkAccountCertification(mCertifyListener);
    	}
    	else
    	{
    		NMIAPResult result = new NMIAPResult(NMIAPResult.NMIAPResponse.RESPONSE_OK);
    		isMSInit = true;
    		listener.onInitialize(result);
    	}
    	// Returns true on every path; the real outcome reaches the caller through onInitialize.
    	return true;
    }
    /**
     * Desc : puchase
     * @param transactionId
     * 			transaction ID
     * @param examData
     * 			purchase request informations
     */
    protected void purchase(long transactionId, String examData){
    	try
    	{
    		// Request data that fails to parse as JSON is reported as PARAMETER_INVALIDATE.
    		purchaseInfo = new ProtocolInformation(transactionId, examData);
    	}
        catch(JSONException e){
        	NMIAPResult result = new NMIAPResult(NMIAPResult.NMIAPResponse.PARAMETER_INVALIDATE);
        	mIAPPurchaseListener.onPurchase(result, null);
        	onBackPressed();
        	return;
        }
    	// A transaction ID of 0 is accepted only for a flashback, because that path reloads the ID
    	// from stored data.
    	if(!purchaseInfo.isFlashback() && transactionId == 0)
    	{
    		NMIAPResult result = new NMIAPResult(NMIAPResult.NMIAPResponse.PARAMETER_INVALIDATE);
    		mIAPPurchaseListener.onPurchase(result, null);
    		onBackPressed();
    	}
    	else
    	{
    		
    		if(purchaseInfo.getStoreCd() == null || purchaseInfo.getStoreCd().length() <= 0)
    			purchaseInfo.setStoreCd("MS");
    		// After the default above, the request goes ahead only when its store code matches the
    		// one given to initializeIAP, ignoring case; for example, "ms" matches "MS".
    		if(purchaseInfo.getStoreCd() == null || purchaseInfo.getStoreCd().length() <= 0 || purchaseInfo.getStoreCd().equalsIgnoreCase(storeCode))
    		{
    			purchase(purchaseInfo);
    		}
    		else
    		{
        		NMIAPResult result = new NMIAPResult(NMIAPResult.NMIAPResponse.PARAMETER_INVALIDATE);
        		mIAPPurchaseListener.onPurchase(result, null);
        		onBackPressed();
    		}
    	}
    }
	/**
	 * Runs the same checks as the String overload on an already parsed request, then writes the
	 * given transaction ID into it before purchasing.
	 */
	protected void purchase(long transactionId, ProtocolInformation info ){
		if(!info.isFlashback() && transactionId == 0)
    	{
    		NMIAPResult result = new NMIAPResult(NMIAPResult.NMIAPResponse.PARAMETER_INVALIDATE);
    		mIAPPurchaseListener.onPurchase(result, null);
    		onBackPressed();
    	}
    	else
    	{
    		
    		if(info.getStoreCd() == null || info.getStoreCd().length() <= 0)
    			info.setStoreCd("MS");
    		if(info.getStoreCd() == null || info.getStoreCd().length() <= 0 || info.getStoreCd().equalsIgnoreCase(storeCode))
    		{
    			purchaseInfo = info;
    			purchaseInfo.setTransactionId(transactionId);
    			purchase(purchaseInfo);
    		}
    		else
    		{
        		NMIAPResult result = new NMIAPResult(NMIAPResult.NMIAPResponse.PARAMETER_INVALIDATE);
        		mIAPPurchaseListener.onPurchase(result, null);
        		onBackPressed();
    		}
    	}
	}
	
    /**
	 * Desc: rebuy
	 */
	protected static boolean isFlashbackTransaction(){
		// Depends on the static mContext from an earlier initializeIAP or
		// isFlashbackTransaction(Context) call.
		String applicationId = DeviceManager.getPackageName(mContext);
		return DataManager.isTransactions(mContext, applicationId);
	}
	/**
	 * rebuy purchase data check
	 * @param Context
	 * 			application context
	 * @return 
	 * 			Flashback purchase data and return
	 */
	protected static boolean isFlashbackTransaction(Context context){
		// Sets the shared static context, so later calls to the no-argument overload and
		// settingsPayInformation use it.
		mContext = context;
		String applicationId = DeviceManager.getPackageName(mContext);
		return DataManager.isTransactions(mContext, applicationId);
	}
    /**
     * back key event, reports the purchase as canceled
     */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key reports PURCHASE_CANCELD and lets super close the activity; other paths
		// call onBackPressed directly, which does not pass through onKeyDown, so they report no
		// extra cancel.
		if( keyCode == KeyEvent.KEYCODE_BACK ) {
			Utility.logIAP(TAG, "Back Key Event");
			mHelper.dispose();		
			DataManager.getTransactions(mContext, applicationId);
			NMIAPResult result = new NMIAPResult(NMIAPResult.NMIAPResponse.PURCHASE_CANCELD);
			mIAPPurchaseListener.onPurchase(result, null);
		}
		return super.onKeyDown(keyCode, event);
	}	
	/**
	 * screen orientation fixed
	 */
	@Override
	protected void onResume() {
		// Re-applies the requested orientation on each resume, for example when returning from
		// NMNoticeActivity or the dialer.
		if (mLandscape && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			if (android.os.Build.VERSION.SDK_INT >= 9) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		} else if ( !mLandscape && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			if (android.os.Build.VERSION.SDK_INT >= 9) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
		}
		super.onResume();
	}
	/**
	 * environment listener
	 * 	on success, starts the payment page with the received urls
	 */
	private NMEnvironment.OnEnvListener mEnvListener = new NMEnvironment.OnEnvListener() {
		@Override
		public void onPayEnvironment(NMIAPResult result, String mainUrl, String succUrl, String fbackUrl) {
			if(result.isSuccess()){
				// The page is loaded through runOnUiThread because the web view must be touched on
				// the UI thread and this callback may arrive on another thread.
				runOnUiThread(new Runnable() {
					public void run() {
						purchase(mainUrl, succUrl, fbackUrl);
					}
				});
			}
			else{
				mIAPPurchaseListener.onPurchase(result, null);
				finish();
			}
		}
	};
	private NMCertification.OnCertifyListener mCertifyListener = new NMCertification.OnCertifyListener() {
		@Override
		public void onCeritification(NMIAPResult result, String userCN, String userID) {
			// Credentials and isMSInit are stored only on success; the listener is told either
			// way, and a failure closes the activity.
			if(result.isSuccess()){
				mUserCN = userCN;
				mUserID = userID;
				isMSInit = true;
			}
			mIAPPurchaseListener.onInitialize(result);
			if(!result.isSuccess())
				finish();
		}
	};
	private NMSkuManager.OnSkuListener mSkuListener = new NMSkuManager.OnSkuListener() {
		@Override
		public void onSkuList(NMIAPResult result, List<NMIAPSku> skus) {
			// The activity hosts only this query here, so it closes once the list is forwarded.
			mIAPSkuListener.onSkuList(result, skus);
			finish();
		}
	};
	
	/**
	 * payment listener
	 */
	private class HelperListener implements WvHelperListener {
        @Override
		public void onInitialize(WvHelperResponse response, String msg) {
			Utility.logIAP(TAG, "Payment init " + response.getResponse() + "|" + response.getMessage() );
			// The web view becomes visible only after WvHelper reports that it has initialized.
			addContentView(mHelper, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        }
		@Override
		public void onPaymentError(WvHelperResponse response, String msg) {
			Utility.logIAP(TAG, "Payment Error " + response.getResponse() + "|" + response.getMessage() );
			mHelper.dispose();
			NMIAPResult result ;
			// Only PAYMENT_CANCEL maps to a canceled purchase; every other error response becomes
			// MARKET_ERROR.
			if(response == WvHelperListener.WvHelperResponse.PAYMENT_CANCEL )
				result = new NMIAPResult(NMIAPResult.NMIAPResponse.PURCHASE_CANCELD);
			else 
			{
				result = new NMIAPResult(NMIAPResult.NMIAPResponse.MARKET_ERROR);
			}
			DataManager.getTransactions(mContext, applicationId);
			mIAPPurchaseListener.onPurchase(result, null);
			onBackPressed();
		}
		@Override
		public void onPaymentComplete(WvHelperResponse response, String data) {
			Utility.logIAP(TAG, "Payment Complete " + response.getResponse() + "|" + response.getMessage() );
			mHelper.dispose();
			DataManager.getTransactions(mContext, applicationId);
			NMIAPResult result;
			NMIAPPurchase purchase = null;
			String strMsg = "";
			String strData = "";
			// Keeps the text after the first '='; for example, "result=%7B...%7D" gives
			// "%7B...%7D", and with no '=' indexOf returns -1, so the whole string is kept.
			String strEncodeData = data.substring(data.indexOf('=')+1, data.length());
			Utility.logIAP(TAG, "Payment encoding : " + strEncodeData);
			try	{
				strData = URLDecoder.decode(strEncodeData,"utf-8");
			}
			catch(Exception e){
				result = new NMIAPResult(NMIAPResult.NMIAPResponse.EXCEPTION_OCCURE);
				mIAPPurchaseListener.onPurchase(result, purchase);
				onBackPressed();
				return;
			}			
			try	{
				 JSONObject jsobObject = new JSONObject(strData);
		            // A missing transactionId makes optString return "", and parseLong then
		            // throws, which ends in EXCEPTION_OCCURE through the catch below.
		            long tid = Long.parseLong(jsobObject.optString("transactionId"));
		            String pid = jsobObject.optString("productId");	            
					// The reply must name the same transaction and product (product compared
					// ignoring case); for example, expected 1001 but received 1002 fails.
					if( transactionId != tid || !productId.equalsIgnoreCase(pid) )
					{
						result = new NMIAPResult(NMIAPResult.NMIAPResponse.EXCEPTION_OCCURE);
						mIAPPurchaseListener.onPurchase(result, null);
						onBackPressed();
						return;
					}
	            // optDouble gives NaN when amount is absent, and optString gives "" for the
	            // missing market ID or signature.
	            purchase = new NMIAPPurchase(transactionId, productId, 
										jsobObject.optDouble("amount"), 
										jsobObject.optString("transactionIdOnMarket"), 
										jsobObject.optString("signature")
										);				
				result = new NMIAPResult(NMIAPResult.NMIAPResponse.RESPONSE_OK);
				strMsg = jsobObject.optString("displaymsg");
			}
			catch(Exception e){
				purchase = null;
				result = new NMIAPResult(NMIAPResult.NMIAPResponse.EXCEPTION_OCCURE);
				mIAPPurchaseListener.onPurchase(result, purchase);
				onBackPressed();
				return;
			}
			// The listener hears success before the toast shows displaymsg, which is empty when
			// the reply has none.
			mIAPPurchaseListener.onPurchase(result, purchase);
			Utility.showToast(NMIAPActivity.this, strMsg);
			onBackPressed();
		}
		@Override
		public void onPaymentFinish(WvHelperResponse response, String msg) {
			Utility.logIAP(TAG, "Payment Finished " + response.getResponse() + "|" + response.getMessage() );
		}
    }

	/**
	 * payment bridge javascript
	 */
    public class PaymentBridge {
    	/**
    	 * This field refers to the activity passed in at construction and hides the outer static
    	 * mContext inside the bridge.
    	 */
    	private Context mContext;
    	/**
    	 * posts the bridge calls to the thread that created the bridge
    	 */
    	private final Handler handler = new Handler();
    	/**
    	 * constructor
    	 * @param context
    	 * 			application context
    	 */
        PaymentBridge(Context context) {
            this.mContext = context;
        }
        /**
         * Desc : payments start
         * 	Go to payment notice page and start using a webview 
         * @param url
         * 			purchase market marketplace Certified URL
         */
        @JavascriptInterface
        public void openPaymentBrowser(final String url) {
        	handler.post(new Runnable() {
				@Override
				public void run() {
					Utility.logIAP(TAG, "openPaymentBrowser : " + url);
			        // REORDER_TO_FRONT brings an existing NMNoticeActivity forward instead of
			        // stacking a new one, and the landscape flag keeps its orientation the same as
			        // this activity's.
			        Intent intent = new Intent(mContext, NMNoticeActivity.class);
			        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.putExtra("url", url);		// for market url
			        intent.putExtra("landscape", mLandscape);
			        startActivity(intent);
				}
			});
        }
        /**
         * Desc : payment flow cancel
         * @param errcode
         * @param errorMsg
         */
        @JavascriptInterface
        public void closePaymentBrowser(final String errcode, final String errorMsg) {
        	handler.post(new Runnable() {
				@Override
				public void run() {
					Utility.logIAP(TAG, "closePaymentBrowser : " + errcode + " | " + errorMsg);
					NMIAPResult result;
					try {
						// A numeric code becomes its own result, for example "3" gives
						// NMIAPResult(3, errorMsg); a non-numeric code such as "abc" gives
						// MARKET_ERROR.
						result = new NMIAPResult(Integer.parseInt(errcode), errorMsg);
					}
					catch (NumberFormatException e) {
						e.printStackTrace();
						result = new NMIAPResult(NMIAPResult.NMIAPResponse.MARKET_ERROR);
					}
					DataManager.getTransactions(mContext, applicationId);
					mIAPPurchaseListener.onPurchase(result, null);
					finish();
				}
			});
        }
        /**
         * Desc : payment phone number
         */
        @JavascriptInterface
        public void requestPhoneNumber() {
        	handler.post(new Runnable() {
				@Override
				public void run() {
					Utility.logIAP(TAG, "requestPhoneNumber");
					deliverMobilePhoneNumber();
				}
			});
        }
        /**
         * Desc : payment device Info
         */
        @JavascriptInterface
        public void requestDeviceType() {
        	handler.post(new Runnable() {
				@Override
				public void run() {
					Utility.logIAP(TAG, "requestDeviceType");
					deliverMobileDeviceType();
				}
			});
        }
        /**
         * Desc : payment waiting sms resvice
         * @param sender
         */

        @JavascriptInterface
        public void requestSMS(final String sender) {
        	handler.post(new Runnable() {
				@Override
				public void run() {
					Utility.logIAP(TAG, "requestSMS : " + sender);
					// Registers the sender with mReceiver, whose listener passes matching messages
					// to deliverMobileAuthNumber.
					if( mReceiver != null )
						mReceiver.addCatchSender(sender);
				}
			});
        }
        /**
         * Desc : Loading display change protocol
         * @param message
         * 
         */

        @JavascriptInterface
        public void requestChangeLoadingMsg(final String message) {
        	handler.post(new Runnable() {
				@Override
				public void run() {
					Utility.logIAP(TAG, "requestChangeLoadingMsg : " + message);
					mHelper.changeLodingDisplayMsg(message);
				}
			});
        }
        /**
         * Desc : telephone call payment, saves the transaction and dials the number
         * @param phoneNumber
         * @param productId
         * @param strData
         * @param expireMinute
         */
        @JavascriptInterface
        public void requestPhoneCall(final String phoneNumber, final String productId, final String strData, final String expireMinute) {
        	handler.post(new Runnable() {
				@Override
				public void run() {
					// productId here is the script's argument and hides the activity field, while
					// transactionId is still the activity's current field.
					Utility.logIAP(TAG, "requestPhoneCall : " + phoneNumber 
							+ "|" + transactionId
							+ "|" + productId
							+ "|" + strData
							+ "|" + expireMinute);
					
					// The transaction is saved under the application ID before dialing, the same
					// key the flashback path reads; for example, expireMinute "30" is stored as
					// 30.
					DataManager.saveTransaction(mContext, applicationId, transactionId, productId, strData, Integer.parseInt(expireMinute));
					try {
						// ACTION_CALL dials the number directly; any failure to start the call is
						// only printed, and the saved transaction stays.
						Intent intent = new Intent(Intent.ACTION_CALL);
				        intent.setData(Uri.parse("tel:" + phoneNumber));
				        startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
        }
    }
}
