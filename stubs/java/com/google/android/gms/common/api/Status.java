// Stand-in for Google Play services' Status: the status code of an API call.
package com.google.android.gms.common.api;

public class Status
{
	final int statusCode;

	public Status(int statusCode)
	{
		this.statusCode = statusCode;
	}

	public int getStatusCode()
	{
		return statusCode;
	}

	public boolean isSuccess()
	{
		return statusCode <= CommonStatusCodes.SUCCESS;
	}

	@Override
	public String toString()
	{
		return "Status{statusCode=" + statusCode + "}";
	}
}
