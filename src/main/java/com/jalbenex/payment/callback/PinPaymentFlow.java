/*
 * Runs a PIN payment from entry to result. The constructor builds the request, stores it in the
 * result bundle and opens the PIN dialog. Entered credentials lead to submit, which signs and
 * posts the request, and handleResponse verifies the reply's signature before recording success.
 * The shared state field records which dialog or request stage is active, so onRetry and onCancel
 * branch on it to resubmit, reopen the PIN dialog, or hand the result bundle back through the
 * listener.
 */
package com.jalbenex.payment.callback;

import android.content.Context;
import android.os.Bundle;

import com.android.network.NetworkRequest;
import com.android.network.NetworkResponse;
import com.jalbenex.payment.model.BaseRequest;
import com.jalbenex.payment.model.PinPaymentRequest;
import com.jalbenex.payment.model.PinPaymentResponse;
import com.jalbenex.payment.ui.PinInputDialog;
import com.jalbenex.payment.util.JsonUtil;
import com.jalbenex.payment.util.PaymentLog;
import com.jalbenex.payment.util.PaymentUtils;
import com.jalbenex.payment.util.RequestSigner;

import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public final class PinPaymentFlow extends BasePaymentFlow {

	/**
	 * Appended to getBaseUrl() in submit to form the POST endpoint.
	 */
	private static final String PIN_PATH = "payments/pin";

	private PinPaymentRequest pinRequest;
	private PinPaymentResponse pinResponse;

	public PinPaymentFlow(Context context, BaseRequest request, Bundle bundle, ForwardingPaymentListener l) {
		super(context, l);

		JSONObject jo = JsonUtil.newJsonObject();
		pinRequest = new PinPaymentRequest(request, bundle, jo);
		// Storing the request in the result bundle here means every later onBack call carries the
		// request data, even when no response ever arrives.
		pinRequest.saveToBundle(result.getBundle());

		// Passed unchanged to every listener.onBack call in this class.
		mode = 1;
		showPinDialog(context);

	}

	private void showPinDialog(Context context) {
		new PinInputDialog(context, this, pinRequest.getDescription()).show();
		// STATE_IDLE makes onCancel treat a cancel from the PIN dialog as a request for the
		// expired-cancel confirmation.
		state = STATE_IDLE;

	}

	private static void logPinMessage(String message) {
		PaymentLog.log("====pinpayment====", message);

	}

	public final void submit() {
		super.submit();
		if (PinPaymentRequest.isNetworkAvailable(mContext)) {

			// Signs the request params with the nonce and the secret key; the returned string is
			// the entire POST body.
			String post = RequestSigner.sign(pinRequest.getParams(), pinRequest.getNonce(), BaseRequest.getSecretKey());
			// the post body carries the pin, so only its length is logged
			logPinMessage("=== post String length ==" + post.length());

			try {
				StringEntity entity = new StringEntity(post, HTTP.UTF_8);
				NetworkRequest request = new NetworkRequest(mContext, getBaseUrl() + PIN_PATH, this, null, entity);
				state = STATE_REQUEST_SENT;
				request.execute();
			} catch (Exception ex) {
				// Any failure while building the entity or the request ends in an error dialog,
				// and onRetry in STATE_ERROR then returns the result to the listener.
				result.setResult("A10019", "The device unSupport." + ex.getMessage());
				showOkDialog(STATE_ERROR, "Payment service is currently unavailable. Please try again later.");
			}

		} else {
			showRetryDialog(STATE_NO_NETWORK, "No internet connection. Please open your internet connection and try again.");
		}
	}

	public final void onRetry() {
		super.onRetry();

		// Error, timeout and success dialogs hand the result back, cancel confirmations record a
		// user cancel first, no-network resubmits, and STATE_RETRY reopens the PIN dialog.
		switch (state) {
		case STATE_ERROR:
		case STATE_TIMEOUT:
		case STATE_DIALOG_SHOWN:
			listener.onBack(mode, result.getBundle());
			break;
		case STATE_NO_NETWORK_CANCEL:
		case STATE_EXPIRED_CANCEL:
		case STATE_CANCEL_CONFIRM:
			result.setResult("A10002", "User cancel the payment.");
			listener.onBack(mode, result.getBundle());

			break;
		case STATE_NO_NETWORK:
			submit();
			break;
		case STATE_RETRY:
			showPinDialog(mContext);
		default:
			break;
		}
	}

	public final void onDestroy() {

	}

	public final boolean handleResponse(NetworkResponse response) {
		state = STATE_RESPONSE;
		// When the base class reports the response as handled, none of the parsing below runs;
		// this method returns true on every path.
		boolean handle = super.handleResponse(response);
		if (!handle) {
			logPinMessage("=== response String ==" + response.statusCode + response.body);

			pinResponse = new PinPaymentResponse(response.body);
			// Checks the response's own params against its signature with the same secret key used
			// for signing, so an unverified reply is reported as an error whatever status it
			// carries.
			boolean pass = RequestSigner.verify(pinResponse.getParams(), BaseRequest.getSecretKey(), pinResponse.getSignature());
			if (pass) {
				// Only when this check returns true is the payment recorded as successful;
				// otherwise no result is set here.
				if (checkStatusWithDialog(pinResponse.getPaymentStatusCode())) {
					String message = "Congratulation! You have successful paid " + pinResponse.getCurrencyCode() + " "
							+ PaymentUtils.formatAmount(pinResponse.getAmount()) + " with your MOLPoints Pin.";
					result.setResult("A10000", message);
					pinResponse.saveToBundle(result.getBundle());
					// With STATE_DIALOG_SHOWN, onRetry returns the result bundle to the listener.
					this.state = BasePaymentFlow.STATE_DIALOG_SHOWN;
					showOkDialog(this.state, message);
				}
			} else {
				result.setResult("40103", "Invalid secret key.");
				showOkDialog(STATE_ERROR, "Payment service is currently unavailable. Please try again later.");

			}

		}
		return true;

	}

	public final void onCredentialsEntered(String pin, String serialNo) {
		super.onCredentialsEntered(pin, serialNo);
		// setCredentials takes the serial number first and the PIN second, the reverse of this
		// callback's parameter order.
		pinRequest.setCredentials(serialNo, pin);
		submit();
	}

	public final void onCancel() {
		super.onCancel();

		// A cancel from the PIN or no-network dialog asks for confirmation, and a cancel on a
		// confirmation dialog returns to the screen before it.
		switch (state) {
		case STATE_IDLE:
			showCancelDialog(STATE_EXPIRED_CANCEL);
			break;
		case STATE_NO_NETWORK:
			showCancelDialog(STATE_NO_NETWORK_CANCEL);
			break;
		case STATE_NO_NETWORK_CANCEL:
			showRetryDialog(STATE_NO_NETWORK, "No internet connection. Please open your internet connection and try again.");
			break;
		case STATE_EXPIRED_CANCEL:
		case STATE_CANCEL_CONFIRM:
			showPinDialog(mContext);
			break;
		case STATE_RETRY:
			showCancelDialog(STATE_CANCEL_CONFIRM);
			break;
		default:
			break;
		}

	}

}
