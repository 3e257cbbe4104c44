/*
 * Builds and posts a JSON request for one market item, then reports the result code, a transaction
 * id and the raw reply through OnInitializeCallback. setParameters must run before send so that
 * content holds the body. The anonymous NetworkCallback parses the reply, storing resCode,
 * response and transactionId in this object, and requestFinished then reads those fields. Replies
 * that cannot be parsed reach the callback as -999 with a null body.
 */
package net.zalvovan.m.billing.raven.network.request;

import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.billing.raven.network.IAPConsts;
import net.zalvovan.m.billing.raven.network.NetworkCallback;
import net.zalvovan.m.billing.raven.network.NetworkEnvironment;
import net.zalvovan.m.billing.raven.network.NetworkThread;
import net.zalvovan.m.billing.raven.network.callback.OnInitializeCallback;
import net.zalvovan.m.billing.raven.network.data.User;
import net.zalvovan.m.billing.raven.refer.IAP;

import org.json.JSONException;
import org.json.JSONObject;

public class InitializeRequest extends GameServerRequest {
	private OnInitializeCallback callback;
	private long transactionId;

	public InitializeRequest(String url, OnInitializeCallback callback) {
		this.url = url;
		this.callback = callback;
	}

	public void setParameters(User user, String itemId) {
		this.content = makePurchaseContent(user, itemId);
	}

	protected boolean parseResult(String jsonData) {
		boolean bStatus = false;

		if (jsonData != null) {
			try {
				JSONObject jsonObj = new JSONObject(jsonData);

				if (jsonObj.has(IAPConsts.PARAM_RSCODE)) {
					this.resCode = jsonObj.getInt(IAPConsts.PARAM_RSCODE);

					// A zero resCode must come with a transactionId, or the parse fails and the
					// callback gets -999, even though response was already stored. A nonzero code
					// succeeds without one; for example, resCode 5 reports (5, 0, null) on a fresh
					// request.
					if (this.resCode == 0) {
						this.response = jsonData;

						if (jsonObj.has(IAPConsts.PARAM_TRANSACTIONID)) {
							this.transactionId = jsonObj.getLong(IAPConsts.PARAM_TRANSACTIONID);
						} else {
							return bStatus;
						}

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
	 * Body is {purchaseReq:{token, accountSeq, billingAccount, userPhoneNumber, marketItemId}}.
	 * Compared with the consume body, it adds billingAccount and the item id and uses the singular
	 * wrapper key.
	 */
	protected String makePurchaseContent(User user, String itemId) {
		JSONObject object = new JSONObject();

		try {
			JSONObject purchase = new JSONObject();

			purchase.put(IAPConsts.PARAM_TOKEN, user.token);
			purchase.put(IAPConsts.PARAM_ACCOUNTSEQ, user.accountSeq);
			purchase.put(IAPConsts.PARAM_BILLING_ACCOUNT, user.billingAccount);
			purchase.put(IAPConsts.PARAM_USER_PHONE_NUMBER, user.userPhoneNumber);

			purchase.put(IAPConsts.PARAM_MARKET_ITEMID, itemId);

			object.put(IAPConsts.PURCHASE_CONTENT_KEY, purchase);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		String retValue = object.toString();
		return retValue;
	}

	@Override
	public boolean send(ThreadPoolExecutor threadPool) {
		boolean bStatus;

		if (this.callback == null) {
			bStatus = false;
		} else {

			NetworkCallback cb = new NetworkCallback() {
				@Override
				public void onReceive(int errorCode, String jsonData) {
					// On failure the transactionId argument is the field's current value, 0 on a
					// fresh request, because a failed parse never assigns it.
					if (parseResult(jsonData)) {
						requestFinished();
					} else {
						// -999: response could not be parsed
						callback.onInitialize(-999, transactionId, null);
					}
				}
			};

			NetworkEnvironment env = new NetworkEnvironment(this.url, "POST");
			NetworkThread thread = new NetworkThread(env, threadPool, cb);

			IAP.logIAP("RegistRequest", "content: " + this.content);

			thread.start(this.content);

			bStatus = true;
		}

		return bStatus;
	}

	@Override
	protected void requestFinished() {
		this.callback.onInitialize(this.resCode, this.transactionId, this.response);
	}
}
