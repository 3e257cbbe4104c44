package com.galvera.Galvera.view.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.galvera.Galvera.communication.ActivityProvider;
import com.galvera.Galvera.data.Video;

import java.util.ArrayList;
import java.util.List;

// A video view with overlays over it: they hear the clip, the player's states, seeks and the playback position
public class GalveraGenericVideoPlayerView extends RelativeLayout
    implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener
{
    private static final int PROGRESS_INTERVAL = 500;
    private final VideoView videoView;
    private final List<OverlayViewBase> overlays = new ArrayList<OverlayViewBase>();
    private PlayerState state = PlayerState.IDLE;
    private boolean startWhenPrepared;
    private MediaPlayer mediaPlayer;
    private float leftVolume = 1.0F;
    private float rightVolume = 1.0F;

    private final Runnable progress = new Runnable()
    {
        @Override
        public void run()
        {
            for (OverlayViewBase overlay : GalveraGenericVideoPlayerView.this.overlays)
                overlay.onPlaybackSeek(GalveraGenericVideoPlayerView.this, getCurrentPosition(), GalveraGenericVideoPlayerView.this.videoView.getDuration());
            postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public GalveraGenericVideoPlayerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        if (context instanceof Activity)
            ActivityProvider.setCurrentActivity((Activity)context);
        this.videoView = new VideoView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        addView(this.videoView, params);
        this.videoView.setOnPreparedListener(this);
        this.videoView.setOnErrorListener(this);
        this.videoView.setOnCompletionListener(this);
        this.videoView.setOnInfoListener(this);
    }

    public void addOverlay(OverlayViewBase overlay)
    {
        this.overlays.add(overlay);
        overlay.overlayHost = this;
        overlay.onAttach(this);
        addView(overlay.getView());
        overlay.onPlayerStateChanged(this, this.state);
    }

    public OverlayViewBase findOverlay(String name)
    {
        for (OverlayViewBase overlay : this.overlays)
            if (overlay.getOverlayName().equals(name))
                return overlay;
        return null;
    }

    public void bindClip(Video clip)
    {
        for (OverlayViewBase overlay : this.overlays)
            if (overlay instanceof VideoOverlay)
                ((VideoOverlay)overlay).bindClip(clip);
    }

    private void setState(PlayerState state)
    {
        this.state = state;
        removeCallbacks(this.progress);
        if (state == PlayerState.STARTED)
            post(this.progress);
        for (OverlayViewBase overlay : this.overlays)
            overlay.onPlayerStateChanged(this, state);
    }

    public VideoView getVideoView()
    {
        return this.videoView;
    }

    public void setZOrderMediaOverlay(boolean onTop)
    {
        this.videoView.setZOrderMediaOverlay(onTop);
    }

    public void setVideoUrl(String url)
    {
        this.videoView.setVideoURI(url != null ? Uri.parse(url) : null);
        setState(PlayerState.INIT);
    }

    public void setVideoPath(String path)
    {
        this.videoView.setVideoPath(path);
        setState(PlayerState.INIT);
    }

    public boolean isPlaying()
    {
        return this.videoView.isPlaying();
    }

    public int getCurrentPosition()
    {
        return this.videoView.getCurrentPosition();
    }

    public void seekTo(int position)
    {
        this.videoView.seekTo(position);
        for (OverlayViewBase overlay : this.overlays)
            overlay.seekTo(position);
    }

    // Before the clip is loaded the video view starts it when ready
    public void start()
    {
        this.videoView.start();
        this.startWhenPrepared = this.state == PlayerState.INIT;
        if (!this.startWhenPrepared)
            setState(PlayerState.STARTED);
    }

    public void pause()
    {
        this.videoView.pause();
        this.startWhenPrepared = false;
        if (this.state != PlayerState.INIT)
            setState(PlayerState.PAUSED);
    }

    public void stop()
    {
        this.videoView.stopPlayback();
        setState(PlayerState.STOPPED);
    }

    public void setVolume(float left, float right)
    {
        this.leftVolume = left;
        this.rightVolume = right;
        if (this.mediaPlayer != null)
            this.mediaPlayer.setVolume(left, right);
    }

    @Override
    public void onPrepared(MediaPlayer mp)
    {
        this.mediaPlayer = mp;
        mp.setVolume(this.leftVolume, this.rightVolume);
        if (this.state == PlayerState.INIT)
            setState(this.startWhenPrepared ? PlayerState.STARTED : PlayerState.PAUSED);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra)
    {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START)
            setState(PlayerState.BUFFERING);
        else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END)
            setState(isPlaying() ? PlayerState.STARTED : PlayerState.PAUSED);
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        setState(PlayerState.COMPLETED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        setState(PlayerState.ERROR);
        return true;
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        removeCallbacks(this.progress);
        for (OverlayViewBase overlay : this.overlays)
            overlay.onDetach(this);
    }
}
