/*
 * Events a payment flow receives from its dialogs and network requests; BasePaymentFlow implements
 * all of them.
 */
package com.jalbenex.payment.callback;

import com.android.network.NetworkResponse;

public interface PaymentCallback {

	public void onStart();

	public void submit();

	public void onRetry();

	public void onPause();

	public void onCancel();

	public void onDestroy();

	public boolean handleResponse(NetworkResponse response);

	public void onCredentialsEntered(String emailOrPin, String passwordOrSerialNo);

	public void onSuccess();

}
