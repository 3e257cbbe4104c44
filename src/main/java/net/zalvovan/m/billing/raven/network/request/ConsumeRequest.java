/*
 * Builds and posts a JSON request that carries a user's identity and a list of transaction ids,
 * then reports the reply through OnConsumeCallback. setParameters stores the body in content, so
 * it must run before send. Otherwise content is still null when the thread starts. send posts the
 * body on the given pool. The anonymous NetworkCallback parses the reply into resCode and response
 * before requestFinished hands them on. A missing body, a non-JSON body or a body without resCode
 * reaches the callback as (-999, null).
 */
package net.zalvovan.m.billing.raven.network.request;

import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.billing.raven.network.IAPConsts;
import net.zalvovan.m.billing.raven.network.NetworkCallback;
import net.zalvovan.m.billing.raven.network.NetworkEnvironment;
import net.zalvovan.m.billing.raven.network.NetworkThread;
import net.zalvovan.m.billing.raven.network.callback.OnConsumeCallback;
import net.zalvovan.m.billing.raven.network.data.User;
import net.zalvovan.m.billing.raven.refer.IAP;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsumeRequest extends GameServerRequest {
	private OnConsumeCallback callback;

	public ConsumeRequest(String url, OnConsumeCallback callback) {
		this.url = url;
		this.callback = callback;
	}

	public void setParameters(User user, long[] transactionIds) {		
		this.content = makePurchaseContent(user, transactionIds);
	}

	protected boolean parseResult(String jsonData) {
		boolean bStatus = false;

		if (jsonData != null) {
			try {
				JSONObject jsonObj = new JSONObject(jsonData);

				if (jsonObj.has(IAPConsts.PARAM_RSCODE)) {
					this.resCode = jsonObj.getInt(IAPConsts.PARAM_RSCODE);

					// resCode is stored for any value, but the body is kept only for 0. For
					// example, resCode 3 parses as a success and reaches the callback as (3, null)
					// on a fresh request.
					if (this.resCode == 0) {
						this.response = jsonData;
					}

					bStatus = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return bStatus;
	}
	
	/**
	 * Produces {purchasesReq:{token, accountSeq, userPhoneNumber,
	 * transactionIds:[{transactionId:7},{transactionId:9}]}} for ids {7, 9}, keeping the array's
	 * order. An empty array gives an empty list, and a null array throws NullPointerException at
	 * the length check. After a JSONException, whatever was already put is still serialized.
	 */
	protected String makePurchaseContent(User user, long[] transactionIds) {
		JSONObject object = new JSONObject();

		try {
			JSONObject purchase = new JSONObject();

			purchase.put(IAPConsts.PARAM_TOKEN, user.token);
			purchase.put(IAPConsts.PARAM_ACCOUNTSEQ, user.accountSeq);
			purchase.put(IAPConsts.PARAM_USER_PHONE_NUMBER, user.userPhoneNumber);
			
			JSONArray tidArray = new JSONArray();
			for (int loop=0; loop<transactionIds.length; loop++) {
				JSONObject tidObj = new JSONObject();
				tidObj.put(IAPConsts.PARAM_TRANSACTIONID, transactionIds[loop]);
				
				tidArray.put(tidObj);

			}

			purchase.put(IAPConsts.PARAM_TRAMSACTIONIDS, tidArray);

			object.put(IAPConsts.PURCHASES_CONTENT_KEY, purchase);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		String retValue = object.toString();
		return retValue;
	}

	@Override
	public boolean send(ThreadPoolExecutor threadPool) {
		boolean bStatus;

		// Without a callback nothing is sent and send returns false.
		if (this.callback == null) {
			bStatus = false;
		} else {

			NetworkCallback cb = new NetworkCallback() {
				@Override
				public void onReceive(int errorCode, String jsonData) {
					// errorCode is not consulted; only whether the body parses decides between
					// requestFinished and -999.
					if (parseResult(jsonData)) {
						requestFinished();
					} else {
						// -999: response could not be parsed
						callback.onConsume(-999, null);
					}
				}
			};

			NetworkEnvironment env = new NetworkEnvironment(this.url, "POST");
			NetworkThread thread = new NetworkThread(env, threadPool, cb);

			IAP.logIAP("ConsumeRequest", "content: " + this.content);

			thread.start(this.content);

			bStatus = true;
		}

		return bStatus;
	}

	@Override
	protected void requestFinished() {
		this.callback.onConsume(this.resCode, this.response);
	}
}
