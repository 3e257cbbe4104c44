// Stand-in for Google Play services' AdvertisingIdClient: this device's advertising id.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient
{
	static final Info info = new Info(UUID.randomUUID().toString());

	public static Info getAdvertisingIdInfo(Context context) throws IOException, IllegalStateException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException
	{
		return info;
	}

	public static class Info
	{
		final String id;

		Info(String id)
		{
			this.id = id;
		}

		public String getId()
		{
			return id;
		}
	}
}
