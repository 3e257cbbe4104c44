// Stand-in for Google Play services' UserRecoverableNotifiedException.
package com.google.android.gms.auth;

public class UserRecoverableNotifiedException extends GoogleAuthException
{
	public UserRecoverableNotifiedException(String message)
	{
		super(message);
	}
}
