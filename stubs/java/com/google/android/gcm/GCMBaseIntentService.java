// Stand-in for the GCM client library's GCMBaseIntentService (gcm.jar): the app's intent service that gets the
// registration answer (onRegistered / onUnregistered / onError) and each message (onMessage).
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

public abstract class GCMBaseIntentService extends IntentService
{
	private static PowerManager.WakeLock wakeLock;

	protected GCMBaseIntentService(String... senderIds)
	{
		super("GCMIntentService");
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	@Override
	public final void onHandleIntent(Intent intent)
	{
		try
		{
			Context context = getApplicationContext();
			if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction()))
			{
				String registrationId = intent.getStringExtra("registration_id");
				if (registrationId != null)
				{
					GCMRegistrar.setRegistrationId(context, registrationId);
					onRegistered(context, registrationId);
				}
				else if (intent.getStringExtra("unregistered") != null)
				{
					String old = GCMRegistrar.getRegistrationId(context);
					GCMRegistrar.setRegistrationId(context, "");
					onUnregistered(context, old);
				}
				else
					onError(context, intent.getStringExtra("error"));
			}
			else if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction()) && intent.getStringExtra("message_type") == null)
				onMessage(context, intent);
		}
		finally
		{
			synchronized (GCMBaseIntentService.class)
			{
				if (wakeLock != null && wakeLock.isHeld())
					wakeLock.release();
			}
		}
	}

	static void runIntentInService(Context context, Intent intent, String className)
	{
		synchronized (GCMBaseIntentService.class)
		{
			if (wakeLock == null)
				wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "GCM_LIB");
		}
		wakeLock.acquire();
		intent.setClassName(context, className);
		context.startService(intent);
	}
}
