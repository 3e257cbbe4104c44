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

    public LoadingSpinnerOverlay(Context context)
    {
        super(context);
        this.states.clear();
        addState(PlayerState.INIT);
        addState(PlayerState.BUFFERING);
        this.spinner = new ProgressBar(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.spinner.setLayoutParams(params);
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
