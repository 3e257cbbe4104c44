// Stand-in for the Facebook SDK 3.x AppEventsLogger: the app-activation event for Facebook's ad measurement.
package com.facebook;

import android.content.Context;

public class AppEventsLogger
{
	public static void activateApp(Context context, String applicationId)
	{
		System.out.println("Facebook activateApp " + applicationId);
	}
}
