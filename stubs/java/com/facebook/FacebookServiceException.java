// Stand-in for the Facebook SDK 3.x FacebookServiceException: Facebook answered a dialog with an error.
package com.facebook;

public class FacebookServiceException extends FacebookException
{
	final FacebookRequestError error;

	public FacebookServiceException(FacebookRequestError error, String message)
	{
		super(message);
		this.error = error;
	}

	public FacebookRequestError getRequestError()
	{
		return error;
	}
}
