package com.galvera.Galvera.view.videoplayer.overlays;

import android.content.Intent;
import android.os.Bundle;

import com.galvera.Galvera.communication.ActivityResultCallback;

final class OverlayResultCallback
    implements ActivityResultCallback
{
    final ResultOverlay overlay;

    OverlayResultCallback(ResultOverlay overlay)
    {
        this.overlay = overlay;
    }

    @Override
    public final void onResult(int resultCode, Intent data, Bundle extras)
    {
    }
}
