// Stand-in for Google Play services' Games: the Play Games API, its scope, and the test account's achievements and
// leaderboards.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

public class Games
{
	public static final Api API = new Api("Games.API");
	public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
	public static final Achievements Achievements = new Achievements();
	public static final Leaderboards Leaderboards = new Leaderboards();

	// As Play services does: a client that was not built with the Games API cannot use it
	public static void check(GoogleApiClient client)
	{
		if (!client.hasConnectedApi(API))
			throw new IllegalStateException("GoogleApiClient is not connected to the Games API");
	}
}
