package com.galvera.Galvera.view.videoplayer.overlays;

import android.content.DialogInterface;

import com.galvera.Galvera.data.recording.RecordingFileType;
import com.galvera.Galvera.view.videoplayer.EditorVideoPlayerView;

final class CommentaryConfirmListener
    implements DialogInterface.OnClickListener
{
    final FaceCamEditorOverlay overlay;

    CommentaryConfirmListener(FaceCamEditorOverlay overlay)
    {
        this.overlay = overlay;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        if (((EditorVideoPlayerView)this.overlay.overlayHost).isTrimmed())
            this.overlay.clipStore.removeFiles(RecordingFileType.CAMERA_TRIMMED);
        else
            this.overlay.clipStore.removeFiles(RecordingFileType.CAMERA);
        this.overlay.reset();
    }
}
