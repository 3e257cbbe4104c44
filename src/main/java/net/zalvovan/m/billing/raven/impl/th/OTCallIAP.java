/*
 * Handles a card payment flow through a web page, and the class plays two roles. As the IIAP
 * implementation, purchase(Activity, String, long, ...) validates its inputs and starts a new
 * instance of this same Activity, passing appid, transactionId and itemInfo as extras. As that
 * Activity, onCreate reads the extras back, builds a WebView helper with a JavaScript bridge,
 * parses itemInfo and loads the payment page with GET parameters. Outcomes from validation,
 * HelperListener callbacks, the bridge and the back key are reported through the static
 * IAP.onPurchase, after which the Activity closes. Successful purchases are stored through
 * DataManager, returned by getRemainTransactions and deleted by consumeItems.
 */
package net.zalvovan.m.billing.raven.impl.th;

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
import net.zalvovan.m.billing.raven.refer.IAPResult.IAPResponse;
import net.zalvovan.m.billing.raven.refer.StoreType;

import org.json.JSONException;
import org.json.JSONObject;

public class OTCallIAP extends Activity implements IIAP {
	final private static String TAG = "OTCallIAP";
	private String applicationId;
	private long transactionId;
	private String itemId;
	private String itemInfo;
	
	private WvHelper mHelper;
	private HelperListener mHelperListener;
	private PaymentBridge mBridge;
	private String mBaseUrl;
	private String mSuccUrl;
	private String mErrorUrl;
	private String mNotifyUrl;
	private boolean mLandscape;
	
	/**
	 * Copies the extras into fields, even on failure, and returns true only when appid is
	 * non-empty, transactionId is non-zero and itemInfo is non-empty. getLong yields 0 for a
	 * missing key, so an absent transactionId fails here. Only the first failing check is logged.
	 */
	private boolean checkingIntentData(Bundle bundle) {
		boolean ret = false;
		
		this.applicationId = bundle.getString("appid");
		this.transactionId = bundle.getLong("transactionId");
		this.itemInfo = bundle.getString("itemInfo");
		
		if(applicationId == null || applicationId.length() == 0) {
			IAP.logIAP(TAG, "Application Id is empty. Close this Activity.");
		}
		else if(0L == transactionId) {
			IAP.logIAP(TAG, "TransactionId Id is empty. Close this Activity.");
		}
		else if(itemInfo == null || itemInfo.length() == 0) {
			IAP.logIAP(TAG, "itemInfo is empty. Close this Activity.");			
		}
		else 
			ret = true;
		
		return ret;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		IAP.logIAP(TAG, "OTCall onCreate");
		super.onCreate(savedInstanceState);
		
		// Must run before purchase, which calls mHelper.setUrl through setOptionalConfiguration.
		prepareActivty();
		
		Bundle bundle = getIntent().getExtras();
		// Without extras there is nothing to buy, so PARAMETER_INVALIDATE is reported with a null
		// purchase and the screen closes.
		if(bundle == null) {
			IAPResult parameterCheck = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
			IAP.onPurchase(parameterCheck, null);
			
			onBackPressed();
		}
		else {
			if(checkingIntentData(bundle) == true) {
				purchase(transactionId, itemInfo);
			}
			else {
				IAPResult parameterCheck = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
				IAP.onPurchase(parameterCheck, null);
				
				onBackPressed();
			}
		}
	}
	
	/**
	 * The helper is only created and registered here. The WebView is added to the screen later, in
	 * HelperListener.onInitialize. The bridge is exposed to page scripts under the name "RAVEN" so
	 * they can call closePaymentBrowser.
	 */
	private void prepareActivty() {
		mHelper = new WvHelper(this);
		mBridge = new PaymentBridge(this);
		mHelperListener = new HelperListener();
		mHelper.init(this, mHelperListener, false);
		mHelper.enableJavascriptInterface(mBridge, "RAVEN");
		
		LinearLayout layout = new LinearLayout(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		layout.setLayoutParams(params);
		setContentView(layout);
	}
	
	private void setPortraitView() {
		OrientationEventListener listener;
		
		listener = new OrientationEventListener(this) {

			@Override
			public void onOrientationChanged(int orientation) {
			}
		};
		listener.enable();
	}
	
	/**
	 * Each URL starts from the OTCallPayUri default and is replaced only by a non-empty value from
	 * itemInfo. For example, a baseUrl of "" keeps the default select page.
	 */
	private void setOptionalConfiguration(String baseUrl, String succUrl, String errorUrl, String notifyUrl, boolean landscape) {
		mBaseUrl = OTCallPayUri.getUri(OTCallPayUri.PAY_SELECT.getName());
		mSuccUrl = OTCallPayUri.getUri(OTCallPayUri.PAY_SUCCESS.getName());
		mErrorUrl = OTCallPayUri.getUri(OTCallPayUri.PAY_ERROR.getName());
		
		IAP.logIAP(TAG, "mLandscape = " + mLandscape);
		mLandscape = landscape;
		if(mLandscape) {
			// The sensor orientation constants exist from API 9, so older devices keep their
			// orientation.
			if (Build.VERSION.SDK_INT >= 9)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		else {
			if (Build.VERSION.SDK_INT >= 9)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		
		if(baseUrl != null && baseUrl.length() > 0) mBaseUrl = baseUrl;
		if(succUrl != null && succUrl.length() > 0) mSuccUrl = succUrl;
		if(errorUrl != null && errorUrl.length() > 0) mErrorUrl = errorUrl;
		if(notifyUrl != null && notifyUrl.length() > 0) mNotifyUrl = notifyUrl;
		
		// Must follow the overrides above so the helper receives the final error and success URLs.
		mHelper.setUrl(null, mErrorUrl, mSuccUrl);
	}
	
	private void purchase(long transactionId, String itemInfo) {
		setPortraitView();
		
		ItemInfomation.OTCall information;
		try {
			// A malformed itemInfo is treated as a bad parameter.
			information = new ItemInfomation().new OTCall(itemInfo);
		} catch (JSONException e) {
			IAPResult differentUserInformation = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
			IAP.onPurchase(differentUserInformation, null);
			onBackPressed();
			return;
		}
		
		itemId = information.getProductId();
		
		// Runs before the item id check, so the orientation is applied even when the purchase is
		// then rejected.
		setOptionalConfiguration(information.getBaseUrl(), information.getSuccUrl(),
				information.getErrorUrl(), null, information.isLandscape());
		
		// An empty product id is reported as EXCEPTION_OCCURE, not PARAMETER_INVALIDATE.
		if(itemId == null || itemId.length() <= 0) {
			IAPResult exceptionOccure = new IAPResult(IAPResponse.EXCEPTION_OCCURE);
			IAP.onPurchase(exceptionOccure, null);
			
			onBackPressed();
			return;
		}
		
		IAP.logIAP(TAG, "GO CP_ORDER_NO : " + transactionId);
		IAP.logIAP(TAG, "GO USER_NO : " + information.getUserNo());
		IAP.logIAP(TAG, "GO CP_CD : " + applicationId);
		IAP.logIAP(TAG, "GO PG_PAY_METHOD_CD : " + information.getMethod());
		IAP.logIAP(TAG, "GO ITEM_NO : " + information.getProductId());
		HashMap<String, String> map = new HashMap<String, String>();
		// The order id is sent as a decimal string, e.g. 1234 becomes "1234".
		map.put("CP_ORDER_NO", Long.toString(transactionId));	//ORDER ID
		map.put("USER_NO", information.getUserNo());
		map.put("CP_CD", applicationId);	//APPLICATION ID
		map.put("PG_PAY_METHOD_CD", information.getMethod());	//PAYMENT SELECTOR
		map.put("ITEM_NO", information.getProductId());	//ITEM ID
		
		// The result arrives later through HelperListener or PaymentBridge.
		mHelper.purchaseWithGetData(mBaseUrl, map);
	}
	
	@Override
	protected void onResume() {
		// The requested value after setOptionalConfiguration is a SENSOR_ variant, which differs
		// from the fixed constant compared here. So each resume requests the sensor orientation
		// again. Before purchase runs, mLandscape is false, so portrait is requested.
		if(mLandscape && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			if (Build.VERSION.SDK_INT >= 9)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		else if(mLandscape == false && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			if (Build.VERSION.SDK_INT >= 9)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		super.onResume();
	}
	@Override
	protected void finalize() throws Throwable {
		IAP.logIAP(TAG, "OTCallIAP finalize");
		super.finalize();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		
		// The back key counts as a user cancel. Returning true consumes the key, because
		// onBackPressed is already called here.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			IAP.logIAP(TAG, "Back Key Event");
			
			IAPResult cancel = new IAPResult(IAPResponse.PURCHASE_CANCELD);
			IAP.onPurchase(cancel, null);
			onBackPressed();
			ret = true;
		}
		else {
			ret = super.onKeyDown(keyCode, event);
		}
		
		return ret;
	}
	
	/**
	 * The stored purchase stays in DataManager until consumeItems removes it.
	 */
	private void saveTransaction(Purchase purchaseImplem) {
		Context appContext = getApplicationContext();
		DataManager.saveTransaction(appContext, purchaseImplem);

	}
	
	@Override
	public StoreType getStoreType() {
		return StoreType.OneTwoCall;
	}

	@Override
	public void initialize(Context appContext, String appid,
			OnInitializeListener onInitializeListener) {
		IAPResult result = null;
				
		if(appid == null) {
			result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
		}
		else if(appid.length() == 0) {
			result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
		}
		else {
			applicationId = appid;
			result = new IAPResult(IAPResponse.RESPONSE_OK);
		}
		onInitializeListener.onInitialize(result);
	}

	@Override
	public void getRemainTransactions(Context appContext,
			OnGetRemainTransactionsListener onGetRemainTransactionsListener) {
		// Always reports RESPONSE_OK with whatever DataManager returns.
		IAPResult result = new IAPResult(IAPResponse.RESPONSE_OK);
		List<Purchase> transactionList = DataManager.loadTransactions(appContext);
		onGetRemainTransactionsListener.onGetRemainTransactions(result, transactionList);
	}

	@Override
	public void purchase(Activity activity, long transactionId, String productId,
			OnPurchaseListener purchaseListener) {
		IAPResult result = null;
		
		result = new IAPResult(IAPResponse.NO_SUPPORTED_API);
		
		IAP.onPurchase(result, null);
	}
	
	@Override
	public void purchase(Activity activity, String itemInfo, long transactionId,
			OnPurchaseListener purchaseListener) {
		IAPResult result = null;
		
		if(0L == transactionId) {
			result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
		}
		else if(itemInfo == null || itemInfo.length() == 0) {
			result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
		}
		
		if(result != null) {
			IAP.onPurchase(result, null);
		}
		else {
			Intent intent = new Intent(activity, OTCallIAP.class);
			intent.putExtra("appid", applicationId);
			intent.putExtra("transactionId", transactionId);
			intent.putExtra("itemInfo", itemInfo);
			activity.startActivity(intent);
		}
	}

	@Override
	public void consumeItems(Context appContext, List<Purchase> consumePurchaseImplem,
			OnConsumeItemsListener onConsumeItemsListener) {

		// Removal comes first, and RESPONSE_OK is reported without checking its outcome.
		DataManager.removeTransactions(appContext, consumePurchaseImplem);
		
		IAPResult result = new IAPResult(IAPResponse.RESPONSE_OK);
		onConsumeItemsListener.onConsumeItems(result);
	}

	private class HelperListener implements WvHelperListener {

		@Override
		public void onInitialize(WvHelperResponse response, String message) {
			IAP.logIAP(TAG, "Payment init " + response.getResponse() + "|" + response.getMessage());
			// The helper is itself a View. It is attached full-screen only once it reports
			// initialization.
			addContentView(mHelper, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		}

		@Override
		public void onPaymentError(WvHelperResponse response, String message) {
			IAP.logIAP(TAG, "Payment Error " + response.getResponse() + "|" + response.getMessage());
			mHelper.dispose();
			IAPResult result;
			// Only PAYMENT_CANCEL maps to a user cancel; any other helper error becomes
			// MARKET_ERROR.
			if(response == WvHelperResponse.PAYMENT_CANCEL) {
				result = new IAPResult(IAPResponse.PURCHASE_CANCELD);
			}
			else {
				result = new IAPResult(IAPResponse.MARKET_ERROR);	
			}
			
			IAP.onPurchase(result, null);
			
			onBackPressed();
		}
		
		@Override
		public void onPaymentComplete(WvHelperResponse response, String message) {
			IAP.logIAP(TAG, "Payment Complete " + response.getResponse() + "|" + response.getMessage());
			mHelper.dispose();
			
			// the URL-encoded JSON result follows the first '=' in the URL
			String URLencoding = message.substring(message.indexOf('=') + 1, message.length());
			String URLdecoding = "";
			
			IAP.logIAP(TAG, "Payment encoding : " + URLencoding);
			
			try {
				URLdecoding = URLDecoder.decode(URLencoding, "utf-8");
			} catch (Exception e) {
				IAPResult resultURLdecoding = new IAPResult(IAPResponse.EXCEPTION_OCCURE);
				IAP.onPurchase(resultURLdecoding, null);
				
				onBackPressed();
				return;
			}
				
			try {
				JSONObject jo_res = new JSONObject(URLdecoding);
				// optString returns "" for a missing key, so parseLong then throws and the catch
				// below reports EXCEPTION_OCCURE.
				long tid = Long.parseLong(jo_res.optString("transactionId"));
				String pid = jo_res.optString("productId");
				
				// The result must belong to this order: the transaction id must match exactly and
				// the product id case-insensitively. Any mismatch is reported as MARKET_ERROR.
				if(transactionId != tid || !itemId.equalsIgnoreCase(pid)) {
					IAPResult differentUserInformation = new IAPResult(IAPResponse.MARKET_ERROR);
					IAP.onPurchase(differentUserInformation, null);
					
					onBackPressed();
					return;
				}
				
				// Re-parses the original itemInfo so the stored item JSON also carries the amount
				// returned by the payment page.
				ItemInfomation.OTCall information = new ItemInfomation().new OTCall(itemInfo);
				information.setAmount(jo_res.optString("amount"));
				
				PurchaseImpl pi = new PurchaseImpl(getStoreType().getType(),
						applicationId, transactionId,
						itemId, jo_res.optString("transactionIdOnMarket"), information.toJSONString(), "");
				
				IAPResult result = new IAPResult(IAPResponse.RESPONSE_OK);
				
				// The transaction is already stored when IAP.onPurchase runs.
				saveTransaction(pi);
				IAP.onPurchase(result, pi);
				
				onBackPressed();
			}
			catch (Exception e) {
				IAPResult parsedError = new IAPResult(IAPResponse.EXCEPTION_OCCURE);
				IAP.onPurchase(parsedError, null);
				
				onBackPressed();
			}
		}
		@Override
		public void onPaymentFinish(WvHelperResponse response, String message) {
			IAP.logIAP(TAG, "Payment Finished " + response.getResponse() + "|" + response.getMessage());
		}
	}
	
	/**
	 * JavaScript interface methods are called off the UI thread. The Handler is created while
	 * onCreate builds this bridge, so posted work runs on the main thread, where finish may be
	 * called.
	 */
	public class PaymentBridge {
		private Context mContext;
		private final Handler handler = new Handler();
		
		PaymentBridge(Context context) {
			mContext = context;
		}
		
		/**
		 * From API 17, WebView exposes only methods carrying this annotation.
		 */
		@JavascriptInterface
		public void closePaymentBrowser(final String errcode, final String errorMsg) {
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					IAP.logIAP(TAG, "closePaymentBrowser : " + errcode + " | " + errorMsg);
					
					IAPResult result;
					try {
						// A numeric code is passed on with the page's message. Non-numeric text
						// such as "abc" becomes MARKET_ERROR.
						int ecode = Integer.parseInt(errcode);
					
						result = new IAPResult(ecode, errorMsg);
					} catch (NumberFormatException e) {
						e.printStackTrace();
						result = new IAPResult(IAPResponse.MARKET_ERROR);
					}
					IAP.onPurchase(result, null);
					
					finish();
				}
			});
		}
	}
	
	public enum OTCallPayUri {
		PAY_SELECT("Select", "/Payment/12Call/Main.aspx"), 
		PAY_SUCCESS("Success", "/Payment/Success.aspx"), 
		PAY_ERROR("Error", null);
		private String name;
		private String uri;
		
		private OTCallPayUri(String name, String uri) {
			this.name = name;
			this.uri = uri;
		}
		public String getName() {
			return name;
		}
		public String getUri() {
			return uri;
		}
		
		/**
		 * Builds the URL from the host chosen by IAP.getDebuggable plus the path of the entry
		 * whose name matches exactly. An unmatched name returns the placeholder text "UnKnown
		 * Error" instead of a URL.
		 */
		public static String getUri(String name) {
			String USED_PLANO_SERVER_INFORMATION = "http://billing-live.example";
			
			if(IAP.getDebuggable()) {
				//Alpha
				USED_PLANO_SERVER_INFORMATION = "http://billing-alpha.example";
			}
			final OTCallPayUri[] valuse = OTCallPayUri.values();
			String uri = "UnKnown Error";
			
			for(int i = 0; i < valuse.length; ++i) {
				if(valuse[i].getName().equals(name)) {
					uri = USED_PLANO_SERVER_INFORMATION + valuse[i].getUri();
					break;
				}
			}
			
			return uri;
		}
	}
}
