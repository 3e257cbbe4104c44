// Stand-in for the CO SDK ("COSDK", set up by the cosdk.global.app.id/key/secret meta-data): a local test account
// signs in and its login is kept until logout.
package com.cosdk;

import android.app.Activity;

import java.util.UUID;

public class COSDK
{
	public interface LoginListener
	{
		// code 0: success
		void onLogin(int code, String message, String userKey, String accessToken);
	}

	static final String TEST_USER_KEY = "CO0000000001";
	static String appId;
	static String accessToken;

	public static void init(Activity activity, String globalAppId, String globalAppKey, String globalAppSecret)
	{
		appId = globalAppId != null && globalAppKey != null && globalAppSecret != null ? globalAppId : null;
	}

	public static void login(LoginListener listener)
	{
		if (appId == null)
		{
			listener.onLogin(-1, "not initialized", null, null);
			return;
		}
		accessToken = "co-" + UUID.randomUUID();
		listener.onLogin(0, "success", TEST_USER_KEY, accessToken);
	}

	public static boolean isLogin()
	{
		return accessToken != null;
	}

	public static String getUserKey()
	{
		return accessToken == null ? null : TEST_USER_KEY;
	}

	public static String getAccessToken()
	{
		return accessToken;
	}

	public static void logout()
	{
		accessToken = null;
	}
}
