package net.zalvovan.m.billing.raven.impl.google.googleplay;

public class Base64 {

	public static String encode(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}
}
