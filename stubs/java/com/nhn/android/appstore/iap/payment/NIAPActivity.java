// Stand-in for the Naver N store IAP activity (com.nhn.android.appstore.iap.payment.NIAPActivity): answers as the
// Naver app store would: every product is sold at its price below; a payment is UNPAID by default (the user
// cancels); a test may set paid.
package com.nhn.android.appstore.iap.payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.nhn.android.appstore.iap.result.NIAPResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NIAPActivity extends Activity
{
	public static boolean paid;
	static final int PRICE = 1100;

	String appCode;

	public void initialize(String appCode, String iapKey)
	{
		this.appCode = appCode;
	}

	public void requestProductInfos(ArrayList<String> productCodes)
	{
		JSONArray valid = new JSONArray();
		try
		{
			for (String code : productCodes)
				valid.put(new JSONObject().put("productCode", code).put("sellPrice", PRICE));
			answer(new NIAPResult(new JSONObject().put("valid", valid).put("invalid", new JSONArray()).toString(), null), 0);
		}
		catch (JSONException e)
		{
		}
	}

	public void requestPayment(String productCode, int price, String extra)
	{
		try
		{
			if (!paid)
				answer(new NIAPResult("{\"code\":\"USER_CANCELED\"}", null), 2);
			else if (price != PRICE)
				answer(new NIAPResult("{\"code\":\"INVALID_PRICE\"}", null), 3);
			else
			{
				JSONObject receipt = new JSONObject().put("paymentSeq", "NS" + System.currentTimeMillis()).put("productCode", productCode)
						.put("paymentPrice", price).put("extra", extra).put("paymentTime", System.currentTimeMillis());
				answer(new NIAPResult(new JSONObject().put("receipt", receipt).toString(), new JSONObject().put("signature", "sig-" + receipt.getString("paymentSeq")).toString()), 1);
			}
		}
		catch (JSONException e)
		{
		}
	}

	void answer(final NIAPResult result, final int kind)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				if (kind == 0)
					onReceivedProductInfos(result);
				else if (kind == 1)
					onPaymentCompleted(result);
				else if (kind == 2)
					onPaymentCanceled(result);
				else
					onError(result);
			}
		});
	}

	public abstract void onReceivedProductInfos(NIAPResult result);

	public abstract void onReceivedPaymentSeq(NIAPResult result);

	public abstract void onReceivedReceipt(NIAPResult result);

	public abstract void onReceivedLicenses(NIAPResult result);

	public abstract void onPaymentCompleted(NIAPResult result);

	public abstract void onPaymentCanceled(NIAPResult result);

	public abstract void onError(NIAPResult result);
}
