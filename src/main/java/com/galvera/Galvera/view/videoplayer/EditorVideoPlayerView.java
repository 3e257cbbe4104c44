package com.galvera.Galvera.view.videoplayer;

import android.content.Context;

import com.galvera.Galvera.data.recording.RecordingFileType;
import com.galvera.Galvera.data.recording.RecordingSessions;

// The player of the recording being edited
public class EditorVideoPlayerView extends GalveraGenericVideoPlayerView
{
    public EditorVideoPlayerView(Context context)
    {
        super(context, null);
    }

    // The recording was trimmed: its trimmed tracks are the ones edited
    public boolean isTrimmed()
    {
        return !RecordingSessions.getCurrent().getFiles(RecordingFileType.VIDEO_TRIMMED).isEmpty();
    }
}
