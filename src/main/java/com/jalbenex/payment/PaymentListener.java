package com.jalbenex.payment;

import android.os.Bundle;

// The result of a payment flow; mode 1 PIN, 2 wallet, 3 query. Keys: result ("A10000" is paid), resultInfo, and the
// payment's fields (referenceId, amount, paymentId, currencyCode, ...)
public interface PaymentListener
{
	public void onBack(int mode, Bundle result);
}
