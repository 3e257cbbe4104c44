package com.galvera.Galvera.view;

import android.app.Activity;
import android.content.Intent;

import com.galvera.Galvera.communication.ActivityProvider;

public final class GameLauncher
{
    public static void launch(String packageName)
    {
        Activity activity = ActivityProvider.getCurrentActivity();
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null)
            activity.startActivity(intent);
    }
}
