// Stand-in for KT Olleh Market's in-app billing activity (com.kt.olleh.inapp): a purchase is answered as the Olleh
// Market would, UNPAID by default (the user cancels: OnError); a test may set paid.
package com.kt.olleh.inapp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class KTInAppActivity extends Activity
{
	public static boolean paid;

	OnInAppListener listener;

	public void init(OnInAppListener listener)
	{
		this.listener = listener;
	}

	public void purchase(final String appId, final String itemId)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				if (paid)
					listener.OnResultPurchase("KT" + System.currentTimeMillis(), appId, itemId);
				else
					listener.OnError("USER_CANCEL", "the user cancelled the payment");
			}
		});
	}
}
