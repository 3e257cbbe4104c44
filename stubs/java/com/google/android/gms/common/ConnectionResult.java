// Stand-in for Google Play services' ConnectionResult: why a GoogleApiClient did not connect, and its resolution.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class ConnectionResult
{
	public static final int SUCCESS = 0;
	final int errorCode;
	final PendingIntent resolution;

	public ConnectionResult(int errorCode, PendingIntent resolution)
	{
		this.errorCode = errorCode;
		this.resolution = resolution;
	}

	public boolean hasResolution()
	{
		return resolution != null;
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException
	{
		if (hasResolution())
			activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
	}
}
