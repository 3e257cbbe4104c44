/*
 * Wraps a caller's PaymentListener. Each onBack call is passed on if a listener was set, and the
 * PIN dialog's entered input is then cleared.
 */
package com.jalbenex.payment.callback;

import android.content.Context;
import android.os.Bundle;

import com.jalbenex.payment.PaymentListener;
import com.jalbenex.payment.ui.PinInputDialog;

public final class ForwardingPaymentListener implements PaymentListener {

	private Context mContext;
	private PaymentListener listener;

	public final void init(Context context, PaymentListener l) {

		listener = l;
		mContext = context;

	}

	public final void onBack(int mode, Bundle bundle) {
		if (listener != null) {
			listener.onBack(mode, bundle);
		}
		// This runs even when no listener was set, so PIN input is cleared after every result.
		PinInputDialog.clearInputs();

	}
}
