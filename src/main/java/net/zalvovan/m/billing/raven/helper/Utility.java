package net.zalvovan.m.billing.raven.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

public class Utility {

	// a <meta-data> string of the application, or null
	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData == null ? null : info.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	// MD5 of the text as lower-case hex
	public static String generateMD5Encoding(String text) {
		StringBuffer sb = new StringBuffer();
		try {
			byte[] output = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			for (int i = 0; i < output.length; i++)
				sb.append(Integer.toString((output[i] & 0xff) + 0x100, 16).substring(1));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
