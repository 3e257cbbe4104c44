package com.galvera.Galvera.view.videoplayer.overlays;

import android.content.DialogInterface;

final class CommentaryCancelListener
    implements DialogInterface.OnClickListener
{
    final FaceCamEditorOverlay overlay;

    CommentaryCancelListener(FaceCamEditorOverlay paramOverlay)
    {
        this.overlay = paramOverlay;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
    }
}
