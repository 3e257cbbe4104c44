package com.galvera.Galvera.view.videoplayer.overlays;

import android.view.View;

import com.galvera.Galvera.data.Game;
import com.galvera.Galvera.platform.PackageChecker;
import com.galvera.Galvera.view.GameLauncher;
import com.galvera.Galvera.view.StoreLauncher;
import com.galvera.Galvera.view.videoplayer.ReportingVideoPlayerView;

final class InstallButtonListener
    implements View.OnClickListener
{
    final VideoHeaderOverlay header;

    InstallButtonListener(VideoHeaderOverlay header)
    {
        this.header = header;
    }

    @Override
    public final void onClick(View view)
    {
        if (this.header.clip != null)
        {
            Game game = this.header.clip.game;
            if (!PackageChecker.isInstalled(game.packageName))
            {
                this.header.overlayHost.pause();
                this.header.headerView.post(new StoreLauncher(game));
                com.galvera.Galvera.communication.EventDispatcher.dispatch((ReportingVideoPlayerView)this.header.overlayHost, "appstoreButton", null, "event/click");
            }
            else
            {
                GameLauncher.launch(game.packageName);
                com.galvera.Galvera.communication.EventDispatcher.dispatch((ReportingVideoPlayerView)this.header.overlayHost, "playgameButton", null, "event/click");
            }
        }
    }
}
