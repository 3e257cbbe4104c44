package com.galvera.Galvera.view.videoplayer;

// IDLE: no clip yet; INIT: loading a clip; PAUSED also once loaded and not started
public enum PlayerState
{
    IDLE, INIT, BUFFERING, STARTED, PAUSED, STOPPED, COMPLETED, ERROR
}
