// Stand-in for the Facebook SDK 3.x Session: the Facebook login of the device's test account. A login with UI signs the
// test account in and caches its token, as the SDK does; a login without UI opens only from that cache.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class Session
{
	static Session activeSession;
	final SharedPreferences cache;
	final String applicationId;
	final List<StatusCallback> callbacks = new CopyOnWriteArrayList<StatusCallback>();
	SessionState state = SessionState.CREATED;

	Session(Activity activity)
	{
		cache = activity.getSharedPreferences("com.facebook.SharedPreferencesTokenCachingStrategy.DEFAULT_KEY", Context.MODE_PRIVATE);
		try
		{
			applicationId = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("com.facebook.sdk.ApplicationId");
		}
		catch (PackageManager.NameNotFoundException e)
		{
			throw new FacebookException(e.toString());
		}
	}

	public static Session getActiveSession()
	{
		return activeSession;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback)
	{
		return openActiveSession(activity, allowLoginUI, null, callback);
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions, StatusCallback callback)
	{
		Session session = new Session(activity);
		if (session.getAccessToken() == null)
		{
			if (!allowLoginUI)
				return null;
			session.cache.edit().putString("token", "EAAB" + UUID.randomUUID().toString().replace("-", "")).commit();
			System.out.println("Facebook login " + Request.ME[1] + " permissions " + permissions);
		}
		activeSession = session;
		session.callbacks.add(callback);
		session.setState(SessionState.OPENED);
		return session;
	}

	void setState(final SessionState state)
	{
		this.state = state;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				for (StatusCallback callback : callbacks)
					callback.call(Session.this, state, null);
			}
		});
	}

	public boolean isOpened()
	{
		return state == SessionState.OPENED;
	}

	public String getApplicationId()
	{
		return applicationId;
	}

	public String getAccessToken()
	{
		return cache.getString("token", null);
	}

	public void removeCallback(StatusCallback callback)
	{
		callbacks.remove(callback);
	}

	public void closeAndClearTokenInformation()
	{
		cache.edit().clear().commit();
		setState(SessionState.CLOSED);
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
		return false;
	}

	@Override
	public String toString()
	{
		return "{Session state:" + state + ", appId:" + applicationId + "}";
	}

	public interface StatusCallback
	{
		void call(Session session, SessionState state, Exception exception);
	}
}
