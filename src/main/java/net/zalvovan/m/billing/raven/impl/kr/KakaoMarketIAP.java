/*
 * Routes purchases through the Kakao payment screen. The IIAP instance's purchase(itemInfo) only
 * starts a KakaoMarketIAP activity carrying appid, transactionId and the raw itemInfo JSON; that
 * activity checks the extras in onCreate, parses the JSON into a KakaoMarket request and has the
 * shared Kakao instance start payment. The answer arrives in onActivityResult, where success
 * builds a PurchaseImpl from the order token, saves it through DataManager and reports it through
 * IAP.onPurchase. initialize must set applicationId first, and saved purchases remain until
 * consumeItems removes them.
 */
package net.zalvovan.m.billing.raven.impl.kr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.kakao.api.Kakao;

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

public class KakaoMarketIAP extends Activity implements IIAP {

	private static final String TAG = "KakaoMarketIAP";
	private String applicationId;
	private long transactionId;
	private String itemId;
	private String userNo;
	private String itemInfo;
	/**
	 * Request code matched in onActivityResult; only PAYMENT_RESULT_CODE_SUCC is compared there,
	 * and any other result code counts as cancelled.
	 */
	private static final int PAYMENT_REQUEST_CODE = 2001;
	private static final int PAYMENT_RESULT_CODE_SUCC = 86;
	private static final int PAYMENT_RESULT_CODE_FAIL = 87;
	/**
	 * Static, so one Kakao instance is shared by every activity of this class; it is built from
	 * the first client id and secret passed to getKakao and reused afterwards, even when later
	 * calls pass other values.
	 */
	private static Kakao mKakao = null;

	/**
	 * Same checks as the other stores, but the third required extra is the itemInfo JSON; a
	 * transactionId of 0, the getLong default, counts as missing.
	 */
	private boolean checkingIntentData(Bundle bundle) {
		boolean res = false;

		this.applicationId = bundle.getString("appid");
		this.transactionId = bundle.getLong("transactionId");
		this.itemInfo = bundle.getString("itemInfo");

		if (null == this.applicationId || this.applicationId.length() == 0) {
			IAP.logIAP(TAG, "Application Id is empty. Close this Activity.");
		} else {
			if (0 == this.transactionId) {
				IAP.logIAP(TAG, "TransactionId Id is empty. Close this Activity.");
			} else {
				if (null == this.itemInfo || this.itemInfo.length() == 0) {
					IAP.logIAP(TAG, "itemInfo is empty. Close this Activity.");
				} else {
					res = true;
				}
			}
		}

		return res;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		IAP.logIAP(TAG, "KakaoMarketIAP onCreate");

		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();

		if (null == bundle) {
			IAPResult result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
			IAP.onPurchase(result, null);
		} else {
			boolean bChckRes = checkingIntentData(bundle);
			if (bChckRes == true) {
				purchase(itemInfo);
			} else {
				IAPResult result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
				IAP.onPurchase(result, null);
			}
		}
	}

	private Kakao getKakao(Context context, String cilentId, String cilent_secret) {
		if (null != mKakao)
			return mKakao;

		try {
			final String CLIENT_REDIRECT_URI = "kakao" + cilentId
					+ "://exec";

			Log.i(TAG, "clientId : " + cilentId + " , " + CLIENT_REDIRECT_URI);

			mKakao = new Kakao(context, cilentId, cilent_secret,
					CLIENT_REDIRECT_URI);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return mKakao;
	}

	/**
	 * KakaoMarket is an inner class of ItemInfomation, hence the throwaway outer instance. itemId
	 * and userNo are kept in fields because onActivityResult on this same activity needs them once
	 * payment returns. applicationId serves as client id and the request's application key as
	 * secret.
	 */
	private void purchase(String itemInfo) {
		try {
			ItemInfomation.KakaoMarket reqInfo = (new ItemInfomation()).new KakaoMarket(
					itemInfo);
			this.itemId = reqInfo.getProductId();
			this.userNo = reqInfo.getUserNo();

			Kakao kakao = getKakao(this, this.applicationId, reqInfo.getApplicationKey());
			if (null != kakao) {
				kakao.startPaymentActivity(this, this.applicationId,
						reqInfo.getApplicationKey(), reqInfo.getAccessToken(),
						reqInfo.getProductId(), Long.toString(transactionId),
						reqInfo.getUserNo());
			} else {
				IAPResult result = new IAPResult(IAPResponse.MARKET_ERROR);
				IAP.onPurchase(result, null);
			}
		} catch (JSONException e) {
			IAPResult result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
			IAP.onPurchase(result, null);
		} catch (Exception e) {
			IAPResult result = new IAPResult(IAPResponse.MARKET_ERROR);
			IAP.onPurchase(result, null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		IAP.logIAP(TAG, "onActivityResult(" + requestCode + "," + resultCode + ")");
		// Results with any other request code are ignored and the activity stays open.
		if (requestCode == PAYMENT_REQUEST_CODE) {
			if (resultCode == PAYMENT_RESULT_CODE_SUCC) {
				String order_token = data.getStringExtra("order_token");
				// The original itemInfo JSON is stored with the purchase, and the order token
				// fills both final arguments.
				PurchaseImpl p = new PurchaseImpl(getStoreType().getType(), applicationId,
						transactionId, itemId,
						Long.toString(transactionId), itemInfo, order_token,
						order_token);
				saveTransaction(p);
				IAPResult result = new IAPResult(IAPResponse.RESPONSE_OK);
				IAP.onPurchase(result, p);
			} else {
				IAPResult response = new IAPResult(IAPResponse.PURCHASE_CANCELD);
				IAP.onPurchase(response, null);
			}
			// Closes this activity once either outcome has been reported.
			onBackPressed();
		}
	}

	@Override
	public StoreType getStoreType() {
		return StoreType.KakaoMarket;
	}

	@Override
	public void initialize(Context context, String applicationId, OnInitializeListener listener) {
		IAPResult result;

		if (applicationId == null) {
			result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
		} else {
			if (applicationId.length() == 0) {
				result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
			} else {
				this.applicationId = applicationId;

				result = new IAPResult(IAPResponse.RESPONSE_OK);
			}
		}

		listener.onInitialize(result);
	}

	@Override
	public void getRemainTransactions(Context context, OnGetRemainTransactionsListener listener) {
		IAPResult result = new IAPResult(IAPResponse.RESPONSE_OK);
		List<Purchase> items = DataManager.loadTransactions(context);

		listener.onGetRemainTransactions(result, items);
	}

	/**
	 * Only the itemInfo overload works for this store; this one always reports NO_SUPPORTED_API.
	 */
	@Override
	public void purchase(Activity activity, long transactionId, String itemId,
			OnPurchaseListener listener) {
		IAPResult result = new IAPResult(IAPResponse.NO_SUPPORTED_API);
		IAP.onPurchase(result, null);
	} 

	/**
	 * Nothing is checked here; the launched activity's checkingIntentData rejects a missing appid,
	 * a zero transactionId or an empty itemInfo.
	 */
	@Override
	public void purchase(Activity activity, String itemInfo, long transactionId,
			OnPurchaseListener listener) {
		Intent intent = new Intent(activity, KakaoMarketIAP.class);
		intent.putExtra("appid", applicationId);
		intent.putExtra("transactionId", transactionId);
		intent.putExtra("itemInfo", itemInfo);

		activity.startActivity(intent);
	}

	private void saveTransaction(Purchase p) {
		Context context = getApplicationContext();
		DataManager.saveTransaction(context, p);
	}

	@Override
	public void consumeItems(Context context, List<Purchase> items, OnConsumeItemsListener listener) {
		DataManager.removeTransactions(context, items);

		IAPResult result = new IAPResult(IAPResponse.RESPONSE_OK);
		listener.onConsumeItems(result);
	}
}
