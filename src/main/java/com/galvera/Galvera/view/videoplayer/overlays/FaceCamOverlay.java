package com.galvera.Galvera.view.videoplayer.overlays;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import com.galvera.Galvera.R;
import com.galvera.Galvera.data.Video;
import com.galvera.Galvera.data.VideoQuality;
import com.galvera.Galvera.view.videoplayer.GalveraGenericVideoPlayerView;
import com.galvera.Galvera.view.videoplayer.PlayerState;
import com.galvera.Galvera.view.videoplayer.VideoOverlay;

public final class FaceCamOverlay extends DraggableOverlay
    implements VideoOverlay
{
    private RelativeLayout container;
    private RelativeLayout faceCamContainer;
    private GalveraGenericVideoPlayerView videoPlayer;
    private Video clip;
    private View showButton;
    private boolean visible = true;

    public FaceCamOverlay(Context paramContext)
    {
        super(paramContext);
        removeState(PlayerState.COMPLETED);
        this.container = new RelativeLayout(paramContext);
    }

    private void setFaceCamVisible(boolean paramBoolean)
    {
        if (paramBoolean)
        {
            if (this.videoPlayer.getParent() == null)
                this.faceCamContainer.addView(this.videoPlayer);
            if (getPlayer().isPlaying())
            {
                this.videoPlayer.start();
                this.videoPlayer.seekTo(getPlayer().getCurrentPosition());
            }
            this.faceCamContainer.setVisibility(0);
            this.showButton.setVisibility(8);
        }
        else
        {
            if (this.videoPlayer.isPlaying())
                this.videoPlayer.pause();
            this.faceCamContainer.setVisibility(8);
            this.showButton.setVisibility(0);
            this.faceCamContainer.removeView(this.videoPlayer);
        }
        this.container.requestLayout();
        this.container.invalidate();
        this.visible = paramBoolean;
    }

    @Override
    public final void bindClip(Video paramVideo)
    {
        this.clip = paramVideo;
        if (this.clip.hasFaceCam())
        {
            if (this.videoPlayer == null)
            {
                this.container.removeAllViews();
                RelativeLayout localRelativeLayout = (RelativeLayout)inflate(R.layout.galvera_video_facecam);
                this.container.addView(localRelativeLayout);
                initPanel(localRelativeLayout);
                int i = (int)(10.0F * this.context.getResources().getDisplayMetrics().density);
                this.padding = new Rect(i, i * 12, i, i * 5);
                this.margin = new Rect(i, i, i, i);
                this.panel.setPadding(this.padding.left, this.padding.top, this.padding.right, this.padding.bottom);
                this.faceCamContainer = ((RelativeLayout)this.container.findViewById(R.id.galveraFaceCamVideoPlayerContainer));
                this.showButton = this.container.findViewById(R.id.galveraShowFaceCamButton);
                this.videoPlayer = ((GalveraGenericVideoPlayerView)this.container.findViewById(R.id.galveraFaceCamVideoPlayer));
                this.videoPlayer.setZOrderMediaOverlay(true);
                addTouchTarget(this.videoPlayer);
                addTouchTarget(this.showButton);
            }
            GalveraGenericVideoPlayerView localGalveraGenericVideoPlayerView = this.videoPlayer;
            Video localVideo = this.clip;
            VideoQuality localQuality = VideoQuality.LOW;
            String str = null;
            if (localVideo.faceCamUrls != null)
            {
                boolean bool = localVideo.faceCamUrls.containsKey(localQuality);
                if (bool)
                    str = localVideo.baseUrl + (String)localVideo.faceCamUrls.get(localQuality);
            }
            localGalveraGenericVideoPlayerView.setVideoUrl(str);
            setFaceCamVisible(true);
            setOverlayPosition(com.galvera.Galvera.util.Utils.parseFaceCamPosition(paramVideo.faceCamPosition));
            return;
        }
        if (this.videoPlayer != null)
            this.container.removeAllViews();
        this.videoPlayer = null;
    }

    @Override
    public final void onPlaybackSeek(GalveraGenericVideoPlayerView paramGalveraGenericVideoPlayerView, int paramInt1, int paramInt2)
    {
        if ((this.videoPlayer != null) && (this.visible) && (this.videoPlayer.isPlaying()) && (Math.abs(paramGalveraGenericVideoPlayerView.getCurrentPosition() - this.videoPlayer.getCurrentPosition()) > 300))
            this.videoPlayer.seekTo(paramInt1);
    }

    @Override
    public final void onPlayerStateChanged(GalveraGenericVideoPlayerView paramGalveraGenericVideoPlayerView, PlayerState paramState)
    {
        if ((this.videoPlayer != null) && (this.visible))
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
        if ((this.videoPlayer != null) && (this.visible))
            this.videoPlayer.seekTo(paramInt);
    }

    @Override
    public final void onAttach(GalveraGenericVideoPlayerView paramGalveraGenericVideoPlayerView)
    {
        RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
        this.container.setLayoutParams(localLayoutParams);
    }

    @Override
    public final View getView()
    {
        return this.container;
    }

    @Override
    public final void onViewClicked(View paramView)
    {
        super.onViewClicked(paramView);
        setFaceCamVisible(!this.visible);
    }

    @Override
    public final String getOverlayName()
    {
        return "facecam";
    }
}
