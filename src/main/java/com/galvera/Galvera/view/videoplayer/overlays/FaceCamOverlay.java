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

    public FaceCamOverlay(Context context)
    {
        super(context);
        removeState(PlayerState.COMPLETED);
        this.container = new RelativeLayout(context);
    }

    private void setFaceCamVisible(boolean visible)
    {
        if (visible)
        {
            if (this.videoPlayer.getParent() == null)
                this.faceCamContainer.addView(this.videoPlayer);
            if (getPlayer().isPlaying())
            {
                this.videoPlayer.start();
                this.videoPlayer.seekTo(getPlayer().getCurrentPosition());
            }
            this.faceCamContainer.setVisibility(View.VISIBLE);
            this.showButton.setVisibility(View.GONE);
        }
        else
        {
            if (this.videoPlayer.isPlaying())
                this.videoPlayer.pause();
            this.faceCamContainer.setVisibility(View.GONE);
            this.showButton.setVisibility(View.VISIBLE);
            this.faceCamContainer.removeView(this.videoPlayer);
        }
        this.container.requestLayout();
        this.container.invalidate();
        this.visible = visible;
    }

    @Override
    public final void bindClip(Video clip)
    {
        this.clip = clip;
        if (this.clip.hasFaceCam())
        {
            if (this.videoPlayer == null)
            {
                this.container.removeAllViews();
                RelativeLayout panelLayout = (RelativeLayout)inflate(R.layout.galvera_video_facecam);
                this.container.addView(panelLayout);
                initPanel(panelLayout);
                int spacing = (int)(10.0F * this.context.getResources().getDisplayMetrics().density);
                this.padding = new Rect(spacing, spacing * 12, spacing, spacing * 5);
                this.margin = new Rect(spacing, spacing, spacing, spacing);
                this.panel.setPadding(this.padding.left, this.padding.top, this.padding.right, this.padding.bottom);
                this.faceCamContainer = ((RelativeLayout)this.container.findViewById(R.id.galveraFaceCamVideoPlayerContainer));
                this.showButton = this.container.findViewById(R.id.galveraShowFaceCamButton);
                this.videoPlayer = ((GalveraGenericVideoPlayerView)this.container.findViewById(R.id.galveraFaceCamVideoPlayer));
                this.videoPlayer.setZOrderMediaOverlay(true);
                addTouchTarget(this.videoPlayer);
                addTouchTarget(this.showButton);
            }
            String url = null;
            if (this.clip.faceCamUrls != null)
            {
                if (this.clip.faceCamUrls.containsKey(VideoQuality.LOW))
                    url = this.clip.baseUrl + this.clip.faceCamUrls.get(VideoQuality.LOW);
            }
            this.videoPlayer.setVideoUrl(url);
            setFaceCamVisible(true);
            setOverlayPosition(com.galvera.Galvera.util.Utils.parseFaceCamPosition(clip.faceCamPosition));
            return;
        }
        if (this.videoPlayer != null)
            this.container.removeAllViews();
        this.videoPlayer = null;
    }

    @Override
    public final void onPlaybackSeek(GalveraGenericVideoPlayerView player, int position, int duration)
    {
        if ((this.videoPlayer != null) && (this.visible) && (this.videoPlayer.isPlaying()) && (Math.abs(player.getCurrentPosition() - this.videoPlayer.getCurrentPosition()) > 300))
            this.videoPlayer.seekTo(position);
    }

    @Override
    public final void onPlayerStateChanged(GalveraGenericVideoPlayerView player, PlayerState state)
    {
        if ((this.videoPlayer != null) && (this.visible))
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
        if ((this.videoPlayer != null) && (this.visible))
            this.videoPlayer.seekTo(position);
    }

    @Override
    public final void onAttach(GalveraGenericVideoPlayerView player)
    {
        this.container.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public final View getView()
    {
        return this.container;
    }

    @Override
    public final void onViewClicked(View view)
    {
        super.onViewClicked(view);
        setFaceCamVisible(!this.visible);
    }

    @Override
    public final String getOverlayName()
    {
        return "facecam";
    }
}
