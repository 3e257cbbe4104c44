package com.galvera.Galvera.view.videoplayer;

import android.content.Context;

// The player of shared clips: its overlays report what the viewer does (EventDispatcher)
public class ReportingVideoPlayerView extends GalveraGenericVideoPlayerView
{
    public ReportingVideoPlayerView(Context context)
    {
        super(context, null);
    }
}
