// Stand-in for the Naver N store IAP package checker (com.nhn.android.appstore.iap.util): looks for the Naver app
// store on the device and its version.
package com.nhn.android.appstore.iap.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppstorePackageChecker
{
	static final String APPSTORE = "com.nhn.android.appstore";
	static final int MIN_VERSION = 100;

	public static boolean isAppStoreInstalled(Context context)
	{
		return version(context) >= 0;
	}

	public static boolean needAppstoreUpdate(Context context)
	{
		return version(context) < MIN_VERSION;
	}

	static int version(Context context)
	{
		try
		{
			return context.getPackageManager().getPackageInfo(APPSTORE, 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return -1;
		}
	}
}
