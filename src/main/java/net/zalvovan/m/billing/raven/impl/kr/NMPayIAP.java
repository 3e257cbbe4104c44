/*
 * Runs the NMPay payment flow as an Activity that also serves as the store adapter. The adapter's
 * purchase(Activity, String, long, ...) starts a new NMPayIAP activity with appid, transactionId
 * and itemInfo extras. onCreate checks them and starts the payment layer with the app id. It then
 * builds the request from the item JSON and sends it with NMPayPurchaseListener in the same call
 * chain. The listener turns the result into an IAPResult, saves successful purchases through
 * DataManager and reports them through IAP.onPurchase. getRemainTransactions and consumeItems read
 * and clear those saved records.
 */
package net.zalvovan.m.billing.raven.impl.kr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import net.zalvovan.m.billing.neptune.impl.NMIAPActivity;
import net.zalvovan.m.billing.neptune.listener.OnNMIAPListener;
import net.zalvovan.m.billing.neptune.protocol.ProtocolInformation;
import net.zalvovan.m.billing.neptune.refer.NMIAPPurchase;
import net.zalvovan.m.billing.neptune.refer.NMIAPResult;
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
import org.json.JSONObject;

/**
 * IAP Interface class - NMPay
 * 
 */
public class NMPayIAP extends NMIAPActivity implements IIAP {
	private final static String TAG = "NMPayIAP";

	/**
	 * In the launched activity the next three fields come from the intent extras. On the adapter
	 * instance, initialize sets applicationId, which purchase then copies into the intent.
	 */
	private NMPayPurchaseListener mNMPayPurchaseListener;
	private String itemInfo;
	private long transactionId;
	private String applicationId;

	/**
	 * Copies all three extras into fields, then returns true only when appid and itemInfo are
	 * non-null and non-empty. A missing transactionId reads as 0 and is accepted.
	 */
	private boolean checkingIntentData(Bundle extras) {
		boolean valid = false;

		applicationId = extras.getString("appid");
		transactionId = extras.getLong("transactionId");
		itemInfo = extras.getString("itemInfo");

		if (applicationId == null || applicationId.length() == 0) {
			IAP.logIAP(TAG, "Application Id is empty. Close this Activity.");
		} else if (itemInfo == null || itemInfo.length() == 0) {
			IAP.logIAP(TAG, "itemInfo is empty. Close this Activity.");
		} else {
			valid = true;
		}

		return valid;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		IAP.logIAP(TAG, "NMPayIAP onCreate");

		super.onCreate(savedInstanceState);

		// Without extras, or with invalid ones, PARAMETER_INVALIDATE is reported with a null
		// purchase and no request is made.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (checkingIntentData(extras)) {
				purchase(itemInfo);
			} else {
				IAPResult iapresult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
				IAP.onPurchase(iapresult, null);
			}
		} else {
			IAPResult iapresult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
			IAP.onPurchase(iapresult, null);
		}
	}

	/**
	 * Starts the payment layer with the app id read from the intent. It then sends the request
	 * right away with the listener, instead of waiting for an initialize callback.
	 */
	private void purchase(String itemInfo) {
		mNMPayPurchaseListener = new NMPayPurchaseListener();
		initializeIAP(applicationId, IAP.getDebuggable());

		try {
			// Parses the JSON item description. Unlike the store-side transaction id,
			// transactionId here is the value from the intent extras.
			ItemInfomation.NMPay reqInfo =new ItemInfomation().new NMPay(itemInfo);

			ProtocolInformation info = new ProtocolInformation();
			info.setLocale(reqInfo.getLocale());
			info.setProductId(reqInfo.getProductId());
			info.setTransactionId(transactionId);
			info.setAccountSeq(reqInfo.getAccountSeq());
			info.setChannelSiteCd(reqInfo.getChannelSiteCode());
			info.setChannelSiteId(reqInfo.getChannelSiteId());
			info.setLandscape(reqInfo.isLandscape());
			info.setFlashback(reqInfo.isFlashback());

			purchase(transactionId, info, mNMPayPurchaseListener);

		} catch (JSONException e) {
			IAPResult iapresult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
			IAP.onPurchase(iapresult, null);
		}
	}

	@Override
	public StoreType getStoreType() {
		return StoreType.NMPay;
	}

	/**
	 * A null or empty id gives PARAMETER_INVALIDATE. Otherwise the id is stored for later intents,
	 * and the result is PAYMENT_CONTINUE when isFlashbackTransaction finds one for this context
	 * and id, else RESPONSE_OK.
	 */
	@Override
	public void initialize(Context context, String applicationId, OnInitializeListener listener) {
		IAPResult iapresult = null;

		if (applicationId == null) {
			iapresult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);

		} else if (applicationId.length() == 0) {
			iapresult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);

		} else {
			this.applicationId = applicationId;

			if (isFlashbackTransaction(context, applicationId)) {
				iapresult = new IAPResult(IAPResponse.PAYMENT_CONTINUE);

			} else {
				iapresult = new IAPResult(IAPResponse.RESPONSE_OK);
			}
		}

		listener.onInitialize(iapresult);
	}

	@Override
	public void getRemainTransactions(Context context, OnGetRemainTransactionsListener listener) {
		// The result is RESPONSE_OK even when no transactions are stored.
		IAPResult iapresult = new IAPResult(IAPResponse.RESPONSE_OK);

		List<Purchase> purchases = DataManager.loadTransactions(context);

		listener.onGetRemainTransactions(iapresult, purchases);
	}

	/**
	 * Purchasing by item id is not offered here. The refusal goes to IAP.onPurchase, not to the
	 * given listener.
	 */
	@Override
	public void purchase(Activity activity, long transactionId, String itemId, OnPurchaseListener listener) {
		IAPResult iapres = new IAPResult(IAPResponse.NO_SUPPORTED_API);
		IAP.onPurchase(iapres, null);
	}

	/**
	 * The listener is not used; the outcome arrives through IAP.onPurchase. The appid extra is
	 * only set if initialize stored an id on this instance first.
	 */
	@Override
	public void purchase(Activity activity, String itemInfo, long transactionId, OnPurchaseListener listener) {
		Intent intent = new Intent(activity, NMPayIAP.class);

		intent.putExtra("appid", applicationId);
		intent.putExtra("transactionId", transactionId);
		intent.putExtra("itemInfo", itemInfo);

		activity.startActivity(intent);
	}

	private void saveTransaction(Purchase purchase) {
		Context context = getApplicationContext();
		DataManager.saveTransaction(context, purchase);
	}

	/**
	 * Drops the given purchases from storage so later getRemainTransactions calls no longer return
	 * them.
	 */
	@Override
	public void consumeItems(Context context, List<Purchase> purchases, OnConsumeItemsListener listener) {
		DataManager.removeTransactions(context, purchases);

		IAPResult iapresult = new IAPResult(IAPResponse.RESPONSE_OK);

		listener.onConsumeItems(iapresult);
	}

	private class NMPayPurchaseListener implements OnNMIAPListener {
		@Override
		public void onPurchase(NMIAPResult result, NMIAPPurchase purchase) {
			IAPResult iapresult = null;
			Purchase iappurchase = null;

			// Success is decided by matching the numeric response code against the payment layer's
			// RESPONSE_OK.
			if (result.getResponse() == NMIAPResult.NMIAPResponse.RESPONSE_OK.getResponse()) {
				iapresult = new IAPResult(IAPResponse.RESPONSE_OK);

				// If JSON conversion fails, the receipt stays empty but the purchase is still
				// saved and reported.
				String purchaseString = "";
				try {
					JSONObject purchaseObj = NMIAPPurchase.getJSONObject(purchase);
					purchaseString = purchaseObj.toString();
				} catch (JSONException e) {
				}

				iappurchase = new PurchaseImpl(getStoreType().getType(), applicationId, transactionId, purchase.getProductId(), purchase.getTransactionIdOnMarket(), purchaseString, purchase.getSignature());

				// Saved before reporting, so the record stays until consumeItems removes it.
				saveTransaction(iappurchase);

			} else {
				// A failure keeps the payment layer's message under the MARKET_ERROR code.
				iapresult = new IAPResult(IAPResponse.MARKET_ERROR.getResponse(), result.getMessage());
			}

			IAP.onPurchase(iapresult, iappurchase);

			finish();
		}
	}
}
