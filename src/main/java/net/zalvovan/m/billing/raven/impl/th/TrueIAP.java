/*
 * Runs a purchase flow as an Activity with an embedded WvHelper web view, and also serves as the
 * IIAP entry point for the True store type. The IIAP purchase call checks its arguments and starts
 * a new TrueIAP activity, passing the app id, transaction id and item JSON as intent extras. That
 * activity posts the order data to the selected payment page and reads the outcome from the
 * redirect URLs handled by HelperListener. Every result is reported through the static
 * IAP.onPurchase, not through the listener arguments. Successful purchases are stored with
 * DataManager, so getRemainTransactions and consumeItems can read and remove them later.
 */
package net.zalvovan.m.billing.raven.impl.th;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

import net.zalvovan.m.billing.raven.DataManager;
import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.helper.DeviceInfo;
import net.zalvovan.m.billing.raven.helper.DeviceManager;
import net.zalvovan.m.billing.raven.helper.Utility;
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

public class TrueIAP extends Activity implements IIAP {

	private static final String	TAG = "TrueIAP";
	/**
	 * The payment page sends this value in the code parameter of the success URL when a payment
	 * succeeds; any other code is handled as a market error.
	 */
	private static final String TDP_CODE_SUCC		= "200";

	private String 			mDeviceId;
	private WvHelper 		mHelper;
	private HelperListener 	mHelperListener;
	private String mBaseUrl;
	private String mSuccUrl;
	private String mErrorUrl;

	private boolean mLandscape;

	private String applicationId;
	private long transactionId;
	private String itemInfo;
	private String itemId;

	/**
	 * Fills the applicationId, transactionId and itemInfo fields from the extras and checks them
	 * in that order, logging only the first failure. Bundle.getLong returns 0 for a missing key,
	 * so an absent transactionId is rejected the same way as an explicit 0.
	 */
	private boolean checkingIntentData(Bundle data) {
		boolean checkingResult = false;

		applicationId = data.getString("appid");
		transactionId = data.getLong("transactionId");
		itemInfo = data.getString("itemInfo");

		if ((null == applicationId) || (0 == applicationId.length())) {
			IAP.logIAP(TAG, "Application Id is empty. Close this Activity.");
		} else if (0 == transactionId) {
			IAP.logIAP(TAG, "TransactionId Id is empty. Close this Activity.");
		} else if ((null == itemInfo) || (0 == itemInfo.length())) {
			IAP.logIAP(TAG, "itemInfo is empty. Close this Activity.");
		} else {
			checkingResult = true;
		}

		return checkingResult;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		IAP.logIAP(TAG, "TrueIAP onCreate");
		super.onCreate(savedInstanceState);

		// 결제 프로세스에 필요한 뷰를 들더하고, 인텐트 중에서 특정 정보를 얻는다.
		prepareActivty();
		// The extras are the ones that the IIAP purchase(activity, itemInfo, ...) call put into
		// the intent. A launch without extras, or with any empty value, reports
		// PARAMETER_INVALIDATE and closes the activity.
		Bundle data = this.getIntent().getExtras();

		if (null != data) {
			if (checkingIntentData(data)) {
				purchase(transactionId, itemInfo);
			} else {
				IAPResult rt = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
				IAP.onPurchase(rt, null);
				onBackPressed();
			}
		} else {
			IAPResult rt = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
			IAP.onPurchase(rt, null);
			onBackPressed();
		}
	}

	/**
	 * The helper must exist before purchase() runs, because setOptionalConfiguration and
	 * purchaseWithPostData both use mHelper. The helper view is not attached here;
	 * HelperListener.onInitialize adds it on top of this empty layout.
	 */
	private void prepareActivty() {
		
		mHelper = new WvHelper(this);
		mHelperListener = new HelperListener();
		mHelper.init(this, mHelperListener, true);
		
		LinearLayout mainView = new LinearLayout(this);
		mainView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setContentView(mainView);
	}
	
	private void setPortraitView() {

		OrientationEventListener eventListener = new OrientationEventListener(this) {

			@Override
			public void onOrientationChanged(int orientation) {
				// 방향 변경은 별도로 처리하지 않는다.
			}
		};
		
		eventListener.enable();
	}

	/**
	 * Each URL starts at the TruePayUri default and is replaced only when the item JSON supplies a
	 * non-empty value. For example, a null succUrl keeps the PAY_SUCCESS address. The orientation
	 * is locked to the sensor-driven landscape or portrait variant, and onResume applies the same
	 * choice again.
	 */
	private void setOptionalConfiguration(String baseUrl, String succUrl, String errodUrl, String backUrl, boolean isLandscape) {

		mBaseUrl = TruePayUri.getUri(TruePayUri.PAY_SELECT.getName());

		// 반드시 들어가야 하는 선택 정보
		mSuccUrl = TruePayUri.getUri(TruePayUri.PAY_SUCCESS.getName());
		mErrorUrl = TruePayUri.getUri(TruePayUri.PAY_ERROR.getName());

		IAP.logIAP(TAG, "mLandscape = " + mLandscape);
		mLandscape = isLandscape;

		if (mLandscape) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
		}

		if (null != baseUrl && 0 < baseUrl.length()) {
			mBaseUrl = baseUrl;
		}

		if (null != succUrl && 0 < succUrl.length()) {
			mSuccUrl = succUrl;
		}

		if (null != errodUrl && 0 < errodUrl.length()) {
			mErrorUrl = errodUrl;
		}

		// 설정 변경된 URL을 실질 적용하시킨다.
		mHelper.setUrl(null, mErrorUrl, mSuccUrl);
	}

	/**
	 * Parses itemInfo as ItemInfomation.True. If the JSON is malformed, it reports
	 * PARAMETER_INVALIDATE and closes without loading anything.
	 */
	private void purchase(long transactionId, String itemInfo) {

		setPortraitView();

		ItemInfomation.True callbackInfo = null;

		try {
			callbackInfo = new ItemInfomation().new True(itemInfo);
		}catch (JSONException e){
			IAP.onPurchase(new IAPResult(IAPResponse.PARAMETER_INVALIDATE), null);
			onBackPressed();
			return;
		}

		setOptionalConfiguration(callbackInfo.getBaseUrl(), callbackInfo.getSuccUrl(), callbackInfo.getErrorUrl(), callbackInfo.getNotifyUrl(), callbackInfo.isLandscape());

		DeviceInfo deviceInfo = DeviceManager.getDeviceInfo(this);

		mDeviceId = deviceInfo.getDeviceUDID();

		itemId = callbackInfo.getProductId();

		/*
		 * The data to be transmitted. AppID, EncryptSecret, DeviceID, MobileAccountID,
		 * Price, Order_ID
		 */
		IAP.logIAP(TAG, "GO AppID : " + applicationId);
		IAP.logIAP(TAG, "GO EncryptSecret : ****");
		IAP.logIAP(TAG, "GO DeviceID : " + mDeviceId);
		IAP.logIAP(TAG, "GO MobileAccountID : " + callbackInfo.getUserId());
		IAP.logIAP(TAG, "GO Price : " + callbackInfo.getAmount());
		IAP.logIAP(TAG, "GO Order_ID : " + Long.toString(transactionId));

		// These keys and values form the POST body for the base URL. EncryptSecret holds the
		// access token, which is why the log line above masks it.
		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("AppID", applicationId);
		postData.put("EncryptSecret", callbackInfo.getAccessToken());
		postData.put("DeviceID", mDeviceId);
		postData.put("MobileAccountID", callbackInfo.getUserId());
		postData.put("Price", callbackInfo.getAmount());
		postData.put("Order_ID", Long.toString(transactionId));

		// 결제창 띄우기
		mHelper.purchaseWithPostData(mBaseUrl, postData);
	}

	/**
	 * The current request is compared with the plain LANDSCAPE and PORTRAIT constants, while the
	 * code sets the SENSOR_ variants. Those never match, so the sensor orientation is requested
	 * again on every resume.
	 */
	protected void onResume() {		

		if (mLandscape) {
			if (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE != getRequestedOrientation()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				}
			}
		} else {
			if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT != getRequestedOrientation()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				}
			}
		}
		super.onResume();
	}

	protected void finalize() throws Throwable {

		IAP.logIAP(TAG, "CayenneIAP finalize");
		super.finalize();
	}

	/**
	 * The back key reports PURCHASE_CANCELD before closing and returns true so the event is
	 * consumed. All other keys keep the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean ret = true;

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				IAP.logIAP(TAG, "Back Key Event");
				IAP.onPurchase(new IAPResult(IAPResponse.PURCHASE_CANCELD), null);
				onBackPressed();
				break;

			default:
				ret = super.onKeyDown(keyCode, event);
				break;
		}

		return ret;
	}

	private void saveTransaction(Purchase purchase) {
		
		Context context = getApplicationContext();
		DataManager.saveTransaction(context, purchase);
	}
	/*===========================================================================*
	 * IIAP implements
	 *===========================================================================*/
	@Override
	public StoreType getStoreType() {
		/* Return True Store */
		return StoreType.True;
	}


	/**
	 * This only stores the id on this instance. The purchase call below copies that field into the
	 * intent, so initialize must succeed on the same object first; otherwise the launched activity
	 * receives a null appid and reports PARAMETER_INVALIDATE.
	 */
	@Override
	public void initialize(Context context, String applicationId, OnInitializeListener listener) {

		IAPResult response = null;
		if (null == applicationId) {
			response = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
		} else if (0 == applicationId.length()) {
			response = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
		} else {
			this.applicationId = applicationId;
			response = new IAPResult(IAPResponse.RESPONSE_OK);
		}

		listener.onInitialize(response);
	}

	/**
	 * This always answers RESPONSE_OK with whatever DataManager has stored from earlier successful
	 * payments.
	 */
	@Override
	public void getRemainTransactions(Context context, OnGetRemainTransactionsListener listener) {
		
		IAPResult response = new IAPResult(IAPResponse.RESPONSE_OK);
		List<Purchase> purchases = DataManager.loadTransactions(context);
		
		listener.onGetRemainTransactions(response, purchases);
	}

	
	@Override
	public void purchase(Activity activity, long transactionId, String itemId, OnPurchaseListener listener) {
		// Purchasing by item id alone is rejected. The result goes through IAP.onPurchase, and the
		// listener is not called.
		IAP.onPurchase(new IAPResult(IAPResponse.NO_SUPPORTED_API), null);
	}

	
	@Override
	public void purchase(Activity activity, String itemInfo, long transactionId, OnPurchaseListener listener) {

		IAPResult response = null;

		// Checks transactionId and itemInfo in this order and stops at the first failure. The JSON
		// itself is only parsed later, inside the launched activity.
		if (0 == transactionId) {
			response = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
		} else if (null == itemInfo) {
			response = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
		} else if (0 == itemInfo.length()) {
			response = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
		}

		if (null != response) {
			IAP.onPurchase(response, null);
		} else {

			// IAP 엑티비티 전환 시 전달할 데이터를 인텐트에 담아 준비한다.
			Intent intent = new Intent(activity, TrueIAP.class);
			intent.putExtra("appid", applicationId);
			intent.putExtra("transactionId", transactionId);
			intent.putExtra("itemInfo", itemInfo);

			// IAP 엑티비티로 전환한다.
			activity.startActivity(intent);
		}
	}
	
	
	@Override
	public void consumeItems(Context context, List<Purchase> purchases, OnConsumeItemsListener listener) {
		// The given purchases are removed from storage before OK is reported, so they no longer
		// appear in getRemainTransactions.
		DataManager.removeTransactions(context, purchases);

		IAPResult response = new IAPResult(IAPResponse.RESPONSE_OK);
		listener.onConsumeItems(response);
	}



	/*===========================================================================*
	 * Internal class & enumertion.
	 *===========================================================================*/
	public enum TruePayUri {
		PAY_SELECT("Select", "http://smart.gg.in.th/MobileCharging/ProfileAuthen.aspx"),
		PAY_SUCCESS("Success", "http://smart.gg.in.th/TDCM_Moblie_Charging/Recieved_from_TDCM.aspx"),
		PAY_ERROR("Error", "http://maoc.truelife.com/ccgw_wap/instruction.php");

		private String name;
		private String uri;

		TruePayUri(String name, String uri) {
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
		 * Does a linear search by display name, such as "Select", and returns the literal string
		 * "UnKnown Error" when no constant matches.
		 */
		public static String getUri(String name) {
			TruePayUri[] values = TruePayUri.values();
			for (int i = 0; i < values.length; i++) {
				if (values[i].getName().equals(name)) {
					return values[i].getUri();
				}
			}

			return "UnKnown Error";
		}
	}
	
	private class HelperListener implements WvHelperListener {
		@Override
		public void onInitialize(WvHelperResponse iapResponse, String url) {
			IAP.logIAP(TAG, "Payment init " + iapResponse.getResponse() + "|" + iapResponse.getMessage());
			// The web view becomes visible only once the helper reports that it has initialised.
			addContentView(mHelper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		
		@Override
		public void onPaymentError(WvHelperResponse iapResponse, String url) {
			IAP.logIAP(TAG, "Payment Error " + iapResponse.getResponse() + "|" + iapResponse.getMessage());
			
			// The helper is disposed of before the result is reported and the activity is closed.
			mHelper.dispose();
			
			IAPResult result = null;
			if (iapResponse == WvHelperResponse.PAYMENT_CANCEL) {
				result = new IAPResult(IAPResponse.PURCHASE_CANCELD);
			} else {
				String msg = "market error.";
				
				// Extracts the text between the first "=" and the character just before "backURL".
				// For example, "...?msg=Bad%20card&backURL=x" becomes "Bad%20card", which is then
				// URL-decoded to "Bad card". If decoding fails, msg keeps its earlier value.
				int start = url.indexOf("=");
				int end = url.indexOf("backURL");
				if (start > 0) {
					if (end <= 0) end = url.length();
					url = url.substring(start + 1, end-1);
					
					try {
						msg = URLDecoder.decode(url, "utf-8");
					} catch (Exception e) {}
				}
				
				result = new IAPResult(IAPResponse.MARKET_ERROR.getResponse(), msg);		//MARKET_ERROR인 경우 마켓에서의 에러 메세지로 처리할 수 있도록 msg 를 포함해 전달한다.
			}
			
			IAP.onPurchase(result, null);
			onBackPressed();
		}
		
		@Override
		public void onPaymentComplete(WvHelperResponse iapResponse, String url) {
			IAP.logIAP(TAG, "Payment Complete " + iapResponse.getResponse() + "|" + iapResponse.getMessage());

			mHelper.dispose();

			IAPResult result = null;
			PurchaseImpl purchase = null;
			String	tdp_code = null;

			String fetchCodeStart = "code=";
			String fetchCodeEnd = "&description=";
			// Takes tdp_code from between "code=" and "&description=". For example,
			// "...?code=200&description=OK&reference=9" yields "200", which counts as success.
			// When "code=" is missing, result stays null and is passed on as it is.
			int fetchCodeStartPos = url.indexOf(fetchCodeStart);
			int fetchCodeEndPos = url.indexOf(fetchCodeEnd);
			if (fetchCodeStartPos > 0) {
				tdp_code = url.substring(fetchCodeStartPos + fetchCodeStart.length(), fetchCodeEndPos);
				result = new IAPResult(IAPResponse.MARKET_ERROR);
			}

			if (null != result) {
				if (tdp_code.equalsIgnoreCase(TDP_CODE_SUCC)) {

					result = new IAPResult(IAPResponse.RESPONSE_OK);
					String strTid = String.valueOf(transactionId);

					ItemInfomation.True callbackInfo = null;

					try {
						callbackInfo = new ItemInfomation().new True(itemInfo);
					}catch (JSONException e){
						result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
						IAP.onPurchase(result, null);
						onBackPressed();
					}
					
					// Signature 생성하기 위한 문자열 생성
					StringBuilder sbSignature = new StringBuilder();
					sbSignature.append(applicationId);
					sbSignature.append(callbackInfo.getAccessToken());
					sbSignature.append(callbackInfo.getUserId());
					sbSignature.append(callbackInfo.getAmount());
					sbSignature.append(itemId);
					
					String signature = Utility.generateMD5Encoding(sbSignature.toString());
					purchase = new PurchaseImpl(TrueIAP.this.getStoreType().getType(), applicationId, transactionId, itemId, strTid, itemInfo, signature);
					// The purchase is saved before IAP.onPurchase runs, so it stays available from
					// getRemainTransactions until consumeItems removes it.
					saveTransaction(purchase);

						
				} else {

					/* 실제 결제 결과를 알려주는 부분을 파싱한다. */
					String refCodeStart = "&reference=";
					int refCodeStartPos = url.indexOf(refCodeStart);
					if (refCodeStartPos > 0) {
						String	replyMessage = "";
						try {
							// For a failed code, the decoded text between "&description=" and
							// "&reference=" becomes the error message; with the example URL above,
							// that is "OK". If "&reference=" is absent, the result stays
							// MARKET_ERROR without a message.
							String strExtInfoRaw = url.substring(fetchCodeEndPos + fetchCodeEnd.length(), refCodeStartPos);
							replyMessage = URLDecoder.decode(strExtInfoRaw, "utf-8");
						} catch (Exception ee) {

						}

						result = new IAPResult(IAPResponse.MARKET_ERROR.getResponse(), replyMessage);		//MARKET_ERROR인 경우 마켓에서의 에러 메세지로 처리할 수 있도록 msg 를 포함해 전달한다.
					}
				}
			}

			IAP.onPurchase(result, purchase);
			onBackPressed();
		}

		@Override
		public void onPaymentFinish(WvHelperResponse iapResponse, String url) {
			// Only logs the event; both the result and closing the activity are handled by the
			// error and complete callbacks.
			IAP.logIAP(TAG, "Payment Finished " + iapResponse.getResponse() + "|" + iapResponse.getMessage());
		}

	}
}
