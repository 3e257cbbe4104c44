package com.galvera.Galvera.view.videoplayer.overlays;

import android.content.Context;

import com.galvera.Galvera.view.videoplayer.OverlayViewBase;
import com.galvera.Galvera.view.videoplayer.PlayerState;

// The overlay shown when the clip has played to its end (its views are not in this tree)
public abstract class ResultOverlay extends OverlayViewBase
{
    public ResultOverlay(Context context)
    {
        super(context);
        this.states.clear();
        addState(PlayerState.COMPLETED);
    }
}
