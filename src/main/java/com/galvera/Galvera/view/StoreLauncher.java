package com.galvera.Galvera.view;

import android.content.Intent;
import android.net.Uri;

import com.galvera.Galvera.communication.ActivityProvider;
import com.galvera.Galvera.data.Game;

// Opens the game's page in the store
public final class StoreLauncher implements Runnable
{
    private final Game game;

    public StoreLauncher(Game game)
    {
        this.game = game;
    }

    @Override
    public final void run()
    {
        ActivityProvider.getCurrentActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.game.packageName)));
    }
}
