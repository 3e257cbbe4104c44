// Stand-in for the Facebook SDK 3.x RequestBatch: runs its Graph API calls and gives each answer to its callback on
// the main thread, as the SDK's async task does.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class RequestBatch
{
	final List<Request> requests = new ArrayList<Request>();

	public void setTimeout(int timeoutInMilliseconds)
	{
	}

	public void add(Request request)
	{
		requests.add(request);
	}

	public void executeAsync()
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				for (Request request : requests)
					request.callback.onCompleted(request.execute());
			}
		});
	}
}
