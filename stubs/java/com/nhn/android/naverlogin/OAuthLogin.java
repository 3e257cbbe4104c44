// Stand-in for the Naver Login SDK (com.nhn.android.naverlogin.OAuthLogin): a local test account signs in, and the
// profile API (https://openapi.naver.com/v1/nid/me) answers from its small data.
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;

import com.nhn.android.naverlogin.data.OAuthLoginState;

import java.util.UUID;

public class OAuthLogin
{
	static final OAuthLogin instance = new OAuthLogin();
	String clientId;
	String accessToken;

	public static OAuthLogin getInstance()
	{
		return instance;
	}

	public void init(Context context, String clientId, String clientSecret, String clientName)
	{
		this.clientId = clientId;
	}

	public void startOauthLoginActivity(Activity activity, OAuthLoginHandler handler)
	{
		if (clientId != null && !clientId.isEmpty())
			accessToken = "naver-" + UUID.randomUUID();
		handler.run(accessToken != null);
	}

	public OAuthLoginState getState(Context context)
	{
		return clientId == null ? OAuthLoginState.NEED_INIT : accessToken == null ? OAuthLoginState.NEED_LOGIN : OAuthLoginState.OK;
	}

	public String getAccessToken(Context context)
	{
		return accessToken;
	}

	public void logout(Context context)
	{
		accessToken = null;
	}

	// Must run off the UI thread, as the real call goes to the network
	public String requestApi(Context context, String accessToken, String url)
	{
		if (accessToken == null || !accessToken.equals(this.accessToken))
			return "{\"resultcode\":\"024\",\"message\":\"Authentication failed\"}";
		if (!url.equals("https://openapi.naver.com/v1/nid/me"))
			return "{\"resultcode\":\"404\",\"message\":\"Not Found\"}";
		return "{\"resultcode\":\"00\",\"message\":\"success\",\"response\":{\"id\":\"31337001\",\"enc_id\":\"e5a1c0ffee31337001\","
				+ "\"email\":\"tester@naver.com\",\"nickname\":\"naver tester\",\"profile_image\":\"https://phinf.pstatic.net/31337001.png\",\"gender\":\"F\"}}";
	}
}
