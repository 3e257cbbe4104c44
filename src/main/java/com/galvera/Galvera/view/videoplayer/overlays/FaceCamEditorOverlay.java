package com.galvera.Galvera.view.videoplayer.overlays;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.galvera.Galvera.R;
import com.galvera.Galvera.view.videoplayer.EditorVideoPlayerView;
import com.galvera.Galvera.view.videoplayer.GalveraGenericVideoPlayerView;
import com.galvera.Galvera.view.videoplayer.PlayerState;
import com.galvera.Galvera.view.videoplayer.VideoOverlayListener;

public final class FaceCamEditorOverlay extends DraggableOverlay implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, VideoOverlayListener
{
    private RelativeLayout container;
    private RelativeLayout faceCamContainer;
    private GalveraGenericVideoPlayerView videoPlayer = null;
    private RelativeLayout trashcanLayout;
    private ImageButton trashcanButton;
    com.galvera.Galvera.data.recording.RecordingSession clipStore = null;
    private float aspectRatio = 0.0F;
    private boolean trashcanActive = false;

    public FaceCamEditorOverlay(Context paramContext)
    {
        super(paramContext);
        this.container = new RelativeLayout(paramContext);
        this.clipStore = com.galvera.Galvera.data.recording.RecordingSessions.getCurrent();
        RelativeLayout localRelativeLayout = (RelativeLayout)inflate(R.layout.galvera_video_facecam_player);
        this.container.addView(localRelativeLayout);
        initPanel(localRelativeLayout);
        int i = (int)(10.0F * this.context.getResources().getDisplayMetrics().density);
        this.padding = new Rect(i, 9 * i, i, 5 * i);
        this.margin = new Rect(i, i, i, i);
        this.panel.setPadding(this.padding.left, this.padding.top, this.padding.right, this.padding.bottom);
        this.faceCamContainer = ((RelativeLayout)this.container.findViewById(R.id.galveraFaceCamVideoPlayerContainer));
        this.videoPlayer = ((GalveraGenericVideoPlayerView)this.container.findViewById(R.id.galveraFaceCamVideoPlayer));
        this.videoPlayer.setZOrderMediaOverlay(true);
        addTouchTarget(this.videoPlayer);
        VideoView localVideoView = this.videoPlayer.getVideoView();
        if (localVideoView != null)
        {
            localVideoView.setOnPreparedListener(this);
            localVideoView.setOnErrorListener(this);
        }
    }

    final void reset()
    {
        this.container.removeAllViews();
        this.videoPlayer = null;
        this.overlayHost.setVolume(1.0F, 1.0F);
    }

    @Override
    protected final void onDragEnd(MotionEvent paramMotionEvent)
    {
        super.onDragEnd(paramMotionEvent);
        this.container.removeView(this.trashcanLayout);
        com.galvera.Galvera.util.Utils.saveFaceCamPosition(this.overlayData, this.clipStore);
        if (this.trashcanActive)
        {
            AlertDialog.Builder localBuilder = new AlertDialog.Builder(com.galvera.Galvera.communication.ActivityProvider.getCurrentActivity());
            localBuilder.setMessage("Remove Commentary track?").setPositiveButton("Yes", new CommentaryConfirmListener(this)).setNegativeButton("No", new CommentaryCancelListener(this));
            localBuilder.show();
            this.trashcanActive = false;
        }
        this.overlayHost.findOverlay("editorbuttons").show();
        this.overlayHost.findOverlay("editor-playback-buttons").show();
    }

    @Override
    public final void onPlaybackSeek(GalveraGenericVideoPlayerView paramGalveraGenericVideoPlayerView, int paramInt1, int paramInt2)
    {
        if ((this.videoPlayer != null) && (this.videoPlayer.isPlaying()) && (Math.abs(paramGalveraGenericVideoPlayerView.getCurrentPosition() - this.videoPlayer.getCurrentPosition()) > 300))
            this.videoPlayer.seekTo(paramInt1);
    }

    @Override
    public final void onPlayerStateChanged(GalveraGenericVideoPlayerView paramGalveraGenericVideoPlayerView, PlayerState paramState)
    {
        if (this.videoPlayer != null)
        {
            if (paramState == PlayerState.PAUSED)
            {
                this.videoPlayer.pause();
            }
            else if (paramState == PlayerState.STARTED)
            {
                this.videoPlayer.setZOrderMediaOverlay(true);
                this.videoPlayer.start();
            }
            else if (paramState == PlayerState.STOPPED)
            {
                this.videoPlayer.stop();
            }
        }
        super.onPlayerStateChanged(paramGalveraGenericVideoPlayerView, paramState);
    }

    @Override
    public final void seekTo(int paramInt)
    {
        if (this.videoPlayer != null)
            this.videoPlayer.seekTo(paramInt);
    }

    @Override
    protected final void onDragStart(MotionEvent paramMotionEvent)
    {
        super.onDragStart(paramMotionEvent);
        this.overlayHost.findOverlay("editorbuttons").hide();
        this.overlayHost.findOverlay("editor-playback-buttons").hide();
        if (this.trashcanLayout == null)
        {
            this.trashcanLayout = ((RelativeLayout)inflate(R.layout.galvera_trashcan));
            this.trashcanButton = ((ImageButton)this.trashcanLayout.findViewById(R.id.galveraTrashcan));
            RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
            this.trashcanLayout.setLayoutParams(localLayoutParams);
        }
        this.container.addView(this.trashcanLayout);
        this.panel.bringToFront();
        this.trashcanActive = false;
    }

    @Override
    public final void onAttach(GalveraGenericVideoPlayerView paramGalveraGenericVideoPlayerView)
    {
        super.onAttach(paramGalveraGenericVideoPlayerView);
        RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
        this.container.setLayoutParams(localLayoutParams);
        EditorVideoPlayerView localEditor = (EditorVideoPlayerView)this.overlayHost;
        String str = null;
        if (localEditor.isTrimmed())
        {
            if (this.clipStore.getFiles(com.galvera.Galvera.data.recording.RecordingFileType.CAMERA_TRIMMED).size() > 0)
                str = this.clipStore.getFiles(com.galvera.Galvera.data.recording.RecordingFileType.CAMERA_TRIMMED).get(0).toString();
        }
        else if (this.clipStore.getFiles(com.galvera.Galvera.data.recording.RecordingFileType.CAMERA).size() > 0)
            str = this.clipStore.getFiles(com.galvera.Galvera.data.recording.RecordingFileType.CAMERA).get(0).toString();
        if ((this.videoPlayer != null) && (str != null))
        {
            ((EditorVideoPlayerView)this.overlayHost).seekTo(0);
            this.videoPlayer.setVideoPath(str);
            this.overlayHost.setVolume(0.3F, 0.3F);
        }
        setOverlayPosition(com.galvera.Galvera.util.Utils.getDefaultFaceCamPosition());
    }

    @Override
    public final View getView()
    {
        return this.container;
    }

    @Override
    protected final void onDragMove(MotionEvent paramMotionEvent)
    {
        super.onDragMove(paramMotionEvent);
        float f1 = this.panel.getX() + this.panel.getWidth() / 2.0F;
        float f2 = this.panel.getY() + this.panel.getHeight() / 2.0F;
        float f3 = this.trashcanLayout.getX() + this.trashcanLayout.getWidth() / 2.0F;
        float f4 = this.trashcanLayout.getY() + this.trashcanLayout.getHeight() / 2.0F;
        float f5 = f1 - f3;
        float f6 = f2 - f4;
        // The panel is over the trashcan when the centers are closer than half the panel's larger side
        if (Math.sqrt(f5 * f5 + f6 * f6) < Math.max(this.panel.getWidth(), this.panel.getHeight()) / 2.0F)
        {
            this.trashcanButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.galvera_trashcan_background_active));
            this.trashcanActive = true;
            return;
        }
        this.trashcanButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.galvera_trashcan_background));
        this.trashcanActive = false;
    }

    @Override
    public final void onDetach(GalveraGenericVideoPlayerView paramGalveraGenericVideoPlayerView)
    {
        super.onDetach(paramGalveraGenericVideoPlayerView);
        reset();
    }

    @Override
    public final String getOverlayName()
    {
        return "facecam";
    }

    @Override
    public final boolean onError(MediaPlayer paramMediaPlayer, int paramInt1, int paramInt2)
    {
        this.videoPlayer.setVisibility(8);
        TextView localTextView = (TextView)this.container.findViewById(R.id.galveraFaceCamVideoPlayerError);
        if (localTextView != null)
        {
            localTextView.setVisibility(0);
            addTouchTarget(localTextView);
        }
        return this.videoPlayer.onError(paramMediaPlayer, paramInt1, paramInt2);
    }

    @Override
    public final void onPrepared(MediaPlayer paramMediaPlayer)
    {
        this.videoPlayer.onPrepared(paramMediaPlayer);
        if (this.aspectRatio == 0.0F)
        {
            int videoWidth = paramMediaPlayer.getVideoWidth();
            int videoHeight = paramMediaPlayer.getVideoHeight();
            if ((videoWidth > 0) && (videoHeight > 0))
            {
                this.aspectRatio = com.galvera.Galvera.util.Utils.getAspectRatio(videoWidth, videoHeight, false);
                ViewGroup.LayoutParams localLayoutParams = this.videoPlayer.getLayoutParams();
                int width = this.videoPlayer.getWidth();
                int height = this.videoPlayer.getHeight();
                if (videoWidth > videoHeight)
                    height = (int)(height * this.aspectRatio);
                else
                    width = (int)(width * this.aspectRatio);
                localLayoutParams.width = width;
                localLayoutParams.height = height;
                this.videoPlayer.setLayoutParams(localLayoutParams);
                setOverlayPosition(this.overlayData);
            }
        }
    }
}
