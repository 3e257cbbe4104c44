// Stand-in for Google Play services' GooglePlayServicesUtil: the services are always there on this device.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil
{
	public static int isGooglePlayServicesAvailable(Context context)
	{
		return ConnectionResult.SUCCESS;
	}

	public static void showErrorNotification(int errorCode, Context context)
	{
		System.out.println("GooglePlayServices error notification " + errorCode);
	}
}
