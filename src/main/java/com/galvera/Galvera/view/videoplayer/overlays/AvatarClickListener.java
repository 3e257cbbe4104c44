package com.galvera.Galvera.view.videoplayer.overlays;

import android.view.View;

import com.galvera.Galvera.view.ActivityMode;
import com.galvera.Galvera.view.Navigator;
import com.galvera.Galvera.view.videoplayer.ReportingVideoPlayerView;

import org.json.JSONException;
import org.json.JSONObject;

final class AvatarClickListener
    implements View.OnClickListener
{
    final VideoHeaderOverlay header;

    AvatarClickListener(VideoHeaderOverlay header)
    {
        this.header = header;
    }

    @Override
    public final void onClick(View view)
    {
        if (this.header.clip != null)
        {
            if ((this.header.overlayHost instanceof ReportingVideoPlayerView))
            {
                JSONObject data = new JSONObject();
                try
                {
                    data.put("user_id", this.header.clip.userId);
                }
                catch (JSONException e)
                {
                }
                com.galvera.Galvera.communication.EventDispatcher.dispatch((ReportingVideoPlayerView)this.header.overlayHost, "playerUserProfile", data, "event/player");
            }
            Navigator.openPath("/users/" + this.header.clip.userId, ActivityMode.OLD_OR_NEW_ACTIVITY, new HeaderResultCallback(this.header));
        }
    }
}
