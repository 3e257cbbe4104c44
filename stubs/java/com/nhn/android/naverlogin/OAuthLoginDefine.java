// Stand-in for the Naver Login SDK's settings (com.nhn.android.naverlogin.OAuthLoginDefine).
package com.nhn.android.naverlogin;

public class OAuthLoginDefine
{
	public static int TIMEOUT = 10000;
}
