// Stand-in for Google Play services' GoogleApiClient: connects the device's test Google account to the APIs it was
// built with; the connection is reported on the main thread, as Play services does.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient
{
	final List<ConnectionCallbacks> callbacks;
	final List<Api> apis;
	boolean connected;

	GoogleApiClient(Builder builder)
	{
		callbacks = builder.callbacks;
		apis = builder.apis;
	}

	public boolean isConnected()
	{
		return connected;
	}

	public boolean hasConnectedApi(Api api)
	{
		return connected && apis.contains(api);
	}

	public void connect()
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				if (connected)
					return;
				connected = true;
				for (ConnectionCallbacks callback : callbacks)
					callback.onConnected(null);
			}
		});
	}

	public void disconnect()
	{
		connected = false;
	}

	public interface ConnectionCallbacks
	{
		void onConnected(android.os.Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener
	{
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder
	{
		final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
		final List<Api> apis = new ArrayList<Api>();

		public Builder(Context context)
		{
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callback)
		{
			callbacks.add(callback);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener)
		{
			return this;
		}

		public Builder addApi(Api api)
		{
			apis.add(api);
			return this;
		}

		public Builder addScope(Scope scope)
		{
			return this;
		}

		public GoogleApiClient build()
		{
			return new GoogleApiClient(this);
		}
	}
}
