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

    InstallButtonListener(VideoHeaderOverlay paramHeader)
    {
        this.header = paramHeader;
    }

    @Override
    public final void onClick(View view)
    {
        if (this.header.clip != null)
        {
            Game localGame = this.header.clip.game;
            if (!PackageChecker.isInstalled(localGame.packageName))
            {
                this.header.overlayHost.pause();
                StoreLauncher localLauncher = new StoreLauncher(localGame);
                this.header.headerView.post(localLauncher);
                com.galvera.Galvera.communication.EventDispatcher.dispatch((ReportingVideoPlayerView)this.header.overlayHost, "appstoreButton", null, "event/click");
            }
            else
            {
                GameLauncher.launch(localGame.packageName);
                com.galvera.Galvera.communication.EventDispatcher.dispatch((ReportingVideoPlayerView)this.header.overlayHost, "playgameButton", null, "event/click");
            }
        }
    }
}
