// Stand-in for Google Play services' PendingResult: the result of an API call, given to its callback on the main thread.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R>
{
	final R result;

	public PendingResult(R result)
	{
		this.result = result;
	}

	public void setResultCallback(final ResultCallback<R> callback)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				callback.onResult(result);
			}
		});
	}
}
