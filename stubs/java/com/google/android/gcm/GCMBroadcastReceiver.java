// Stand-in for the GCM client library's GCMBroadcastReceiver (gcm.jar): hands each GCM intent to the app's
// GCM intent service.
package com.google.android.gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		GCMBaseIntentService.runIntentInService(context, intent, getGCMIntentServiceClassName(context));
		setResult(Activity.RESULT_OK, null, null);
	}

	protected String getGCMIntentServiceClassName(Context context)
	{
		return context.getPackageName() + ".GCMIntentService";
	}
}
