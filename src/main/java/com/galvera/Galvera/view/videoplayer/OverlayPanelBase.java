package com.galvera.Galvera.view.videoplayer;

import android.content.Context;

// A panel over the player (header, bottom bar): shown and hidden with the player's states like any overlay
public abstract class OverlayPanelBase extends OverlayViewBase
{
    public OverlayPanelBase(Context context)
    {
        super(context);
    }
}
