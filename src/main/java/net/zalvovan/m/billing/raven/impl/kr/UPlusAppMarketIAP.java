/*
 * Implements IIAP on top of LguIAPLib by launching itself as an Activity for each purchase. The
 * public purchase overloads validate their arguments and start UPlusAppMarketIAP with "appid",
 * "transactionId" and "pid" extras. onCreate checks those extras, initializes the library with an
 * IAPLibSetting and opens its purchase dialog. The inner listener turns the dialog's outcome into
 * IAP.onPurchase calls and closes the Activity. Completed purchases are stored with DataManager,
 * and consumeItems only deletes those local records without contacting the store.
 */
package net.zalvovan.m.billing.raven.impl.kr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.feelingk.lguiab.LguIAPLib;
import com.feelingk.lguiab.util.DeviceUtil;
import com.feelingk.lguiab.vo.IAPLibSetting;
import com.feelingk.lguiab.vo.ProductItemInfo;
import com.feelingk.lguiab.vo.UseItemInfo;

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
import org.json.JSONObject;

/**
 * UPlus결제를 처리하는 클래스
 */
public class UPlusAppMarketIAP extends LguIAPLib implements IIAP {

	private static final String TAG = "UPlusAppMarketIAP";
	/**
	 * Created anew for each purchase and passed both in the settings and, through them, to the
	 * dialog.
	 */
	private UPlusAppMarketListener uPlusAppMarketlistener;
	private String itemId;
	private String applicationId;
	private long transactionId;

	/**
	 * 결제에 필요한 데이터 유효성 검사
	 * 
	 * @param bundle
	 *            결제 정보가 담긴 인텐트 extras
	 * @return 데이터가 맞을 경우 true 틀릴 경우 false
	 */
	private boolean checkingIntentData(Bundle bundle) {
		// Same order and rules as TStoreIAP: fields are filled first, and the first missing value
		// of appid, transactionId or pid is logged; a transactionId of 0 counts as missing.
		boolean checkData = true;
		applicationId = bundle.getString("appid");
		transactionId = bundle.getLong("transactionId");
		itemId = bundle.getString("pid");

		if (applicationId == null || applicationId.length() == 0) {
			checkData = false;
			IAP.logIAP(TAG, "Application Id is empty. Close this Activity.");
		} else if (0 == transactionId) {
			checkData = false;
			IAP.logIAP(TAG, "TransactionId Id is empty. Close this Activity.");
		} else if (itemId == null || itemId.length() == 0) {
			checkData = false;
			IAP.logIAP(TAG, "Product Id is empty. Close this Activity.");
		}

		return checkData;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		IAP.logIAP(TAG, "UPlusAppMarketIAP onCreate");
		super.onCreate(savedInstanceState);
		Intent srcIntent = getIntent();
		Bundle bundle = srcIntent.getExtras();

		// Invalid or missing extras report PARAMETER_INVALIDATE with no purchase.
		if (bundle != null) {

			if (checkingIntentData(bundle)) {
				purchase();
			} else {
				IAPResult result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
				IAP.onPurchase(result, null);
			}
		} else {
			IAPResult result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
			IAP.onPurchase(result, null);
		}
	}

	/**
	 * 결제 시작
	 */
	private void purchase() {
		uPlusAppMarketlistener = new UPlusAppMarketListener();
		// Settings carry a null site URL, version "0" and a test flag taken from
		// IAP.getDebuggable, plus the listener that receives every result.
		IAPLibSetting appSettingInfo = new IAPLibSetting(this, // Activity
				applicationId, // APPMID
				null, // SITEURL
				"0", // VERSION "0"
				IAP.getDebuggable(), // IS_TEST
				uPlusAppMarketlistener);

		// The library is initialized before the dialog opens, and the same settings object is
		// passed to both.
		LguIAPLibInit(appSettingInfo);
		lguIABpopPurchaseDlg(this, // Activity
				applicationId, // APPMID
				itemId, // ITEM ID
				null, // ITEM NAME
				null, // PRICE
				appSettingInfo);
	}

	/**
	 * Each callback that ends the purchase flow calls onBackPressed to close this Activity.
	 */
	private class UPlusAppMarketListener implements LguIAPLib.OnClientListener {
		// 결제 결과 통보(buy apmmarket)
		@Override
		public void lguIABonItemPurchaseComplete(String UKEY, String TXID) {
			IAPResult result = new IAPResult(IAPResponse.RESPONSE_OK);
			// Device MDN is wrapped as {"MDN": ...}; if the put fails, the exception is ignored
			// and the object stays "{}".
			JSONObject mdn = new JSONObject();
			try {
				mdn.put("MDN", DeviceUtil.getMDN(UPlusAppMarketIAP.this));
			} catch (JSONException e) {

			}
			// Null TXID or UKEY become "". They fill the market-transaction-id and receipt
			// positions that TStoreIAP also uses, with the MDN JSON in the product position.
			PurchaseImpl purchase = new PurchaseImpl(getStoreType().getType(),
					UPlusAppMarketIAP.this.applicationId,
					UPlusAppMarketIAP.this.transactionId, UPlusAppMarketIAP.this.itemId,
					TXID == null ? "" : TXID, mdn.toString(), UKEY == null ? "" : UKEY);
			// Saved before IAP.onPurchase, so the record exists when the caller is notified.
			saveTransaction(purchase);

			IAP.onPurchase(result, purchase);
			onBackPressed();
		}

		// 구매 검증 요청(purchase) - 처리하지 않음
		@Override
		public void lguIABonBuyVerifyComplete(String UKEY, String TXID) {
		}

		// 상품 목록 수신(query apmmarket)
		@Override
		public boolean lguIABonItemQueryComplete() {			
			return true;
		}

		// 구매 창 닫기 통보(buy apmmarket)
		@Override
		public void lguIABonDlgPurchaseCancel() {
			// Closing the dialog is reported as PURCHASE_CANCELD.
			IAP.onPurchase(new IAPResult(IAPResponse.PURCHASE_CANCELD), null);
			onBackPressed();
		}

		// 구매 창 선택 통보(buy apmmarket)
		@Override
		public void lguIABonDlgClick() {
			IAP.onPurchase(new IAPResult(IAPResponse.PURCHASE_CANCELD), null);
			onBackPressed();
		}

		// 구매 실패 통보(buy iab)
		@Override
		public void lguIABonError(int code, int status) {
			// Error text is "code : status", e.g. code 3 and status 1 give "3 : 1".
			int error = IAPResponse.MARKET_ERROR.getResponse();
			StringBuffer errorBuffer = new StringBuffer();
			errorBuffer.append(code);
			errorBuffer.append(" : ");
			errorBuffer.append(status);
			IAPResult result = new IAPResult(error, errorBuffer.toString());
			IAP.onPurchase(result, null);
			onBackPressed();
		}

		// 아이템 정보 응답(Item List)
		@Override
		public void lguIABonItemAuthInfo(ProductItemInfo item) {
			// Item-info and query responses report nothing and only close the Activity.
			onBackPressed();
		}

		// 사용 아아템 수신(UseDetails)
		@Override
		public void lguIABonItemUseQuery(UseItemInfo useItemInfo) {
			onBackPressed();
		}

		// 구매정보 및 사용정보 조회 (UseList)
		@Override
		public void lguIABonWholeQuery(
				List<ProductItemInfo> productItems) {
			onBackPressed();
		}
	}

	@Override
	public StoreType getStoreType() {
		return StoreType.UPlusAppMarket;
	}

	@Override
	public void initialize(Context context, String applicationId, OnInitializeListener listener) {
		IAPResult result;
		// Null and empty ids give PARAMETER_INVALIDATE and leave the stored id unchanged; the
		// listener is called synchronously.
		if (null == applicationId) {
			result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
		} else if (applicationId.length() == 0) {
			result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
		} else {
			this.applicationId = applicationId;
			result = new IAPResult(IAPResponse.RESPONSE_OK);
		}
		listener.onInitialize(result);
	}

	@Override
	public void getRemainTransactions(Context context, OnGetRemainTransactionsListener listener) {
		// Returns RESPONSE_OK with the purchases DataManager has saved.
		IAPResult result = new IAPResult(IAPResponse.RESPONSE_OK);
		List<Purchase> retValue = DataManager.loadTransactions(context);
		listener.onGetRemainTransactions(result, retValue);
	}

	@Override
	public void purchase(Activity activity, long transactionId, String productKey,
			OnPurchaseListener listener) {
		IAPResult result = null;

		// A zero transactionId or a null or empty productKey reports PARAMETER_INVALIDATE instead
		// of launching the Activity.
		if (0 == transactionId) {
			result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
		}
		if (null == productKey) {
			result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
		} else if (productKey.length() == 0) {
			result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
		}

		if (result != null) {
			IAP.onPurchase(result, null);
		} else {
			Intent uplusIntent = new Intent(activity, UPlusAppMarketIAP.class);
			// applicationId is the value stored by initialize; if it is still null, onCreate of
			// the launched Activity rejects it.
			uplusIntent.putExtra("appid", applicationId);
			uplusIntent.putExtra("transactionId", transactionId);
			uplusIntent.putExtra("pid", productKey);
			activity.startActivity(uplusIntent);
		}

	}

	@Override
	public void purchase(Activity activity, String itemInfomationJSonObject, long transactionId,
			OnPurchaseListener listener) {
		IAPResult result = null;
		ItemInfomation itemInfomation;
		String productKey;

		// Malformed JSON is reported as PARAMETER_INVALIDATE and ends the call; otherwise only the
		// product id is used.
		try {
			itemInfomation = new ItemInfomation(itemInfomationJSonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
			IAP.onPurchase(result, null);
			return;
		}

		productKey = itemInfomation.getProductId();

		if (0 == transactionId) {
			result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
		}
		if (null == productKey) {
			result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
		} else if (productKey.length() == 0) {
			result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
		}

		if (result != null) {
			IAP.onPurchase(result, null);
		} else {
			Intent googleIntent = new Intent(activity, UPlusAppMarketIAP.class);
			googleIntent.putExtra("appid", applicationId);
			googleIntent.putExtra("transactionId", transactionId);
			googleIntent.putExtra("pid", productKey);
			activity.startActivity(googleIntent);
		}
	}

	private void saveTransaction(Purchase purchase) {
		// Stores through the application context rather than this Activity.
		Context context = getApplicationContext();
		DataManager.saveTransaction(context, purchase);
	}

	@Override
	public void consumeItems(Context context, List<Purchase> items, OnConsumeItemsListener listener) {
		// The list is passed straight to DataManager with no null or empty check, and RESPONSE_OK
		// is reported after the local removal.
		DataManager.removeTransactions(context, items);
		IAPResult result = new IAPResult(IAPResponse.RESPONSE_OK);
		listener.onConsumeItems(result);
	}
}
