package com.galvera.Galvera.view.videoplayer.overlays;

import android.content.Intent;
import android.os.Bundle;

import com.galvera.Galvera.communication.ActivityResultCallback;

final class HeaderResultCallback
    implements ActivityResultCallback
{
    final VideoHeaderOverlay header;

    HeaderResultCallback(VideoHeaderOverlay header)
    {
        this.header = header;
    }

    @Override
    public final void onResult(int resultCode, Intent data, Bundle extras)
    {
    }
}
