// Stand-in for Google Play services' Games achievements: the test account's unlocked achievements.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

import java.util.ArrayList;

public class Achievements
{
	final ArrayList<String> unlocked = new ArrayList<String>();

	public PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String id)
	{
		Games.check(client);
		if (!unlocked.contains(id))
			unlocked.add(id);
		return new PendingResult<UpdateAchievementResult>(new UpdateAchievementResult(new Status(CommonStatusCodes.SUCCESS), id));
	}

	public Intent getAchievementsIntent(GoogleApiClient client)
	{
		Games.check(client);
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS").putStringArrayListExtra("unlocked", new ArrayList<String>(unlocked));
	}

	public static class UpdateAchievementResult
	{
		final Status status;
		final String achievementId;

		UpdateAchievementResult(Status status, String achievementId)
		{
			this.status = status;
			this.achievementId = achievementId;
		}

		public Status getStatus()
		{
			return status;
		}

		public String getAchievementId()
		{
			return achievementId;
		}
	}
}
