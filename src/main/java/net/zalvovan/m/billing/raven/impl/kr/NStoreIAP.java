/*
 * Runs an in-app purchase on top of the store SDK's NIAPActivity base and reports results to
 * IAP.onPurchase. It works in two stages. First, an instance prepared by initialize validates
 * input in a purchase overload and starts a new NStoreIAP activity with the extras "appid",
 * "transactionId" and "pid". That activity's onCreate re-checks the extras, initializes the SDK
 * with a key from manifest meta-data, requests product info, and then requests payment at the
 * price it looked up. A completed payment becomes a Purchase saved through DataManager, which
 * getRemainTransactions lists until consumeItems removes it.
 */
package net.zalvovan.m.billing.raven.impl.kr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nhn.android.appstore.iap.payment.NIAPActivity;
import com.nhn.android.appstore.iap.result.NIAPResult;
import com.nhn.android.appstore.iap.util.AppstorePackageChecker;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.raven.DataManager;
import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.helper.Utility;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IAP process for N Store Billing & purchase item
 */
public class NStoreIAP extends NIAPActivity implements IIAP {
	private final static String TAG = "NStore";
	
	/**
	 * Read from the launch extras in checkingIntentData, sent to the SDK as the payment's string
	 * id, and stored in the saved Purchase.
	 */
	private long transactionId; //transaction ID
	/**
	 * On an instance used through IIAP, initialize sets this and the purchase overloads copy it
	 * into the "appid" extra; in the launched activity it is re-read from that extra.
	 */
	private String applicationId; //Application ID
	private String itemId; //Product ID
	
	/**
	 * Filled from the matching "valid" entry in onReceivedProductInfos; on a fresh activity it
	 * stays 0 when no entry matches or parsing fails.
	 */
	private int sellPrice;
	/**
	 * Loaded from manifest meta-data in purchase() and passed to the SDK's two-argument
	 * initialize.
	 */
	private String IAP_KEY;
	
	/**
	 * validate inbound data
	 * @param bundle parameter data
	 * @return result value
	 */
	private boolean checkingIntentData(Bundle bundle) {
		// Each failed check breaks out of the single-pass do/while and leaves this false; only
		// passing all three checks sets it true.
		boolean nResult = false;
		
		applicationId = bundle.getString("appid");
		// getLong returns 0 when the key is absent, so the zero check below also catches a missing
		// extra.
		transactionId = bundle.getLong("transactionId");
		itemId = bundle.getString("pid");
        
		do {
			if (null == applicationId || 0 == applicationId.length()) {
				IAP.logIAP(TAG, "Application Id is empty. Close this Activity.");
				break;
			}
			
			if (0 == transactionId) {
				IAP.logIAP(TAG, "TransactionId Id is empty. Close this Activity.");
				break;
			}
			
			if (null == itemId || 0 == itemId.length()) {
				IAP.logIAP(TAG, "Product Id is empty. Close this Activity.");
				break;
			}
			
			nResult = true;
		} while (false);
		
		return nResult;
	}
	
	/* (non-Javadoc)
	 * Called when the activity is starting
	 * @see com.nhn.android.appstore.iap.payment.NIAPActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		IAP.logIAP(TAG, "NStoreIAP onCreate");
		
		super.onCreate(savedInstanceState);
		
		// A missing bundle and a failed check are handled the same way: report
		// PARAMETER_INVALIDATE with no Purchase, then close via onBackPressed.
		Bundle extra = getIntent().getExtras();
		if (null != extra) {
			if (checkingIntentData(extra)) {
				purchase();
			} else {
				IAPResult IAPResult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
				IAP.onPurchase(IAPResult, null);
				onBackPressed();
			}
		} else {
			IAPResult IAPResult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
			IAP.onPurchase(IAPResult, null);
			onBackPressed();
		}
	}
	
	/**
	 * Product Name Request
	 */
	private void purchase() 
	{
		// The two-argument initialize is the SDK base's, not the IIAP one. It runs first so the
		// SDK has the app id and key before the product request.
		IAP_KEY = Utility.getMetaData(this, "net.zalvovan.m.billing.raven.kr.nstore.iapkey");
		initialize(applicationId, IAP_KEY);
		
		//정보를 받아와서 처리한다.
		ArrayList<String> productCodes = new ArrayList<String>();
		productCodes.add(itemId);
		
		// The answer comes back in onReceivedProductInfos, which continues the flow toward
		// payment.
		requestProductInfos(productCodes);
	}
	
	/* (non-Javadoc)
	 * Request callback. How to react.
	 * @see com.nhn.android.appstore.iap.payment.NIAPActivity#onReceivedProductInfos(com.nhn.android.appstore.iap.result.NIAPResult)
	 */
	@Override
	public void onReceivedProductInfos(NIAPResult result) {
		//look up the sell price of the item, then request the payment
		try {
			// Expects a result shaped like {"valid":[{"productCode":...,"sellPrice":...}]}; the
			// loop stops at the first entry whose code equals itemId.
			JSONObject root = new JSONObject(result.getResult());
			JSONArray arrayData = root.getJSONArray("valid");
			for (int i = 0; i < arrayData.length(); i++) {
				JSONObject ProductInfo = arrayData.getJSONObject(i);
				String productCode = ProductInfo.getString("productCode");
				if (productCode.equals(itemId)) {
					sellPrice = ProductInfo.getInt("sellPrice");
					break;
				}
			} 
			
		} catch (JSONException e) {
			// A parsing failure is only printed; payment is still requested below with whatever
			// sellPrice holds.
			e.printStackTrace();
		} 
		
		// transactionId is sent as its decimal string, so 12345 becomes "12345". The SDK then
		// answers through the callbacks below.
		requestPayment(itemId, sellPrice, transactionId + "");
	}
	
	/* (non-Javadoc)
	 * @see com.nhn.android.appstore.iap.payment.NIAPActivity#onReceivedPaymentSeq(com.nhn.android.appstore.iap.result.NIAPResult)
	 */
	@Override
	public void onReceivedPaymentSeq(NIAPResult result) {
	}
	
	/* (non-Javadoc)
	 * @see com.nhn.android.appstore.iap.payment.NIAPActivity#onReceivedReceipt(com.nhn.android.appstore.iap.result.NIAPResult)
	 */
	@Override
	public void onReceivedReceipt(NIAPResult result) {
		// Closes the activity without reporting anything to IAP.
		onBackPressed();
	}
	
	/* (non-Javadoc)
	 * @see com.nhn.android.appstore.iap.payment.NIAPActivity#onReceivedLicenses(com.nhn.android.appstore.iap.result.NIAPResult)
	 */
	@Override
	public void onReceivedLicenses(NIAPResult result) {
		onBackPressed();
	}
	
	/* (non-Javadoc)
	 * @see com.nhn.android.appstore.iap.payment.NIAPActivity#onPaymentCompleted(com.nhn.android.appstore.iap.result.NIAPResult)
	 */
	@Override
	public void onPaymentCompleted(NIAPResult result) {
		//결제 완료
		try {
			IAPResult IAPResult = new IAPResult(IAPResponse.RESPONSE_OK);
			
			// The signature comes from the extra-value JSON and the product code and paymentSeq
			// from the result's "receipt" object; the whole raw result string is also kept in the
			// Purchase.
			JSONObject jException = new JSONObject(result.getExtraValue());
			String signature = jException.getString("signature");
			
			JSONObject jreceipt = new JSONObject(result.getResult());
			JSONObject receipt = jreceipt.getJSONObject("receipt");
			String productId = receipt.getString("productCode");
			String paymentSeq = receipt.getString("paymentSeq");
			Purchase purchase = new PurchaseImpl(getStoreType().getType(), applicationId, transactionId, productId, paymentSeq, result.getResult(), signature);
			// Saving comes before IAP.onPurchase, so the purchase is already in DataManager's list
			// when the listener hears of it.
			saveTransaction(purchase);
			IAP.onPurchase(IAPResult, purchase);
			
		} catch (JSONException e) {
			// If any expected field is missing, nothing is saved or reported, but the activity
			// still closes below.
			e.printStackTrace();
		}
		onBackPressed();
	}
	
	/* (non-Javadoc)
	 * @see com.nhn.android.appstore.iap.payment.NIAPActivity#onPaymentCanceled(com.nhn.android.appstore.iap.result.NIAPResult)
	 */
	@Override
	public void onPaymentCanceled(NIAPResult result) {
		IAPResult IAPResult = new IAPResult(IAPResponse.PURCHASE_CANCELD);
		IAP.onPurchase(IAPResult, null);
		onBackPressed();
	}
	
	/* (non-Javadoc)
	 * @see com.nhn.android.appstore.iap.payment.NIAPActivity#onError(com.nhn.android.appstore.iap.result.NIAPResult)
	 */
	@Override
	public void onError(NIAPResult result) {
		// Uses the MARKET_ERROR code with the SDK's raw result text as the message.
		int response = IAPResponse.MARKET_ERROR.getResponse();
		IAPResult IAPResult = new IAPResult(response, result.getResult());
		IAP.onPurchase(IAPResult, null);
		onBackPressed();
	}

	/* (non-Javadoc)
	 * @see net.zalvovan.m.billing.raven.IIAP#getStoreType()
	 */
	@Override
	public StoreType getStoreType() {
		return StoreType.NStore;
	}
	
	/* (non-Javadoc)
	 * @see net.zalvovan.m.billing.raven.IIAP#initialize(android.content.Context, java.lang.String, net.zalvovan.m.billing.raven.listener.OnInitializeListener)
	 */
	@Override
	public void initialize(Context context, String applicationId, OnInitializeListener listener) {
		// The do/while(false) lets each failed check break with its own result, so a single
		// listener call at the end covers every path.
		IAPResult IAPResult;
		int response = IAPResponse.INITIALIZE_FAIL.getResponse();
		
		//실제 결제를 위한 파라미터 검사
		do {
			if (null == applicationId) {
				IAPResult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
				break;
			}
			
			if (0 >= applicationId.length()) {
				IAPResult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
				break;
			}
			
			// Stored only once the id passes both checks. The purchase overloads read it into the
			// "appid" extra, so initialize needs to run on the same instance first.
			this.applicationId = applicationId;
			
			// Both store checks run before either is tested. "Not installed" wins over "needs
			// update", and both carry the INITIALIZE_FAIL code with a text message.
			boolean bInstall = AppstorePackageChecker.isAppStoreInstalled(context);
			boolean bNeedUpdate = AppstorePackageChecker.needAppstoreUpdate(context);
			if (!bInstall) {
				IAPResult = new IAPResult(response, "AppStore Not Installed");
				break;
			}
			
			if (bNeedUpdate) {
				IAPResult = new IAPResult(response, "Need Appstore Update");
				break;
			}
			
			IAPResult = new IAPResult(IAPResponse.RESPONSE_OK);
		} while (false);
		
		listener.onInitialize(IAPResult);
	}
	
	/* (non-Javadoc)
	 * @see net.zalvovan.m.billing.raven.IIAP#getRemainTransactions(android.content.Context, net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener)
	 */
	@Override
	public void getRemainTransactions(Context context, OnGetRemainTransactionsListener listener) {
		IAPResult IAPResult = new IAPResult(IAPResponse.RESPONSE_OK);
		// Reports RESPONSE_OK whatever DataManager returns.
		List<Purchase> purchases = DataManager.loadTransactions(context);
		
		listener.onGetRemainTransactions(IAPResult, purchases);
	}
	
	/**
	 * The checks do not stop at the first failure, but every failure gives the same
	 * PARAMETER_INVALIDATE. The listener argument is unused; results go to IAP.onPurchase.
	 */
	@Override
	public void purchase(Activity activity, long transactionId, String productId, OnPurchaseListener listener) {
		IAPResult IAPResult = null;
		if (0 == transactionId) {
			IAPResult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
		} 
		
		if (null == productId) {
			IAPResult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
		} else {
			if (0 == productId.length()) {
				IAPResult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
			}
		}
		
		if (null == IAPResult) {
			// Starts a new instance of this activity that sees only these extras. If this instance
			// never ran initialize, "appid" is null and the new activity's checks reject it.
			Intent launchIntent = new Intent(activity, NStoreIAP.class);
			launchIntent.putExtra("appid", applicationId);
			launchIntent.putExtra("transactionId", transactionId);
			launchIntent.putExtra("pid", productId);
			
			activity.startActivity(launchIntent);
		} else {
			IAP.onPurchase(IAPResult, null);
		}
	}
	
	/**
	 * Parses productInfo as ItemInfomation JSON and uses only its product id; a parse failure
	 * reports PARAMETER_INVALIDATE at once and launches nothing.
	 */
	@Override
	public void purchase(Activity activity, String productInfo, long transactionId, OnPurchaseListener listener) {
		ItemInfomation info = null;
		try {
			info = new ItemInfomation(productInfo);
		} catch (JSONException e) {
			e.printStackTrace();
			
			IAPResult IAPResult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
			IAP.onPurchase(IAPResult, null);
			return;
		}

		String itemId = info.getProductId();

		IAPResult IAPResult = null;
		if (0 == transactionId) {
			IAPResult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
		} 
		
		if ((null == itemId) || (0 == itemId.length())){
			IAPResult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
		}
		
		if (null == IAPResult) {
			Intent launchIntent = new Intent(activity, NStoreIAP.class);
			launchIntent.putExtra("appid", applicationId);
			launchIntent.putExtra("transactionId", transactionId);
			launchIntent.putExtra("pid", itemId);
			
			activity.startActivity(launchIntent);
		} else {
			IAP.onPurchase(IAPResult, null);
		}
	}
	
	/**
	 * add transaction list
	 * @param purchase
	 */
	private void saveTransaction(Purchase purchase) {
		Context context = getApplicationContext();
		DataManager.saveTransaction(context, purchase);
	}
	
	/* (non-Javadoc)
	 * @see net.zalvovan.m.billing.raven.IIAP#consumeItems(android.content.Context, java.util.List, net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener)
	 */
	@Override
	public void consumeItems(Context context, List<Purchase> purchases, OnConsumeItemsListener listener) {
		// Only DataManager's stored list changes here; the listener gets RESPONSE_OK in all cases.
		DataManager.removeTransactions(context, purchases);
		IAPResult IAPResult = new IAPResult(IAPResponse.RESPONSE_OK);
		listener.onConsumeItems(IAPResult);
	}

}
