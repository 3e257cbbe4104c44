// Stand-in for Google Play services' GoogleAuthUtil: OAuth tokens for the device's test Google account.
package com.google.android.gms.auth;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class GoogleAuthUtil
{
	static final Set<String> tokens = new HashSet<String>();

	public static synchronized String getTokenWithNotification(Context context, String accountName, String scope, Bundle extras) throws IOException, UserRecoverableNotifiedException, GoogleAuthException
	{
		if (!"soulking.tester@gmail.com".equals(accountName))
			throw new GoogleAuthException("BadUsername");
		String token = "ya29." + UUID.randomUUID();
		tokens.add(token);
		return token;
	}

	public static synchronized void clearToken(Context context, String token) throws GoogleAuthException, IOException
	{
		tokens.remove(token);
	}
}
