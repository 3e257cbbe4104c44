package com.galvera.Galvera.view.videoplayer;

import com.galvera.Galvera.data.Video;

// An overlay that shows something of the clip being played
public interface VideoOverlay
{
    void bindClip(Video clip);
}
