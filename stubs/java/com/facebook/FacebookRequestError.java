// Stand-in for the Facebook SDK 3.x FacebookRequestError: the error a Graph API call answered.
package com.facebook;

public class FacebookRequestError
{
	final int errorCode;
	final String errorMessage;

	public FacebookRequestError(int errorCode, String errorMessage)
	{
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	@Override
	public String toString()
	{
		return "{HttpStatus: 400, errorCode: " + errorCode + ", errorType: OAuthException, errorMessage: " + errorMessage + "}";
	}
}
