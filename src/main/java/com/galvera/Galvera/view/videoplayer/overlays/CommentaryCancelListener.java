package com.galvera.Galvera.view.videoplayer.overlays;

import android.content.DialogInterface;

final class CommentaryCancelListener
    implements DialogInterface.OnClickListener
{
    final FaceCamEditorOverlay overlay;

    CommentaryCancelListener(FaceCamEditorOverlay overlay)
    {
        this.overlay = overlay;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
