/*
 * Queries a payment's status from the server and reports the outcome through a
 * ForwardingPaymentListener. The constructor builds the query request, stores it into the shared
 * result bundle, sets mode 3 and calls submit at once. submit signs the parameters and sends a
 * request to a URL built from the base URL, the path and the signed string. The response arrives
 * in handleResponse, which checks its signature before trusting the status. Every reported outcome
 * calls onBack with the same mode and result bundle.
 */
package com.jalbenex.payment.callback;

import android.content.Context;
import android.os.Bundle;

import com.android.network.NetworkRequest;
import com.android.network.NetworkResponse;
import com.jalbenex.payment.model.BaseRequest;
import com.jalbenex.payment.model.QueryPaymentRequest;
import com.jalbenex.payment.model.QueryPaymentResponse;
import com.jalbenex.payment.util.PaymentLog;
import com.jalbenex.payment.util.RequestSigner;

public final class QueryPaymentFlow extends BasePaymentFlow {

	private static final String QUERY_PATH = "payments?";

	/**
	 * Chooses between executeAsync and execute in submit.
	 */
	private boolean async = false;

	private QueryPaymentRequest queryRequest;
	private QueryPaymentResponse queryResponse;

	public QueryPaymentFlow(Context context, BaseRequest request, Bundle bundle, ForwardingPaymentListener l, boolean async) {
		super(context, l);

		this.async = async;

		queryRequest = new QueryPaymentRequest(request, bundle);
		// The request is saved into the bundle before submit, so failure results also carry the
		// request fields.
		queryRequest.saveToBundle(result.getBundle());

		mode = 3;
		submit();
	}

	private static void logQueryMessage(String message) {
		PaymentLog.log("====QueryPayment====", message);
	}

	public final void submit() {
		super.submit();
		if (QueryPaymentRequest.isNetworkAvailable(mContext)) {

			// The signed string is appended directly after the '?' of QUERY_PATH, so it must
			// already be in query-string form.
			String post = RequestSigner.sign(queryRequest.getParams(), queryRequest.getNonce(), BaseRequest.getSecretKey());
			logQueryMessage("=== post String ==" + post);

			try {
				String url = getBaseUrl() + QUERY_PATH + post;
				NetworkRequest qr = new NetworkRequest(mContext, url, this);
				if (async) {
					qr.executeAsync();
				} else {
					qr.execute();
				}
				// This is set only when building and sending did not throw, so failed sends leave
				// state unchanged.
				state = STATE_REQUEST_SENT;
			} catch (Exception ex) {
				// Any exception while building or sending is reported as A10019, with the
				// exception message appended.
				result.setResult("A10019", "The device unSupport." + ex.getMessage());
				listener.onBack(mode, result.getBundle());
			}

		} else {
			result.setResult("A10004", "network failed");
			listener.onBack(mode, result.getBundle());
		}
	}

	public final void onDestroy() {

	}

	public final boolean handleResponse(NetworkResponse response) {
		state = STATE_RESPONSE;
		// When the base class handles the response, nothing below runs. The method returns true in
		// every case.
		boolean handle = super.handleResponse(response);
		if (!handle) {
			logQueryMessage("=== response String ==" + response.statusCode + response.body);

			queryResponse = new QueryPaymentResponse(response.body);
			// The signature is checked over the response params before the status is used. A
			// mismatch is reported as 40103.
			boolean pass = RequestSigner.verify(queryResponse.getParams(), BaseRequest.getSecretKey(), queryResponse.getSignature());
			if (pass) {
				// Only an accepted status produces the A10000 callback with the response fields
				// saved. Otherwise this method sends nothing itself.
				if (checkStatus(queryResponse.getPaymentStatusCode())) {
					String message = "Congratulation! You have successful query. ";
					result.setResult("A10000", message);
					queryResponse.saveToBundle(result.getBundle());
					this.state = BasePaymentFlow.STATE_DIALOG_SHOWN;
					listener.onBack(mode, result.getBundle());
				}
			} else {
				result.setResult("40103", "Invalid secret key.");
				listener.onBack(mode, result.getBundle());
			}
		}
		return true;

	}

}
