package com.galvera.Galvera.data.recording;

import com.galvera.Galvera.communication.ActivityProvider;

import java.io.File;

public final class RecordingSessions
{
    private static RecordingSession current;

    // The last recording, kept in the app's cache for the editor
    public static RecordingSession getCurrent()
    {
        if (current == null)
            current = new RecordingSession(new File(ActivityProvider.getCurrentActivity().getCacheDir(), "galvera/recording"));
        return current;
    }
}
