/*
 * Runs a wallet payment in two network steps: a login request and then a payment request.
 * Constructing the flow opens the login dialog. The credentials go out as a signed auth request,
 * and a verified auth response opens a wallet selection dialog built from it. submit then sends a
 * payment request derived from that same auth response. The state field tells handleResponse which
 * of the two responses arrived and tells onRetry and onCancel which step to resume. Every outcome
 * ends in a dialog, and the result reaches the listener when the user confirms.
 */
package com.jalbenex.payment.callback;

import android.content.Context;
import android.os.Bundle;

import com.android.network.NetworkRequest;
import com.android.network.NetworkResponse;
import com.jalbenex.payment.model.AuthRequest;
import com.jalbenex.payment.model.AuthResponse;
import com.jalbenex.payment.model.BaseRequest;
import com.jalbenex.payment.model.Payment;
import com.jalbenex.payment.model.WalletRequest;
import com.jalbenex.payment.ui.WalletLoginDialog;
import com.jalbenex.payment.ui.WalletPayDialog;
import com.jalbenex.payment.util.JsonUtil;
import com.jalbenex.payment.util.PaymentLog;
import com.jalbenex.payment.util.PaymentUtils;
import com.jalbenex.payment.util.RequestSigner;

import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public final class WalletPaymentFlow extends BasePaymentFlow {

	private static final String WALLET_PATH = "payments/molpoints/wallet";
	private static final String AUTH_PATH = "payments/molpoints/auth";

	/**
	 * Stays null until the first submit, which lets onRetry tell a no-network failure at login
	 * from one at payment.
	 */
	private WalletRequest walletRequest;
	private AuthRequest authRequest;
	private Payment walletResponse;
	private AuthResponse authResponse;

	/**
	 * The auth request is saved into the result bundle right away, so a cancelled flow still
	 * returns its fields.
	 */
	public WalletPaymentFlow(Context context, BaseRequest request, Bundle bundle, ForwardingPaymentListener l) {
		super(context, l);
		mode = 2;
		JSONObject jo = JsonUtil.newJsonObject();
		authRequest = new AuthRequest(request, bundle, jo);
		authRequest.saveToBundle(result.getBundle());

		showAccountDialog(context);

	}

	/**
	 * The state is set before execute because handleResponse uses STATE_AUTH_REQUEST to tell a
	 * login response from a payment response.
	 */
	private void doLogin() {
		if (AuthRequest.isNetworkAvailable(mContext)) {

			String post = RequestSigner.sign(authRequest.getParams(), authRequest.getNonce(), BaseRequest.getSecretKey());
			// the post body carries the login credentials, so only its length is logged
			logWalletMessage("=== doLogin post length ==" + post.length());

			try {
				StringEntity entity = new StringEntity(post, HTTP.UTF_8);
				NetworkRequest request = new NetworkRequest(mContext, getBaseUrl() + AUTH_PATH, this, null, entity);
				state = STATE_AUTH_REQUEST;
				request.execute();
			} catch (Exception ex) {
				result.setResult("A10019", "The device unSupport." + ex.getMessage());
				showOkDialog(STATE_ERROR, "Payment service is currently unavailable. Please try again later.");
			}

		} else {
			showRetryDialog(STATE_NO_NETWORK, "No internet connection. Please open your internet connection and try again.");
		}

	}

	private void showAccountDialog(Context context) {
		new WalletLoginDialog(context, this).show();
		state = STATE_AUTH_SENT;
	}

	/**
	 * The dialog is built from the verified auth response; STATE_WALLET_READY makes cancel ask for
	 * confirmation and then return here.
	 */
	private void showWalletSelectDialog(Context context) {
		new WalletPayDialog(context, this, authResponse, authRequest.getDescription()).show();
		state = STATE_WALLET_READY;

	}

	private static void logWalletMessage(String message) {
		PaymentLog.log("====WalletPayment====", message);

	}

	/**
	 * Each call builds a new request from the latest auth response. If the wallet is not enabled,
	 * nothing is sent and an insufficient-funds dialog opens. STATE_REQUEST_SENT sends the coming
	 * response into the payment branch of handleResponse.
	 */
	public final void submit() {
		super.submit();
		walletRequest = new WalletRequest(authResponse);
		if (walletRequest.isWalletEnabled()) {
			if (WalletRequest.isNetworkAvailable(mContext)) {
				String post = RequestSigner.sign(walletRequest.getParams(), walletRequest.getNonce(), BaseRequest.getSecretKey());
				logWalletMessage("=== post String ==" + post);

				try {
					StringEntity entity = new StringEntity(post, HTTP.UTF_8);
					NetworkRequest request = new NetworkRequest(mContext, getBaseUrl() + WALLET_PATH, this, null, entity);
					state = STATE_REQUEST_SENT;
					request.execute();
				} catch (Exception ex) {
					result.setResult("A10019", "The device unSupport." + ex.getMessage());
					showOkDialog(STATE_ERROR, "Payment service is currently unavailable. Please try again later.");
				}

			} else {
				showRetryDialog(STATE_NO_NETWORK, "No internet connection. Please open your internet connection and try again.");
			}

		} else {
			showOkDialog(STATE_ERROR, "Unable to pay due to insufficient funds.");
		}
	}

	/**
	 * The cancel-confirmation states, including the login and wallet ones, replace the result with
	 * A10002; error and success states deliver it as stored.
	 */
	public final void onRetry() {
		super.onRetry();

		switch (state) {
		case STATE_ERROR:
		case STATE_TIMEOUT:
		case STATE_DIALOG_SHOWN:
			listener.onBack(mode, result.getBundle());
			break;
		case STATE_NO_NETWORK_CANCEL:
		case STATE_CANCEL_CONFIRM:
		case STATE_AUTH_CANCEL:
		case STATE_WALLET_CANCEL:
			result.setResult("A10002", "User cancel the payment.");
			listener.onBack(mode, result.getBundle());

			break;
		// A retry without a network repeats the step that failed: login if no payment was ever
		// attempted, otherwise the payment.
		case STATE_NO_NETWORK:
			if (walletRequest == null) {
				doLogin();
			} else {
				submit();
			}
			break;
		case STATE_RETRY:
			showAccountDialog(mContext);
		default:
			break;
		}
	}

	/**
	 * The state is not reset first, since the branch below depends on it. Errors from either step
	 * are handled in the base, so only 200 bodies reach here, and the method always returns true.
	 */
	public final boolean handleResponse(NetworkResponse response) {

		boolean handle = super.handleResponse(response);
		if (!handle) {
			if (state == STATE_AUTH_REQUEST) {
				logWalletMessage("=== response String ==" + response.statusCode + response.body);

				authResponse = new AuthResponse(response.body);
				boolean pass = RequestSigner.verify(authResponse.getParams(), BaseRequest.getSecretKey(), authResponse.getSignature());
				if (pass) {
					showWalletSelectDialog(mContext);
				} else {
					result.setResult("40103", "Invalid secret key.");
					showOkDialog(STATE_ERROR, "Payment service is currently unavailable. Please try again later.");

				}
			} else {
				// Any state other than STATE_AUTH_REQUEST is read as a payment response. On
				// success the message adds the remaining wallet points and balance, the response
				// is saved to the bundle and the flow waits on the OK dialog.
				walletResponse = new Payment(response.body);
				boolean pass = RequestSigner.verify(walletResponse.getParams(), BaseRequest.getSecretKey(), walletResponse.getSignature());
				if (pass) {
					if (checkStatusWithDialog(walletResponse.getPaymentStatusCode())) {
						String message = "Congratulation! You have successful paid " + walletResponse.getCurrencyCode() + " "
								+ PaymentUtils.formatAmount(walletResponse.getAmount()) + " with your MOLPoints Wallet."
								+ " Remaining balance is " + PaymentUtils.formatCount(walletResponse.getWallet().getPoints())
								+ " MOLPoints/" + walletResponse.getWallet().getCurrencyCode() + " "
								+ PaymentUtils.formatAmount(walletResponse.getWallet().getBalance()) + ".";
						result.setResult("A10000", message);
						walletResponse.saveToBundle(result.getBundle());
						this.state = BasePaymentFlow.STATE_DIALOG_SHOWN;
						showOkDialog(this.state, message);
					}
				} else {
					result.setResult("40103", "Invalid secret key.");
					showOkDialog(STATE_ERROR, "Payment service is currently unavailable. Please try again later.");

				}
			}

		}
		return true;

	}

	/**
	 * Setting the credentials and logging in are the only way the flow moves from the login dialog
	 * to the auth request.
	 */
	public final void onCredentialsEntered(String email, String password) {
		super.onCredentialsEntered(email, password);
		authRequest.setCredentials(email, password);
		doLogin();
	}

	/**
	 * Each cancel from login or wallet selection opens a confirmation; a cancel inside that
	 * confirmation reopens the dialog it came from, and the no-network dialogs alternate until the
	 * user confirms.
	 */
	public final void onCancel() {
		super.onCancel();

		switch (state) {
		case STATE_WALLET_CANCEL:
			showWalletSelectDialog(mContext);
			break;
		case STATE_AUTH_SENT:
			showCancelDialog(STATE_AUTH_CANCEL);
			break;
		case STATE_WALLET_READY:
			showCancelDialog(STATE_WALLET_CANCEL);
			break;
		case STATE_NO_NETWORK:
			showCancelDialog(STATE_NO_NETWORK_CANCEL);
			break;
		case STATE_NO_NETWORK_CANCEL:
			showRetryDialog(STATE_NO_NETWORK, "No internet connection. Please open your internet connection and try again.");
			break;
		case STATE_RETRY:
			showCancelDialog(STATE_CANCEL_CONFIRM);
			break;
		case STATE_CANCEL_CONFIRM:
		case STATE_AUTH_CANCEL:
			showAccountDialog(mContext);
			break;
		default:
			break;
		}

	}

}
