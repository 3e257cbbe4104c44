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

    public FaceCamEditorOverlay(Context context)
    {
        super(context);
        this.container = new RelativeLayout(context);
        this.clipStore = com.galvera.Galvera.data.recording.RecordingSessions.getCurrent();
        RelativeLayout panelLayout = (RelativeLayout)inflate(R.layout.galvera_video_facecam_player);
        this.container.addView(panelLayout);
        initPanel(panelLayout);
        int spacing = (int)(10.0F * this.context.getResources().getDisplayMetrics().density);
        this.padding = new Rect(spacing, 9 * spacing, spacing, 5 * spacing);
        this.margin = new Rect(spacing, spacing, spacing, spacing);
        this.panel.setPadding(this.padding.left, this.padding.top, this.padding.right, this.padding.bottom);
        this.faceCamContainer = ((RelativeLayout)this.container.findViewById(R.id.galveraFaceCamVideoPlayerContainer));
        this.videoPlayer = ((GalveraGenericVideoPlayerView)this.container.findViewById(R.id.galveraFaceCamVideoPlayer));
        this.videoPlayer.setZOrderMediaOverlay(true);
        addTouchTarget(this.videoPlayer);
        VideoView videoView = this.videoPlayer.getVideoView();
        if (videoView != null)
        {
            videoView.setOnPreparedListener(this);
            videoView.setOnErrorListener(this);
        }
    }

    final void reset()
    {
        this.container.removeAllViews();
        this.videoPlayer = null;
        this.overlayHost.setVolume(1.0F, 1.0F);
    }

    @Override
    protected final void onDragEnd(MotionEvent event)
    {
        super.onDragEnd(event);
        this.container.removeView(this.trashcanLayout);
        com.galvera.Galvera.util.Utils.saveFaceCamPosition(this.overlayData, this.clipStore);
        if (this.trashcanActive)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(com.galvera.Galvera.communication.ActivityProvider.getCurrentActivity());
            builder.setMessage("Remove Commentary track?").setPositiveButton("Yes", new CommentaryConfirmListener(this)).setNegativeButton("No", new CommentaryCancelListener(this));
            builder.show();
            this.trashcanActive = false;
        }
        this.overlayHost.findOverlay("editorbuttons").show();
        this.overlayHost.findOverlay("editor-playback-buttons").show();
    }

    @Override
    public final void onPlaybackSeek(GalveraGenericVideoPlayerView player, int position, int duration)
    {
        if ((this.videoPlayer != null) && (this.videoPlayer.isPlaying()) && (Math.abs(player.getCurrentPosition() - this.videoPlayer.getCurrentPosition()) > 300))
            this.videoPlayer.seekTo(position);
    }

    @Override
    public final void onPlayerStateChanged(GalveraGenericVideoPlayerView player, PlayerState state)
    {
        if (this.videoPlayer != null)
        {
            if (state == PlayerState.PAUSED)
            {
                this.videoPlayer.pause();
            }
            else if (state == PlayerState.STARTED)
            {
                this.videoPlayer.setZOrderMediaOverlay(true);
                this.videoPlayer.start();
            }
            else if (state == PlayerState.STOPPED)
            {
                this.videoPlayer.stop();
            }
        }
        super.onPlayerStateChanged(player, state);
    }

    @Override
    public final void seekTo(int position)
    {
        if (this.videoPlayer != null)
            this.videoPlayer.seekTo(position);
    }

    @Override
    protected final void onDragStart(MotionEvent event)
    {
        super.onDragStart(event);
        this.overlayHost.findOverlay("editorbuttons").hide();
        this.overlayHost.findOverlay("editor-playback-buttons").hide();
        if (this.trashcanLayout == null)
        {
            this.trashcanLayout = ((RelativeLayout)inflate(R.layout.galvera_trashcan));
            this.trashcanButton = ((ImageButton)this.trashcanLayout.findViewById(R.id.galveraTrashcan));
            this.trashcanLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        this.container.addView(this.trashcanLayout);
        this.panel.bringToFront();
        this.trashcanActive = false;
    }

    @Override
    public final void onAttach(GalveraGenericVideoPlayerView player)
    {
        super.onAttach(player);
        this.container.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        EditorVideoPlayerView editor = (EditorVideoPlayerView)this.overlayHost;
        String path = null;
        if (editor.isTrimmed())
        {
            if (this.clipStore.getFiles(com.galvera.Galvera.data.recording.RecordingFileType.CAMERA_TRIMMED).size() > 0)
                path = this.clipStore.getFiles(com.galvera.Galvera.data.recording.RecordingFileType.CAMERA_TRIMMED).get(0).toString();
        }
        else if (this.clipStore.getFiles(com.galvera.Galvera.data.recording.RecordingFileType.CAMERA).size() > 0)
            path = this.clipStore.getFiles(com.galvera.Galvera.data.recording.RecordingFileType.CAMERA).get(0).toString();
        if ((this.videoPlayer != null) && (path != null))
        {
            this.overlayHost.seekTo(0);
            this.videoPlayer.setVideoPath(path);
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
    protected final void onDragMove(MotionEvent event)
    {
        super.onDragMove(event);
        float panelCenterX = this.panel.getX() + this.panel.getWidth() / 2.0F;
        float panelCenterY = this.panel.getY() + this.panel.getHeight() / 2.0F;
        float trashcanCenterX = this.trashcanLayout.getX() + this.trashcanLayout.getWidth() / 2.0F;
        float trashcanCenterY = this.trashcanLayout.getY() + this.trashcanLayout.getHeight() / 2.0F;
        float dx = panelCenterX - trashcanCenterX;
        float dy = panelCenterY - trashcanCenterY;
        // The panel is over the trashcan when the centers are closer than half the panel's larger side
        if (Math.sqrt(dx * dx + dy * dy) < Math.max(this.panel.getWidth(), this.panel.getHeight()) / 2.0F)
        {
            this.trashcanButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.galvera_trashcan_background_active));
            this.trashcanActive = true;
            return;
        }
        this.trashcanButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.galvera_trashcan_background));
        this.trashcanActive = false;
    }

    @Override
    public final void onDetach(GalveraGenericVideoPlayerView player)
    {
        super.onDetach(player);
        reset();
    }

    @Override
    public final String getOverlayName()
    {
        return "facecam";
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra)
    {
        this.videoPlayer.setVisibility(View.GONE);
        TextView errorView = (TextView)this.container.findViewById(R.id.galveraFaceCamVideoPlayerError);
        if (errorView != null)
        {
            errorView.setVisibility(View.VISIBLE);
            addTouchTarget(errorView);
        }
        return this.videoPlayer.onError(mp, what, extra);
    }

    @Override
    public final void onPrepared(MediaPlayer mp)
    {
        this.videoPlayer.onPrepared(mp);
        if (this.aspectRatio == 0.0F)
        {
            int videoWidth = mp.getVideoWidth();
            int videoHeight = mp.getVideoHeight();
            if ((videoWidth > 0) && (videoHeight > 0))
            {
                this.aspectRatio = com.galvera.Galvera.util.Utils.getAspectRatio(videoWidth, videoHeight, false);
                ViewGroup.LayoutParams params = this.videoPlayer.getLayoutParams();
                int width = this.videoPlayer.getWidth();
                int height = this.videoPlayer.getHeight();
                if (videoWidth > videoHeight)
                    height = (int)(height * this.aspectRatio);
                else
                    width = (int)(width * this.aspectRatio);
                params.width = width;
                params.height = height;
                this.videoPlayer.setLayoutParams(params);
                setOverlayPosition(this.overlayData);
            }
        }
    }
}
