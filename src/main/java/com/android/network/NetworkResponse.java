package com.android.network;

// What the payment server answered: the HTTP status (408 on a timeout), the body of a 200, else the error text
public final class NetworkResponse
{
	public int statusCode;
	public String body;
	public String error;
}
