// Stand-in for Google Play services' Games leaderboards: the test account's best score on each leaderboard.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

public class Leaderboards
{
	final Bundle best = new Bundle();

	public PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score)
	{
		Games.check(client);
		if (!best.containsKey(leaderboardId) || best.getLong(leaderboardId) < score)
			best.putLong(leaderboardId, score);
		return new PendingResult<SubmitScoreResult>(new SubmitScoreResult(new Status(CommonStatusCodes.SUCCESS), new ScoreSubmissionData(leaderboardId)));
	}

	public Intent getAllLeaderboardsIntent(GoogleApiClient client)
	{
		Games.check(client);
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS").putExtra("best", new Bundle(best));
	}

	public static class SubmitScoreResult
	{
		final Status status;
		final ScoreSubmissionData scoreData;

		SubmitScoreResult(Status status, ScoreSubmissionData scoreData)
		{
			this.status = status;
			this.scoreData = scoreData;
		}

		public Status getStatus()
		{
			return status;
		}

		public ScoreSubmissionData getScoreData()
		{
			return scoreData;
		}
	}

	public static class ScoreSubmissionData
	{
		final String leaderboardId;

		ScoreSubmissionData(String leaderboardId)
		{
			this.leaderboardId = leaderboardId;
		}

		public String getLeaderboardId()
		{
			return leaderboardId;
		}
	}
}
