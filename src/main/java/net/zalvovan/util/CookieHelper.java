/*
 * Writes and clears WebView cookies through CookieManager, keeping a process-wide
 * CookieSyncManager running behind a static started flag. Every write path starts syncing on first
 * use and ends with a sync call, so start need not be called first. stop halts syncing until the
 * next start.
 */
package net.zalvovan.util;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class CookieHelper {

	/**
	 * Guards start and stop so the sync manager is created and started at most once between stops.
	 */
	private static boolean isStart = false;

	public static void start(Context context) {
		if (!isStart) {
			CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
			cookieSyncManager.startSync();
			isStart = true;
		}
	}

	public static void stop() {

		if (isStart) {

			CookieSyncManager cookieSyncManager = CookieSyncManager.getInstance();
			cookieSyncManager.stopSync();
			isStart = false;

		}
	}

	public static void setCookie(Context context, String domain, String key, String value) {

		if (!isStart) {
			start(context);
		}

		try {

			CookieManager cookieManager = CookieManager.getInstance();

			// The value is form-encoded as UTF-8, e.g. "a b&c" becomes "a+b%26c", so a ';' or '='
			// in it cannot split the cookie string.
			String cookie = String.format("%s=%s; path=/; domain=%s; sessionOnly=TRUE;", key, URLEncoder.encode(value, "UTF-8"), domain);

			cookieManager.setCookie(domain, cookie);

		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();

		} catch (Exception e) {

			e.printStackTrace();

		}

		CookieSyncManager.getInstance().sync();
	}

	public static void setCookies(Context context, String domain, Map<String, String> values) {

		if (!isStart) {
			start(context);
		}

		if (values == null) {
			values = new HashMap<String, String>();
		}

		// Adds the default locale, e.g. "en_US", under NS_Lang; when the caller passes a map, this
		// entry is written into that map.
		values.put("NS_Lang", Locale.getDefault().toString());

		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		Set<String> keyset = values.keySet();

		for (String key : keyset) {

			String value = values.get(key);

			// Null or empty values are stored as an empty cookie value rather than skipped, which
			// keeps URLEncoder.encode from receiving null.
			if (TextUtils.isEmpty(value)) {
				value = new String();
			}

			try {

				value = URLEncoder.encode(value, "UTF-8");

				String cookie = String.format("%s=%s; path=/; domain=%s; sessionOnly=TRUE;", key, value, domain);

				cookieManager.setCookie(domain, cookie);

			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();

			} catch (Exception e) {

				e.printStackTrace();

			}

		}

		CookieSyncManager.getInstance().sync();
	}

	public static void clearCookiesForDomain(Context context, String domain) {

		if (!isStart) {
			start(context);
		}

		CookieManager cookieManager = CookieManager.getInstance();
		String cookies = cookieManager.getCookie(domain);

		if (cookies != null) {

			// e.g. "a=1; b=2" yields names "a" and "b", each rewritten with an empty value and a
			// past expiry so removeExpiredCookie can drop it. Nothing is synced when the domain
			// has no cookies.
			String[] splitCookies = cookies.split(";");

			for (String s : splitCookies) {

				String[] cookieParts = s.split("=");

				if (cookieParts.length > 0) {

					String newCookie = cookieParts[0].trim() + "=;expires=" + "Sat, 1 Jan 2000 00:00:01 UTC;";
					cookieManager.setCookie(domain, newCookie);

				}
			}

			cookieManager.removeExpiredCookie();
			CookieSyncManager.getInstance().sync();
		}
	}
}
