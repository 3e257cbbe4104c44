package com.galvera.Galvera.data.recording;

import java.util.Locale;

// The tracks of a recording; a file of a track is named <type>.<part>.mp4
public enum RecordingFileType
{
    VIDEO, VIDEO_TRIMMED, CAMERA, CAMERA_TRIMMED;

    final String prefix = name().toLowerCase(Locale.US) + ".";
}
