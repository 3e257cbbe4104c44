package com.galvera.Galvera.view.videoplayer.overlays;

import android.content.Intent;
import android.os.Bundle;

import com.galvera.Galvera.communication.ActivityResultCallback;

final class OverlayResultCallback
    implements ActivityResultCallback
{
    final ResultOverlay overlay;

    OverlayResultCallback(ResultOverlay paramOverlay)
    {
        this.overlay = paramOverlay;
    }

    @Override
    public final void onResult(int paramInt, Intent paramIntent, Bundle paramBundle)
    {
    }
}
