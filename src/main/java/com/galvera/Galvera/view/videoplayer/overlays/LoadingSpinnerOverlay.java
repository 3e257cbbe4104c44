package com.galvera.Galvera.view.videoplayer.overlays;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.galvera.Galvera.view.videoplayer.OverlayViewBase;
import com.galvera.Galvera.view.videoplayer.PlayerState;

public final class LoadingSpinnerOverlay extends OverlayViewBase
{
    private ProgressBar spinner;

    public LoadingSpinnerOverlay(Context paramContext)
    {
        super(paramContext);
        this.states.clear();
        addState(PlayerState.INIT);
        addState(PlayerState.BUFFERING);
        this.spinner = new ProgressBar(paramContext);
        RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
        localLayoutParams.addRule(13);
        this.spinner.setLayoutParams(localLayoutParams);
    }

    @Override
    public final View getView()
    {
        return this.spinner;
    }

    @Override
    public final String getOverlayName()
    {
        return "loadingspinner";
    }
}
