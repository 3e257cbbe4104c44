/*
 * Runs an in-app purchase on top of the SDK's KTInAppActivity base. First, an instance prepared by
 * initialize validates input in a purchase overload and starts a new OllehMarketIAP activity with
 * the extras "appid", "transactionId" and "pid". That activity's onCreate re-checks the extras,
 * registers an OllehMarketListener through init, and calls the SDK purchase. The listener turns a
 * successful purchase into a Purchase saved through DataManager and reported to IAP.onPurchase,
 * reports errors as MARKET_ERROR, and closes the activity on each callback. getRemainTransactions
 * lists saved purchases and consumeItems removes them.
 */
package net.zalvovan.m.billing.raven.impl.kr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kt.olleh.inapp.KTInAppActivity;
import com.kt.olleh.inapp.OnInAppListener;
import com.kt.olleh.inapp.net.Response;

import java.util.List;

import net.zalvovan.m.billing.raven.DataManager;
import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.Purchase;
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

/**
 * IAP process for Olleh Market Billing & purchase item
 */
public class OllehMarketIAP extends KTInAppActivity implements IIAP {
	/**
	 * Read from the launch extras; the listener stores it in the Purchase as this app's
	 * transaction id.
	 */
	private long transactionId;				//transaction ID
	private String applicationId;			//Application ID
	private String itemId;					//Product ID
	/**
	 * Created in purchase() and handed to init so that SDK results reach this activity.
	 */
	private OllehMarketListener ollehMarketListener;
	
	/**
	 * validate inbound data
	 * @param bundle parameter data
	 * @return result value
	 */
	private boolean checkingIntentData(Bundle bundle) {
		boolean nResult = false;
		
		applicationId = bundle.getString("appid");
		// getLong returns 0 when the key is absent, so the zero check below also covers a missing
		// extra.
		transactionId = bundle.getLong("transactionId");
		itemId = bundle.getString("pid");
        
		do {
			if (null == applicationId || 0 == applicationId.length()) {
				IAP.logIAP("KTInAppActivity", "Application Id is empty. Close this Activity.");
				break;
			}
			
			if (0 == transactionId) {
				IAP.logIAP("KTInAppActivity", "TransactionId Id is empty. Close this Activity.");
				break;
			}
			
			if (null == itemId || 0 == itemId.length()) {
				IAP.logIAP("KTInAppActivity", "Product Id is empty. Close this Activity.");
				break;
			}
			
			nResult = true;
		} while (false);
		
		return nResult;
	}
	
	/* (non-Javadoc)
	 * Called when the activity is starting
	 * @see com.kt.olleh.inapp.KTInAppActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		IAP.logIAP("KTInAppActivity", "OllehMarketIAP onCreate");
		
		super.onCreate(savedInstanceState);
		
		Bundle extra = getIntent().getExtras();
		// A missing bundle or failed check reports PARAMETER_INVALIDATE with no Purchase, and no
		// SDK call is made.
		if (null != extra) {
			if (checkingIntentData(extra)) {
				purchase();
			} else {
				IAPResult IAPResult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
				IAP.onPurchase(IAPResult, null);
			}
		} else {
			IAPResult IAPResult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
			IAP.onPurchase(IAPResult, null);
		}		
	}
	
	/**
	 * The listener is registered through init before the SDK purchase call. This zero-argument
	 * purchase is separate from both IIAP overloads.
	 */
	private void purchase() {
		ollehMarketListener = new OllehMarketListener();
		init(ollehMarketListener);
		purchase(applicationId, itemId);
	}
	
	/* (non-Javadoc)
	 * @see net.zalvovan.m.billing.raven.IIAP#getStoreType()
	 */
	@Override
	public StoreType getStoreType() {
		return StoreType.OllehMarket;
	}

	/* (non-Javadoc)
	 * @see net.zalvovan.m.billing.raven.IIAP#initialize(android.content.Context, java.lang.String, net.zalvovan.m.billing.raven.listener.OnInitializeListener)
	 */
	@Override
	public void initialize(Context context, String applicationId, OnInitializeListener listener) {
		// Only the id is checked here; any non-empty id yields RESPONSE_OK.
		IAPResult IAPResult;
		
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
			
			// The purchase overloads later copy this into the "appid" extra, so initialize needs
			// to run on the same instance first.
			this.applicationId = applicationId;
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
		List<Purchase> purchases = DataManager.loadTransactions(context);
		
		listener.onGetRemainTransactions(IAPResult, purchases);		
	}
	
	/**
	 * The checks are not short-circuited, but every failure gives PARAMETER_INVALIDATE. The
	 * listener argument is unused; results go to IAP.onPurchase.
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
			// The new activity sees only these extras; a null applicationId from an uninitialized
			// instance makes its checks fail.
			Intent launchIntent = new Intent(activity, OllehMarketIAP.class);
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
			Intent launchIntent = new Intent(activity, OllehMarketIAP.class);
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
		IAPResult iapResult = new IAPResult(IAPResponse.RESPONSE_OK);
		listener.onConsumeItems(iapResult);
	}

	/**
	 * An inner class, so its callbacks can reach the enclosing activity's transactionId,
	 * saveTransaction and onBackPressed.
	 */
	private class OllehMarketListener implements OnInAppListener {

		/* (non-Javadoc)
		 * @see com.kt.olleh.inapp.OnInAppListener#OnResultPurchase(java.lang.String, java.lang.String, java.lang.String)
		 */
		@Override
		public void OnResultPurchase(String transactionIdOnMarket, String applicationId, String itemId) {
			// The applicationId and itemId parameters come from the SDK and shadow the fields.
			// transactionId is this app's value from the extras, while the market's own id is
			// stored separately.
			IAPResult IAPResult = new IAPResult(IAPResponse.RESPONSE_OK);
						
			Purchase purchase = new PurchaseImpl(getStoreType().getType(), applicationId, transactionId, itemId, transactionIdOnMarket);
			
			// Saving comes before reporting, so the purchase is already in DataManager's list when
			// IAP.onPurchase fires.
			saveTransaction(purchase);
			IAP.onPurchase(IAPResult, purchase);
			onBackPressed();
		}

		/* (non-Javadoc)
		 * @see com.kt.olleh.inapp.OnInAppListener#OnResultAPI(java.lang.String, com.kt.olleh.inapp.net.Response)
		 */
		@Override
		public void OnResultAPI(String api, Response data) {
			// Closes the activity without reporting anything to IAP.
			onBackPressed();
		}

		/* (non-Javadoc)
		 * @see com.kt.olleh.inapp.OnInAppListener#OnError(java.lang.String, java.lang.String)
		 */
		@Override
		public void OnError(String webError, String errorMessage) {
			// Joins both SDK strings, so webError "X" and errorMessage "Y" become the message "X :
			// Y" under the MARKET_ERROR code.
			int response = IAPResponse.MARKET_ERROR.getResponse();
			StringBuffer errorBuffer = new StringBuffer();
			errorBuffer.append(webError);
			errorBuffer.append(" : ");
			errorBuffer.append(errorMessage);
			IAPResult IAPResult = new IAPResult(response, errorBuffer.toString());
			IAP.onPurchase(IAPResult, null);
			onBackPressed();
		}

		/* (non-Javadoc)
		 * @see com.kt.olleh.inapp.OnInAppListener#OnResultFileURL(java.lang.String, java.lang.String)
		 */
		@Override
		public void OnResultFileURL(String api, String url) {
			// Like OnResultAPI, this closes the activity without reporting to IAP.
			onBackPressed();
		}

		/* (non-Javadoc)
		 * @see com.kt.olleh.inapp.OnInAppListener#OnResultOLDAPI(java.lang.String, java.lang.String)
		 */
		@Override
		public void OnResultOLDAPI(String api, String result) {
			onBackPressed();
		}
	}
}
