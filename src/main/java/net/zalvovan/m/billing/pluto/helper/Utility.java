package net.zalvovan.m.billing.pluto.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

public class Utility {

	private static boolean isDebuggable = false;

	public static void setDebuggable(boolean debuggable) {
		isDebuggable = debuggable;
	}

	public static void logIAP(String tag, String msg) {
		if (isDebuggable)
			Log.i(tag, msg);
	}

	public static void showToast(Context context, String msg) {
		if (msg != null && msg.length() > 0)
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	// a <meta-data> string of the application, or null
	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData == null ? null : info.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
