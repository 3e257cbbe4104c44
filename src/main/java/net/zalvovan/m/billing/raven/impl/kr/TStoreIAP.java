/*
 * Implements IIAP by launching itself as an Activity for each purchase. The public purchase
 * overloads validate their arguments and start TStoreIAP with "appid", "transactionId" and "pid"
 * extras. onCreate checks those extras again, sends a payment request through IapPlugin and closes
 * the Activity. Outcomes reach callers through the static IAP.onPurchase, not through the listener
 * arguments. Successful purchases are saved with DataManager, so getRemainTransactions returns
 * them until consumeItems removes them locally and sends an item-use command to the store.
 */
package net.zalvovan.m.billing.raven.impl.kr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapPlugin.RequestCallback;
import com.skplanet.dodo.IapResponse;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import net.zalvovan.m.billing.raven.DataManager;
import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.impl.PurchaseImpl;
import net.zalvovan.m.billing.raven.impl.kr.tstore.CommandBuilder;
import net.zalvovan.m.billing.raven.impl.kr.tstore.ConverterFactory;
import net.zalvovan.m.billing.raven.impl.kr.tstore.ParamsBuilder;
import net.zalvovan.m.billing.raven.impl.kr.tstore.Response;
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
 * TStore 결제를 처리하는 클래스
 */
public class TStoreIAP extends Activity implements IIAP {
	private static final String TAG = "TStoreIAP";

	/**
	 * Set by initialize on the caller's instance and copied into the launch intent; the launched
	 * Activity is a different instance and reads it back from the extras.
	 */
	private String applicationId;
	/**
	 * Caller's own transaction id, carried through the intent; 0 is treated as missing.
	 */
	private long transactionId;
	private String itemId;
	/**
	 * Request id the plugin returns under "req.id"; an empty value counts as a failed request.
	 */
	private String mRequestId;
	/**
	 * Created for each payment or consume request and exited once the request has been sent.
	 */
	private IapPlugin mPlugin;
	private CommandBuilder commandBuilder = new CommandBuilder();

	/**
	 * 결제에 필요한 데이터 유효성 검사
	 * 
	 * @param bundle
	 *            결제 정보가 담긴 인텐트 extras
	 * @return 데이터가 맞을 경우 true 틀릴 경우 false
	 */
	private boolean checkingIntentData(Bundle bundle) {
		// Fields are assigned before validation, so they hold the extras even when false is
		// returned. Checks run in order appid, transactionId, pid, and only the first failure is
		// logged. Bundle.getLong yields 0 for an absent key, so a missing transactionId fails
		// here.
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

	/**
	 * 결제 시작
	 */
	private void purchase() {
		String mode = "release";
		// A debuggable build uses the plugin's "development" mode instead of "release".
		if (IAP.getDebuggable()) {
			mode = "development";
		}
		mPlugin = IapPlugin.getPlugin(this, mode);
		// The boolean result is ignored because every failure path inside requestPayment has
		// already reported through IAP.onPurchase.
		requestPayment();

		// The plugin is exited and the Activity closed right after the request is sent, without
		// waiting for the callback that carries the outcome.
		mPlugin.exit();
		onBackPressed();
	}

	/*
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		IAP.logIAP(TAG, "TStoreIAP onCreate");
		super.onCreate(savedInstanceState);
		Intent srcIntent = getIntent();
		Bundle bundle = srcIntent.getExtras();

		// Missing extras and invalid extras both report PARAMETER_INVALIDATE with no purchase and
		// close the Activity.
		if (bundle != null) {
			if (checkingIntentData(bundle)) {
				purchase();
			} else {
				IAPResult result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
				IAP.onPurchase(result, null);
				onBackPressed();
			}
		} else {
			IAPResult result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
			IAP.onPurchase(result, null);
			onBackPressed();
		}

	}

	/*
	 * @see net.zalvovan.m.billing.raven.IIAP#getStoreType()
	 */
	@Override
	public StoreType getStoreType() {
		return StoreType.TStore;
	}

	/*
	 * @see
	 * net.zalvovan.m.billing.raven.IIAP#initialize(android.content.Context,
	 * java.lang.String,
	 * net.zalvovan.m.billing.raven.listener.OnInitializeListener)
	 */
	@Override
	public void initialize(Context context, String applicationId, OnInitializeListener listener) {
		IAPResult result;
		// Null and empty ids both give PARAMETER_INVALIDATE and leave the stored applicationId
		// unchanged; the listener is called synchronously in every branch.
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

	/*
	 * @see
	 * net.zalvovan.m.billing.raven.IIAP#getRemainTransactions(android.content
	 * .Context,
	 * net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener)
	 */
	@Override
	public void getRemainTransactions(Context context, OnGetRemainTransactionsListener listener) {
		// Reports RESPONSE_OK together with whatever DataManager has saved from earlier successful
		// purchases.
		IAPResult result = new IAPResult(IAPResponse.RESPONSE_OK);
		List<Purchase> retValue = DataManager.loadTransactions(context);
		listener.onGetRemainTransactions(result, retValue);
	}

	/*
	 * @see
	 * net.zalvovan.m.billing.raven.IIAP#consumeItems(android.content.Context,
	 * java.util.List,
	 * net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener)
	 */
	@Override
	public void consumeItems(Context context, List<Purchase> itemIds, OnConsumeItemsListener listener) {
		// A null or empty list reports NO_DATA and sends nothing.
		if (itemIds != null && itemIds.size() > 0) {
			// Local records are removed before the store command is sent, so getRemainTransactions
			// stops returning them even if the command later fails.
			DataManager.removeTransactions(context, itemIds);

			String mode = "release";
			if (IAP.getDebuggable()) {
				mode = "development";
			}
			mPlugin = IapPlugin.getPlugin(context, mode);
			StringBuffer itemIdsBuffer = new StringBuffer();

			// Joins the item ids with commas, e.g. ids "a" and "b" give "a,b", which
			// makeRequestCommandItemUse splits back into an array.
			for (int i = 0; i < itemIds.size(); i++) {
				Purchase origin = itemIds.get(i);
				String itemID = origin.getItemId();
				if (i == 0) {
					itemIdsBuffer.append(itemID);
				} else {
					itemIdsBuffer.append(",");
					itemIdsBuffer.append(itemID);
				}
			}

			String requestCommand = makeRequestCommandItemUse(itemIdsBuffer.toString());
			requestCommandConsumeItems(requestCommand, listener);

			mPlugin.exit();
		} else {
			IAPResult result = new IAPResult(IAPResponse.NO_DATA);
			listener.onConsumeItems(result);
		}
	}

	/*
	 * @see net.zalvovan.m.billing.raven.IIAP#purchase(android.app.Activity,
	 * long, java.lang.String,
	 * net.zalvovan.m.billing.raven.listener.OnPurchaseListener)
	 */
	@Override
	public void purchase(Activity activity, long transactionId, String productKey,
			OnPurchaseListener listener) {
		// A zero transactionId or a null or empty productKey yields PARAMETER_INVALIDATE; the
		// later check can overwrite the earlier result, but with the same value.
		IAPResult result = null;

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
			// applicationId comes from initialize; if it was never set, the extra is null and the
			// launched Activity rejects it in checkingIntentData.
			Intent garenaIntent = new Intent(activity, TStoreIAP.class);
			garenaIntent.putExtra("appid", applicationId);
			garenaIntent.putExtra("transactionId", transactionId);
			garenaIntent.putExtra("pid", productKey);
			activity.startActivity(garenaIntent);
		}
	}

	@Override
	public void purchase(Activity activity, String itemInfomationJSonObject, long transactionId,
			OnPurchaseListener listener) {
		IAPResult result = null;
		ItemInfomation itemInfomation;
		String productKey;

		// Malformed JSON is reported as PARAMETER_INVALIDATE and ends the call before any other
		// check runs.
		try {
			itemInfomation = new ItemInfomation(itemInfomationJSonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
			IAP.onPurchase(result, null);
			return;
		}

		// Only the product id is taken from the parsed item information; the rest of the launch
		// matches the other purchase overload.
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
			Intent garenaIntent = new Intent(activity, TStoreIAP.class);
			garenaIntent.putExtra("appid", applicationId);
			garenaIntent.putExtra("transactionId", transactionId);
			garenaIntent.putExtra("pid", productKey);
			activity.startActivity(garenaIntent);
		}
	}

	private void saveTransaction(Purchase purchase) {
		// Uses the application context for storage rather than this Activity.
		Context context = getApplicationContext();
		DataManager.saveTransaction(context, purchase);
	}

	private boolean requestPayment() {
		boolean result = true;

		String json = this.makeRequestPayment();
		// The callback runs later and reports the outcome; the code after this call handles only a
		// request the plugin rejects immediately.
		Bundle request = mPlugin.sendPaymentRequest(json, new RequestCallback() {
			public void onResponse(IapResponse response) {
				// A null response or a non-positive content length is reported as MARKET_ERROR
				// with the message "Unusual error".
				if (null == response || response.getContentLength() <= 0) {
					// Unusual error occurred
					int error = IAPResponse.MARKET_ERROR.getResponse();
					StringBuffer errorBuffer = new StringBuffer("Unusual error");
					IAPResult result = new IAPResult(error, errorBuffer.toString());
					IAP.onPurchase(result, null);
					return;
				} else {
					// Response body is parsed by the shared converter; a null result becomes
					// MARKET_ERROR.
					Response resultData = ConverterFactory.getConverter().fromJson(
							response.getContentToString());

					if(resultData == null)
					{
						int error =  IAPResponse.MARKET_ERROR.getResponse();
						StringBuffer errorBuffer = new StringBuffer("onResponse() invalid response data");
						IAPResult result = new IAPResult(error, errorBuffer.toString());
						IAP.onPurchase(result, null);
						return;
					}

					// Request successful
					if (resultData.result.code.equals("0000")) {
						IAPResult result = new IAPResult(IAPResponse.RESPONSE_OK);
						String transactionIdOnMarket = String.valueOf(resultData.result.txid);
						PurchaseImpl purchase = new PurchaseImpl(getStoreType().getType(),
								TStoreIAP.this.applicationId, TStoreIAP.this.transactionId,
								TStoreIAP.this.itemId, transactionIdOnMarket,
								resultData.result.product.toString(), resultData.result.receipt);
						// The record is saved before IAP.onPurchase, so the purchase is already in
						// storage when the caller is notified.
						saveTransaction(purchase);

						IAP.onPurchase(result, purchase);
					} else {
						// Request failure
						int error = IAPResponse.MARKET_ERROR.getResponse();
						// Any other code becomes MARKET_ERROR carrying the market's own message.
						IAPResult result = new IAPResult(error, resultData.result.message);
						IAP.onPurchase(result, null);
					}
				}
			}

			// Error text is built as "reqid : errCode : errMsg".
			public void onError(String reqid, String errCode, String errMsg) {
				int error = IAPResponse.MARKET_ERROR.getResponse();
				StringBuffer errorBuffer = new StringBuffer();
				errorBuffer.append(reqid);
				errorBuffer.append(" : ");
				errorBuffer.append(errCode);
				errorBuffer.append(" : ");
				errorBuffer.append(errMsg);
				IAPResult result = new IAPResult(error, errorBuffer.toString());
				IAP.onPurchase(result, null);
			}
		});

		// A null bundle means the plugin refused the request synchronously, so no callback outcome
		// is expected from this branch.
		if (request == null) {
			// Unusual error occurred
			int error = IAPResponse.MARKET_ERROR.getResponse();
			StringBuffer errorBuffer = new StringBuffer("request failure");
			IAPResult iapResult = new IAPResult(error, errorBuffer.toString());
			IAP.onPurchase(iapResult, null);
			return false;
		}

		// Returns true only when a request id came back; the purchase result itself still arrives
		// through the callback.
		mRequestId = request.getString("req.id");
		if (mRequestId == null || mRequestId.length() == 0) {
			int error = IAPResponse.MARKET_ERROR.getResponse();
			StringBuffer errorBuffer = new StringBuffer("request failure");
			IAPResult iapResult = new IAPResult(error, errorBuffer.toString());
			IAP.onPurchase(iapResult, null);
			return false;
		}

		return result;
	}

	private String makeRequestPayment() {
		ParamsBuilder builder = new ParamsBuilder();
		// appid is trimmed and upper-cased in the default locale; tid is the decimal form of
		// transactionId, e.g. 42 becomes "42"; product_name and bpinfo are sent empty.
		builder.put("appid", applicationId.trim().toUpperCase(Locale.getDefault()));
		builder.put("product_id", itemId.toString().trim());
		builder.put("product_name", "");
		builder.put("tid", transactionId + "");
		builder.put("bpinfo", "");

		return builder.build();
	}
	
	// 쉼표로 구분된 itemIds를 배열로 분리하여 사용 명령 생성
	private String makeRequestCommandItemUse(String itemIds) {
		String[] itemIdArray = null;		
		// An empty string leaves the array null, and that null is passed on to itemUse.
		if(itemIds.length() > 0){
			// "[,]+" treats a run of commas as one separator, e.g. "a,,b" splits into "a" and "b".
			Pattern pattern = Pattern.compile("[,]+");		
			itemIdArray = pattern.split(itemIds);	
		}		
		return commandBuilder.itemUse(applicationId, itemIdArray);
	}

	private boolean requestCommandConsumeItems(String requestCommand,
			final OnConsumeItemsListener listener) {
		boolean result = true;

		Bundle request = mPlugin.sendCommandRequest(requestCommand, new RequestCallback() {
			public void onResponse(IapResponse response) {
				// Unlike the payment callback, only a content length of exactly 0 counts as empty
				// here.
				if (null == response || response.getContentLength() == 0) {
					// Unusual error occurred
					int error = IAPResponse.MARKET_ERROR.getResponse();
					StringBuffer errorBuffer = new StringBuffer();
					errorBuffer.append("Unusual error");
					IAPResult result = new IAPResult(error, errorBuffer.toString());
					listener.onConsumeItems(result);
					return;
				} else {
					Response resultData = ConverterFactory.getConverter().fromJson(
							response.getContentToString());

					// "0000" is reported as RESPONSE_OK with the market's message.
					if (resultData.result.code.equals("0000")) {
						// Request successful
						int code = IAPResponse.RESPONSE_OK.getResponse();
						IAPResult result = new IAPResult(code, resultData.result.message);
						listener.onConsumeItems(result);

					} else {
						// Request failure
						int code = IAPResponse.RESPONSE_OK.getResponse();
						IAPResult result = new IAPResult(code, resultData.result.message);
						listener.onConsumeItems(result);
					}
				}
			}

			// Same "reqid : errCode : errMsg" format as the payment error, delivered to the
			// consume listener.
			public void onError(String reqid, String errCode, String errMsg) {
				int error = IAPResponse.MARKET_ERROR.getResponse();
				StringBuffer errorBuffer = new StringBuffer();
				errorBuffer.append(reqid);
				errorBuffer.append(" : ");
				errorBuffer.append(errCode);
				errorBuffer.append(" : ");
				errorBuffer.append(errMsg);
				IAPResult result = new IAPResult(error, errorBuffer.toString());
				listener.onConsumeItems(result);
			}
		});

		// Synchronous refusal and an empty request id are handled as in requestPayment, except
		// that they are reported through the listener.
		if (request == null) {
			// Unusual error occurred
			int error = IAPResponse.MARKET_ERROR.getResponse();
			StringBuffer errorBuffer = new StringBuffer("request failure");
			IAPResult iapResult = new IAPResult(error, errorBuffer.toString());
			listener.onConsumeItems(iapResult);
			return false;
		}

		String requestId = request.getString("req.id");
		if (requestId == null || requestId.length() == 0) {
			int error = IAPResponse.MARKET_ERROR.getResponse();
			StringBuffer errorBuffer = new StringBuffer("request failure");
			IAPResult iapResult = new IAPResult(error, errorBuffer.toString());
			listener.onConsumeItems(iapResult);
			return false;
		}

		return result;
	}

}
