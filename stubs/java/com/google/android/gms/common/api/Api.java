// Stand-in for Google Play services' Api: one service a GoogleApiClient can be built with.
package com.google.android.gms.common.api;

public class Api
{
	final String name;

	public Api(String name)
	{
		this.name = name;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
