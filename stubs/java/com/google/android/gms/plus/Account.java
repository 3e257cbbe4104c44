// Stand-in for Google Play services' Plus Account API: the device's test Google account, the app's default account.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

public class Account
{
	static final String ACCOUNT_NAME = "soulking.tester@gmail.com";

	public String getAccountName(GoogleApiClient client)
	{
		return client.hasConnectedApi(Plus.API) ? ACCOUNT_NAME : null;
	}

	public void clearDefaultAccount(GoogleApiClient client)
	{
		System.out.println("Plus clearDefaultAccount " + ACCOUNT_NAME);
	}
}
