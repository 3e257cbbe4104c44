// Stand-in for the Naver Login SDK's token state (com.nhn.android.naverlogin.data.OAuthLoginState).
package com.nhn.android.naverlogin.data;

public enum OAuthLoginState
{
	NEED_INIT, NEED_LOGIN, OK
}
