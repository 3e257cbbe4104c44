package com.galvera.Galvera.view.videoplayer;

// What a player tells its overlays about playback
public interface VideoOverlayListener
{
    // position and duration of the played clip, while it plays
    void onPlaybackSeek(GalveraGenericVideoPlayerView player, int position, int duration);

    void onPlayerStateChanged(GalveraGenericVideoPlayerView player, PlayerState state);

    // the player was sought to position
    void seekTo(int position);
}
