package com.galvera.Galvera.communication;

import android.util.Log;

import com.galvera.Galvera.view.videoplayer.ReportingVideoPlayerView;

import org.json.JSONObject;

// Reports what the viewer does on a player (profile opened, store or game buttons) under its category
public final class EventDispatcher
{
    public static void dispatch(ReportingVideoPlayerView player, String event, JSONObject data, String category)
    {
        Log.i("Galvera", category + " " + event + (data != null ? " " + data : ""));
    }
}
