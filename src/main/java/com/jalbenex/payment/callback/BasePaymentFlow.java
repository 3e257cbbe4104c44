/*
 * Drives a payment through its dialogs and network calls, with one shared result that reaches the
 * listener at the end. Subclasses open credential dialogs and send signed requests; responses come
 * back through handleResponse, which treats every non-200 status here and leaves 200 bodies to the
 * subclass. Each dialog is opened together with a state value. The dialog's confirm button reaches
 * onRetry and its cancel reaches onCancel, and subclasses switch on that state to continue, retry
 * or call listener.onBack. The base URL is chosen from a static flag shared by all flows.
 */
package com.jalbenex.payment.callback;

import android.content.Context;

import com.android.network.NetworkResponse;
import com.jalbenex.payment.model.PaymentResult;
import com.jalbenex.payment.ui.MessageDialog;

import org.apache.http.HttpStatus;

public class BasePaymentFlow implements PaymentCallback {

	/**
	 * Static, so it is shared by every flow; getBaseUrl reads it on each call, so changing it
	 * affects only requests built after the change.
	 */
	private static boolean sandbox = false;

	private static final String PRODUCTION_BASE_URL = "https://api.jalbenex.com/payout/";

	private static final String SANDBOX_BASE_URL = "https://sandbox.api.jalbenex.com/payout/";

	public static String getBaseUrl() {
		return sandbox ? SANDBOX_BASE_URL : PRODUCTION_BASE_URL;
	}

	public static void setSandbox(boolean sandbox) {
		BasePaymentFlow.sandbox = sandbox;
	}

	/**
	 * States are only compared for equality, never ordered, so the numbers just need to stay
	 * distinct; gaps and order carry no meaning.
	 */
	protected static final int STATE_IDLE = 0;
	protected static final int STATE_DIALOG_SHOWN = 1;
	protected static final int STATE_RESPONSE = 2;
	protected static final int STATE_REQUEST_SENT = 3;
	protected static final int STATE_WALLET_READY = 13;

	protected static final int STATE_WALLET_CANCEL = 16;

	protected static final int STATE_NO_NETWORK = 4;
	protected static final int STATE_NO_NETWORK_CANCEL = 5;

	protected static final int STATE_EXPIRED_CANCEL = 6;
	protected static final int STATE_ERROR = 7;
	protected static final int STATE_TIMEOUT = 9;
	protected static final int STATE_CANCEL_CONFIRM = 8;
	protected static final int STATE_RETRY = 10;

	protected static final int STATE_AUTH_SENT = 11;
	protected static final int STATE_AUTH_CANCEL = 15;

	protected static final int STATE_AUTH_REQUEST = 12;
	protected static final int STATE_SELECT = 14;

	protected ForwardingPaymentListener listener;

	protected Context mContext;

	/**
	 * Starts as the user-cancel result, so a flow that ends without writing anything reports a
	 * cancellation; setResult calls overwrite it, and its bundle also carries fields that
	 * subclasses save from requests and responses.
	 */
	protected PaymentResult result = new PaymentResult("A10002", "User cancel the payment.");
	protected int state;

	/**
	 * Sent with every onBack call; subclasses set 1 or 2, and the value 3 makes handleResponse
	 * report errors straight to the listener instead of opening dialogs.
	 */
	protected int mode = 1;

	public BasePaymentFlow(Context context, ForwardingPaymentListener l) {
		listener = l;
		mContext = context;
	}

	public final void onStart() {

	}

	public void submit() {

	}

	public void onRetry() {

	}

	public final void onPause() {

	}

	public void onDestroy() {

	}

	/**
	 * The state is stored before the dialog opens, so whichever button is pressed, onRetry or
	 * onCancel sees the state this dialog belongs to.
	 */
	protected final void showRetryDialog(final int state, String message) {
		this.state = state;
		MessageDialog dialog = new MessageDialog(mContext, this, message, MessageDialog.SHOW_CANCEL_TYPE);
		dialog.setAffirmText("RETRY");
		dialog.show();
	}

	// Returns true when the response was an error that has already been handled here.
	public boolean handleResponse(NetworkResponse response) {
		boolean handle = false;
		if (mode == 3) {
			switch (response.statusCode) {
			case HttpStatus.SC_OK:
				break;
			case HttpStatus.SC_NOT_FOUND:
			case HttpStatus.SC_UNAUTHORIZED:
			case HttpStatus.SC_BAD_REQUEST:
				result.setDetail(response.error);
				listener.onBack(mode, result.getBundle());
				handle = true;
				break;
			case HttpStatus.SC_REQUEST_TIMEOUT:
				result.setResult("A10001", "Network timeout.");
				listener.onBack(mode, result.getBundle());
				handle = true;
				break;
			default:
				result.setResult("A10004", response.error);
				listener.onBack(mode, result.getBundle());
				handle = true;
				break;
			}

		} else {
			switch (response.statusCode) {
			case HttpStatus.SC_OK:
				break;
			case HttpStatus.SC_NOT_FOUND:
			case HttpStatus.SC_UNAUTHORIZED:
			case HttpStatus.SC_BAD_REQUEST:
				// setDetail fills errorCode from the error body, and the codes are remapped before
				// a dialog is chosen. For example, "40001" becomes A10020, matches none of the
				// dialog codes and gets the generic OK dialog; "40007" keeps its code and opens a
				// retry dialog in STATE_RETRY, which subclasses answer by showing the credential
				// input again.
				result.setDetail(response.error);

				if (result.errorCode.equals("40001") || result.errorCode.equals("40002") || result.errorCode.equals("40005")
						|| result.errorCode.equals("40006") || result.errorCode.equals("40104")) {
					result.errorMessage = "MOL SDK error.";
					result.errorCode = "A10020";
				} else if (result.errorCode.equals("40103")) {
					result.errorMessage = "Invalid secret key.";
				}

				if (result.errorCode.equals("40007")) {
					showRetryDialog(STATE_RETRY, "Invalid serial number and pin combination. Please try again.");
				} else if (result.errorCode.equals("40105")) {
					showRetryDialog(STATE_RETRY, "Invalid email or password. Please try again.");
				} else if (result.errorCode.equals("40008")) {
					showOkDialog(STATE_ERROR, "Unable to pay due to insufficient funds.");
				} else {
					showOkDialog(STATE_ERROR, "Payment service is currently unavailable. Please try again later.");
				}

				handle = true;
				break;
			case HttpStatus.SC_REQUEST_TIMEOUT:
				result.setResult("A10001", "Network timeout.");
				showOkDialog(STATE_TIMEOUT, "Network timeout.");
				handle = true;
				break;
			// Any other status, such as 500, keeps the server's error text under A10004 and shares
			// STATE_TIMEOUT, so pressing OK delivers the result the same way as a timeout.
			default:
				result.setResult("A10004", response.error);
				showOkDialog(STATE_TIMEOUT, "Payment service is currently unavailable. Please try again later.");
				handle = true;
				break;
			}
		}

		return handle;

	}

	protected final void showOkDialog(int state, String message) {
		this.state = state;
		MessageDialog dialog = new MessageDialog(mContext, this, message, MessageDialog.HIDE_CANCEL_TYPE);
		dialog.hideCancelButton();
		// only OK goes on (onRetry delivers the result); back would drop it
		dialog.lock();
		dialog.setAffirmText("OK");
		dialog.show();
	}

	/**
	 * Subclasses treat a confirm in the states passed here as a cancel with A10002, and a cancel
	 * as a return to the step before.
	 */
	protected final void showCancelDialog(int state) {
		this.state = state;
		new MessageDialog(mContext, this, "Cancel the payment?", MessageDialog.SHOW_CANCEL_TYPE).show();
	}

	public void onCredentialsEntered(String emailOrPin, String passwordOrSerialNo) {

	}

	public void onCancel() {

	}

	public final void onSuccess() {

	}

	/**
	 * "00" is success and leaves the result for the caller to fill. "01", "02" and any other value
	 * store a failure result and open an OK dialog in STATE_ERROR, so delivery waits for onRetry.
	 * status must be non-null because equals is called on it.
	 */
	public final boolean checkStatusWithDialog(String status) {
		boolean success = true;
		if (status.equals("00")) {
			// success
		} else if (status.equals("01")) {
			success = false;
			result.setResult("A10005", "Payment has not complete or in middle of processing");
			showOkDialog(STATE_ERROR, "Your payment is in process.");
		} else if (status.equals("02")) {
			success = false;
			result.setResult("A10006", "Payment has been failed as expired.");
			showOkDialog(STATE_ERROR, "Your payment session is expired.");
		} else {
			success = false;
			result.setResult("A10007", "Payment for the given transaction failed.  ");
			showOkDialog(STATE_ERROR, "Your payment is failed to proceed.");
		}
		return success;
	}

	/**
	 * Same status mapping without dialogs; a failure is sent to the listener right away, while
	 * success leaves the result and delivery to the caller.
	 */
	public final boolean checkStatus(String status) {
		boolean success = true;
		if (status.equals("00")) {
			// success
		} else if (status.equals("01")) {
			success = false;
			result.setResult("A10005", "Payment has not complete or in middle of processing");
		} else if (status.equals("02")) {
			success = false;
			result.setResult("A10006", "Payment has been failed as expired.");
		} else {
			success = false;
			result.setResult("A10007", "Payment for the given transaction failed.  ");
		}
		if (!success) {
			listener.onBack(mode, result.getBundle());
		}
		return success;
	}
}
