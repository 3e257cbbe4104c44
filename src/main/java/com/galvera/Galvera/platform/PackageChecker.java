package com.galvera.Galvera.platform;

import android.content.pm.PackageManager;

import com.galvera.Galvera.communication.ActivityProvider;

public final class PackageChecker
{
    public static boolean isInstalled(String packageName)
    {
        try
        {
            ActivityProvider.getCurrentActivity().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }
}
