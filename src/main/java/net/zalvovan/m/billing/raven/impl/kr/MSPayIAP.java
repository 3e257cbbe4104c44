/*
 * Runs the MarbleStore payment flow as an Activity that also serves as the store adapter. The
 * adapter's purchase(Activity, String, long, ...) starts a new MSPayIAP activity with appid,
 * transactionId and itemInfo extras. Its onCreate checks them and starts the payment layer; once
 * that reports success, MSPayPurchaseListener builds the request from the item JSON and sends it.
 * Results go through IAP.onPurchase. Successful purchases are saved by DataManager, returned by
 * getRemainTransactions and removed by consumeItems.
 */
package net.zalvovan.m.billing.raven.impl.kr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import net.zalvovan.m.billing.pluto.impl.NMIAPActivity;
import net.zalvovan.m.billing.pluto.listener.OnNMIAPListener;
import net.zalvovan.m.billing.pluto.protocol.ProtocolInformation;
import net.zalvovan.m.billing.pluto.refer.NMIAPPurchase;
import net.zalvovan.m.billing.pluto.refer.NMIAPResult;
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
 * IAP Interface class - MarbleStore
 * 
 */
public class MSPayIAP extends NMIAPActivity implements IIAP {
	private final static String TAG = "MSPayIAP";
	/**
	 * Store code used twice: to start the payment layer and as the store code in the purchase
	 * request.
	 */
	private final static String MS_STORE_CD = "MS";

	/**
	 * In the launched activity the next three fields come from the intent extras. On the adapter
	 * instance, initialize sets applicationId, which purchase then copies into the intent.
	 */
	private MSPayPurchaseListener mMSPayPurchaseListener;
	private String itemInfo;
	private long transactionId;
	private String applicationId;

	/**
	 * Copies all three extras into fields before checking them, so the listener can read them
	 * later. Returns true only when appid and itemInfo are both non-null and non-empty.
	 * transactionId is not checked, and Bundle.getLong yields 0 when the extra is absent.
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
		IAP.logIAP(TAG, "MSPayIAP onCreate");

		super.onCreate(savedInstanceState);

		// getExtras is null when the activity was started without extras. Both failure branches
		// report PARAMETER_INVALIDATE with a null purchase and send no request.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (checkingIntentData(extras)) {
				purchase();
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
	 * Only starts the payment layer. The purchase request itself is sent from
	 * MSPayPurchaseListener.onInitialize, so the listener must exist before initializeIAP is
	 * called.
	 */
	private void purchase() {
		mMSPayPurchaseListener = new MSPayPurchaseListener();
		initializeIAP(this, MS_STORE_CD, mMSPayPurchaseListener, IAP.getDebuggable());
	}

	@Override
	public StoreType getStoreType() {
		return StoreType.MarbleStore;
	}

	/**
	 * A null or empty id gives PARAMETER_INVALIDATE and leaves the stored id unchanged. Otherwise
	 * the id is kept for later purchase intents, and the result is PAYMENT_CONTINUE when
	 * isFlashbackTransaction reports one for this context, else RESPONSE_OK.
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

			if (isFlashbackTransaction(context)) {
				iapresult = new IAPResult(IAPResponse.PAYMENT_CONTINUE);

			} else {
				iapresult = new IAPResult(IAPResponse.RESPONSE_OK);
			}
		}

		listener.onInitialize(iapresult);
	}

	@Override
	public void getRemainTransactions(Context context, OnGetRemainTransactionsListener listener) {
		// The result is RESPONSE_OK even when the stored list is empty.
		IAPResult iapresult = new IAPResult(IAPResponse.RESPONSE_OK);

		List<Purchase> purchases = DataManager.loadTransactions(context);

		listener.onGetRemainTransactions(iapresult, purchases);
	}

	/**
	 * Purchasing by item id is not offered for this store. NO_SUPPORTED_API goes through
	 * IAP.onPurchase, and the given listener is not called.
	 */
	@Override
	public void purchase(Activity activity, long transactionId, String itemId, OnPurchaseListener listener) {
		IAPResult iapres = new IAPResult(IAPResponse.NO_SUPPORTED_API);
		IAP.onPurchase(iapres, null);
	}

	/**
	 * The listener argument is not used; the outcome arrives later through IAP.onPurchase from the
	 * launched activity. If initialize has not stored an id on this instance, appid is null and
	 * the new activity rejects it.
	 */
	@Override
	public void purchase(Activity activity, String itemInfo, long transactionId, OnPurchaseListener listener) {
		Intent intent = new Intent(activity, MSPayIAP.class);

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
	 * Removing the purchases stops them being returned by getRemainTransactions; the result is
	 * RESPONSE_OK whatever was removed.
	 */
	@Override
	public void consumeItems(Context context, List<Purchase> purchases, OnConsumeItemsListener listener) {
		DataManager.removeTransactions(context, purchases);

		IAPResult iapresult = new IAPResult(IAPResponse.RESPONSE_OK);

		listener.onConsumeItems(iapresult);
	}

	private class MSPayPurchaseListener implements OnNMIAPListener {
		@Override
		public void onInitialize(NMIAPResult result) {
			if (result.isSuccess()) {
				try {
					// Parses itemInfo JSON from the intent; a parse failure reports
					// PARAMETER_INVALIDATE and closes the activity without purchasing.
					ItemInfomation.MSPay reqInfo = new ItemInfomation().new MSPay(itemInfo);

					ProtocolInformation info = new ProtocolInformation();
					info.setProductId(reqInfo.getProductId());
					info.setStoreCd(MS_STORE_CD);
					info.setPlatformCd(reqInfo.getPlatformCode());
					info.setPlatformId(reqInfo.getPlatformId());
					info.setNation(reqInfo.getNationCode());
					info.setLanguage(reqInfo.getLanguageCode());
					info.setStateCd(reqInfo.getStateCode());
					info.setLandscape(reqInfo.isLandscape());
					info.setFlashback(reqInfo.isFlashback());

					purchase(transactionId, info);

				} catch (JSONException e) {
					IAPResult nmresult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
					IAP.onPurchase(nmresult, null);

					finish();
				}

			} else {
				// When the payment layer fails to start, MARKET_ERROR is reported and the activity
				// closes.
				IAPResult nmresult = new IAPResult(IAPResponse.MARKET_ERROR);
				IAP.onPurchase(nmresult, null);

				finish();
			}
		}

		@Override
		public void onPurchase(NMIAPResult result, NMIAPPurchase purchase) {
			IAPResult iapresult = null;

			Purchase iappurchase = null;

			// Compares numeric response codes, because the payment layer and this API use separate
			// result types.
			if (result.getResponse() == NMIAPResult.NMIAPResponse.RESPONSE_OK.getResponse()) {
				iapresult = new IAPResult(IAPResponse.RESPONSE_OK);

				// If the purchase cannot be turned into JSON, the receipt stays empty but the
				// purchase is still recorded and reported as successful.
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
