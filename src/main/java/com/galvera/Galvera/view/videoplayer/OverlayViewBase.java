package com.galvera.Galvera.view.videoplayer;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import java.util.Collection;
import java.util.EnumSet;

// A view put over a player; shown in the player states it holds (all of them unless removed)
public abstract class OverlayViewBase
{
    protected Context context;
    protected Collection<PlayerState> states = EnumSet.allOf(PlayerState.class);
    public GalveraGenericVideoPlayerView overlayHost;

    public OverlayViewBase(Context context)
    {
        this.context = context;
    }

    public abstract View getView();

    public abstract String getOverlayName();

    protected void addState(PlayerState state)
    {
        this.states.add(state);
    }

    protected void removeState(PlayerState state)
    {
        this.states.remove(state);
    }

    protected View inflate(int layoutId)
    {
        return LayoutInflater.from(this.context).inflate(layoutId, null);
    }

    protected String getString(int id)
    {
        return this.context.getString(id);
    }

    protected Resources getResources()
    {
        return this.context.getResources();
    }

    protected GalveraGenericVideoPlayerView getPlayer()
    {
        return this.overlayHost;
    }

    public void show()
    {
        getView().setVisibility(View.VISIBLE);
    }

    public void hide()
    {
        getView().setVisibility(View.GONE);
    }

    public void onAttach(GalveraGenericVideoPlayerView player)
    {
    }

    public void onDetach(GalveraGenericVideoPlayerView player)
    {
    }

    public void onPlayerStateChanged(GalveraGenericVideoPlayerView player, PlayerState state)
    {
        if (this.states.contains(state))
            show();
        else
            hide();
    }

    // position and duration of the played clip, while it plays
    public void onPlaybackSeek(GalveraGenericVideoPlayerView player, int position, int duration)
    {
    }

    // the player was sought to position
    public void seekTo(int position)
    {
    }
}
