package com.galvera.Galvera.communication;

import android.app.Activity;

import java.lang.ref.WeakReference;

// The activity Galvera's views are shown on: dialogs, launched screens and package lookups go through it
public final class ActivityProvider
{
    private static WeakReference<Activity> current = new WeakReference<Activity>(null);

    public static Activity getCurrentActivity()
    {
        return current.get();
    }

    public static void setCurrentActivity(Activity activity)
    {
        current = new WeakReference<Activity>(activity);
    }
}
