package com.jalbenex.payment.util;

import android.util.Log;

public final class PaymentLog
{
	// on in test mode (MOLPayment.setTestMode)
	public static boolean enabled = false;

	public static void log(String tag, String message)
	{
		if (enabled)
			Log.d(tag, message);
	}
}
