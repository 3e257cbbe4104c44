// Stand-in for GrowMobile's install-referrer receiver: prints the referrer it receives.
package com.growmobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GrowMobileInstallReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		System.out.println("GrowMobileInstallReceiver received " + intent.getAction() + " " + intent.getStringExtra("referrer"));
	}
}
