// Stand-in for the GCM client library's GCMRegistrar (gcm.jar), with the Google Services Framework's part of
// registration: register answers with a registration id for this app and sender, broadcast to the app's receiver.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;

import java.util.Arrays;
import java.util.UUID;

public final class GCMRegistrar
{
	static final String PERMISSION_GCM_INTENTS = "com.google.android.c2dm.permission.SEND";

	public static void checkDevice(Context context)
	{
		if (Build.VERSION.SDK_INT < 8)
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
	}

	// The app defines <package>.permission.C2D_MESSAGE and its REGISTRATION/RECEIVE receivers require the SEND permission
	public static void checkManifest(Context context)
	{
		PackageManager packageManager = context.getPackageManager();
		String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
		try
		{
			packageManager.getPermissionInfo(permission, PackageManager.GET_PERMISSIONS);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			throw new IllegalStateException("Application does not define permission " + permission);
		}
		for (String action : new String[] { "com.google.android.c2dm.intent.REGISTRATION", "com.google.android.c2dm.intent.RECEIVE" })
		{
			Intent intent = new Intent(action).setPackage(context.getPackageName());
			if (packageManager.queryBroadcastReceivers(intent, 0).isEmpty())
				throw new IllegalStateException("No receivers for action " + action);
			for (ResolveInfo receiver : packageManager.queryBroadcastReceivers(intent, 0))
				if (!PERMISSION_GCM_INTENTS.equals(receiver.activityInfo.permission))
					throw new IllegalStateException("Receiver " + receiver.activityInfo.name + " is not set with permission " + PERMISSION_GCM_INTENTS);
		}
	}

	public static void register(Context context, String... senderIds)
	{
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String registrationId = "APA91b" + UUID.nameUUIDFromBytes((context.getPackageName() + Arrays.toString(senderIds) + androidId).getBytes()).toString().replace("-", "");
		context.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").setPackage(context.getPackageName())
				.addCategory(context.getPackageName()).putExtra("registration_id", registrationId));
	}

	public static boolean isRegistered(Context context)
	{
		return getRegistrationId(context).length() > 0;
	}

	public static String getRegistrationId(Context context)
	{
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).getString("regId", "");
	}

	static void setRegistrationId(Context context, String registrationId)
	{
		context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).edit().putString("regId", registrationId).commit();
	}

	public static void onDestroy(Context context)
	{
	}
}
