// Stand-in for MobileAppTracking's install-referrer receiver: prints the referrer it receives.
package com.mobileapptracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Tracker extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		System.out.println("Tracker received " + intent.getAction() + " " + intent.getStringExtra("referrer"));
	}
}
