/*
 * Completes purchases locally without any market. The IIAP methods run on an instance whose
 * applicationId was set by initialize; purchase checks its arguments and starts a second DummyIAP
 * activity with appid, transactionId and pid as intent extras. That activity checks the extras in
 * onCreate, builds a PurchaseImpl with an empty origin JSON and a constant signature, saves it
 * through DataManager and reports it through the static IAP.onPurchase before finishing. Saved
 * purchases are returned by getRemainTransactions until consumeItems removes them.
 */
package net.zalvovan.m.billing.raven.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import net.zalvovan.m.billing.raven.DataManager;
import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.Purchase;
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

public class DummyIAP extends Activity implements IIAP {
	private static final String TAG = "DummyIAP";
	private String applicationId;
	private long transactionId;
	private String itemId;
	
	/**
	 * Copies the extras into this instance's fields and accepts them only if all three are
	 * present. Bundle.getLong yields 0 for a missing key, so a transactionId of 0 counts as
	 * absent.
	 */
	private boolean checkingIntentData(Bundle bundle) {
		boolean res = false;

		this.applicationId = bundle.getString("appid");
		this.transactionId = bundle.getLong("transactionId");
		this.itemId = bundle.getString("pid");

		if (null == this.applicationId || this.applicationId.length() == 0) {
			IAP.logIAP(TAG, "Application Id is empty. Close this Activity.");
		} else {
			if (0 == this.transactionId) {
				IAP.logIAP(TAG, "TransactionId Id is empty. Close this Activity.");
			} else {
				if (null == this.itemId || this.itemId.length() == 0) {
					IAP.logIAP(TAG, "Product Id is empty. Close this Activity.");
				} else {
					res = true;
				}
			}
		}

		return res;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		IAP.logIAP(TAG, "DummyIAP onCreate");
		
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getIntent().getExtras();
		
		// Both failure paths report PARAMETER_INVALIDATE with no purchase, then onBackPressed
		// closes this activity.
		if (null == bundle) {
			IAPResult result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
			IAP.onPurchase(result, null);
			
	        onBackPressed();
		} else {
			boolean bChckRes = checkingIntentData(bundle);
			if (bChckRes == true) {
				purchase();
			} else {
				IAPResult result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
				IAP.onPurchase(result, null);
				
		        onBackPressed();
			}
		}
	}
	
	/**
	 * Succeeds with no user step; the transaction id is passed both as a number and as its string
	 * form. The record is saved first and only then reported.
	 */
	private void purchase() {
		String strTid = String.valueOf(transactionId);
		String originJson = "";
		String signature = "eyJzaWduYXR1cmUiID0gIkFnaU51T0w3aGxCRHBDRGxTSEZJMzFWZTBwbmtpZEJaMkJOUVVRS1ZNTVBWcEEvWHJPZWdydkRnU0c0Ri9KWmNZcXhtczR6TjZOQkVla0c2dUpia2h4ODA1aWpnQkxiKy9aby85aUFrMHdzSlVJcHBjemZSZ3hvOUFvTDN2NjVRVFRjK3B3YzJERVN4RUNDeTVWejlDVEJJd0FEcm5sVUtjNW03Y0tkWGNGdDFBQUFEVnpDQ0ExTXdnZ0k3b0FNQ0FRSUNDR1VVa1UzWldBUzFNQTBHQ1NxR1NJYjNEUUVCQlFVQU1IOHhDekFKQmdOVkJBWVRBbFZUTVJNd0VRWURWUVFLREFwQmNIQnNaU0JKYm1NdU1TWXdKQVlEVlFRTERCMUJjSEJzWlNCRFpYSjBhV1pwWTJGMGFXOXVJRUYxZEdodmNtbDBlVEV6TURFR0ExVUVBd3dxUVhCd2JHVWdhVlIxYm1WeklGTjBiM0psSUVObGNuUnBabWxqWVhScGIyNGdRWFYwYUc5eWFYUjVNQjRYRFRBNU1EWXhOVEl5TURVMU5sb1hEVEUwTURZeE5ESXlNRFUxTmxvd1pERWpNQ0VHQTFVRUF3d2FVSFZ5WTJoaGMyVlNaV05sYVhC";
		
		IAPResult result = new IAPResult(IAPResponse.RESPONSE_OK);
		PurchaseImpl p = new PurchaseImpl(getStoreType().getType(), this.applicationId, this.transactionId, this.itemId, strTid, originJson, signature);

		saveTransaction(p);
		IAP.onPurchase(result, p);

		finish();
	}

	private void saveTransaction(Purchase p) {
		Context context = getApplicationContext();
		DataManager.saveTransaction(context, p);
	}

	@Override
	public StoreType getStoreType() {
		return StoreType.Dummy;
	}
	
	/**
	 * Rejects null or empty ids; on success only this instance's field is set, and the purchase
	 * methods forward it as the appid extra.
	 */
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
	 * The checks run in turn, so any single failure leaves result non-null; for example
	 * transactionId 0 with itemId "a" still ends with PARAMETER_INVALIDATE. Both outcomes reach
	 * the caller through IAP.onPurchase, success only after the launched activity runs.
	 */
	@Override
	public void purchase(Activity activity, long transactionId, String itemId, OnPurchaseListener listener) {
		IAPResult result = null;

		if (0L == transactionId) {
			result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
		}
		
		if (itemId == null) {
			result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
		} else {
			if (itemId.length() == 0) {
				result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
			}
		}
		
		if (null != result) {
			IAP.onPurchase(result, null);
		} else {
			// If initialize never succeeded, applicationId is null here and the new activity
			// rejects the purchase.
			Intent intent = new Intent(activity, DummyIAP.class);
			intent.putExtra("appid", applicationId);
			intent.putExtra("transactionId", transactionId);
			intent.putExtra("pid", itemId);
			activity.startActivity(intent);
		}
	}

	/**
	 * Same flow as the other overload, but the product id comes from the itemInfo JSON; JSON that
	 * fails to parse is reported as PARAMETER_INVALIDATE and nothing is launched.
	 */
	@Override
	public void purchase(Activity activity, String itemInfo, long transactionId, OnPurchaseListener listener) {
		IAPResult result = null;
		ItemInfomation itemInfomation;
		
		try {
			itemInfomation = new ItemInfomation(itemInfo);
		} catch (JSONException e) {
			e.printStackTrace();
			result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
			IAP.onPurchase(result, null);
			
			return;
		}
		
		String itemId = itemInfomation.getProductId();

		if (0L == transactionId) {
			result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
		} else {
			if (itemId == null || itemId.length() == 0) {
				result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
			}
		}
		
		if (null != result) {
			IAP.onPurchase(result, null);
		} else {
			Intent intent = new Intent(activity, DummyIAP.class);
			intent.putExtra("appid", applicationId);
			intent.putExtra("transactionId", transactionId);
			intent.putExtra("pid", itemId);
			activity.startActivity(intent);
		}
	}

	/**
	 * Deletes the given purchases from DataManager storage and reports RESPONSE_OK, so they no
	 * longer come back from getRemainTransactions.
	 */
	@Override
	public void consumeItems(Context context, List<Purchase> items, OnConsumeItemsListener listener) {
		DataManager.removeTransactions(context, items);
		
		IAPResult result = new IAPResult(IAPResponse.RESPONSE_OK);
		listener.onConsumeItems(result);
	}
}
