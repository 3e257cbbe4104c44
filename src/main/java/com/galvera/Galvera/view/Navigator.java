package com.galvera.Galvera.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.galvera.Galvera.communication.ActivityProvider;
import com.galvera.Galvera.communication.ActivityResultCallback;

// Opens a Galvera screen by its path (e.g. /users/<id>); callback hears when none can be shown
public final class Navigator
{
    public static void openPath(String path, ActivityMode mode, ActivityResultCallback callback)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("galvera://" + path));
        if (mode == ActivityMode.OLD_OR_NEW_ACTIVITY)
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        try
        {
            ActivityProvider.getCurrentActivity().startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            callback.onResult(Activity.RESULT_CANCELED, null, null);
        }
    }
}
