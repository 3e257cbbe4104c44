/*
 * Main game activity on a Unity player base. It keeps the screen on while in the foreground,
 * forwards lifecycle events to a security module and tells Unity's SoundManager when focus is
 * gained or lost. Static methods report achievements and leaderboard scores to Google Play Games
 * and answer Unity's NativeUtil object with an "id&success&result" string, or open the Play Games
 * screens. onCreate must run first, since it sets the static activity that those screens start
 * from.
 */
package com.zalvovan.soulking;

import android.app.KeyguardManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.facebook.AppEventsLogger;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.unity3d.player.UnityPlayer;

import net.zalvovan.GooglePlus;
import net.zalvovan.NMUnityPlayerActivity;

import nmss.app.NmssSa;

public class MainActivity extends NMUnityPlayerActivity 
{
	/**
	 * Registered at most once for the process, because onResume only registers it while this field
	 * is null.
	 */
	static ActionReceiver actionReceiver;
	static MainActivity mainActivity; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// 메인 액티비티 세팅
		mainActivity = this;
		
		// The security module is set up with this activity before the base onCreate runs.
		// Soulking_Native_SecurityRun later starts it with an account code.
		NmssSa.getInstObj().init(this, null);
		  
		super.onCreate(savedInstanceState);
		
		// 프로세스의 생명주기동안 항상 화면을 켜둔다.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);		
	}



	/**
	 * NMSecurity run 
	 *
	 * @param accountCode getChannelUserID 값
	 */
	public static void Soulking_Native_SecurityRun(String accountCode) {
		NmssSa.getInstObj().run(accountCode);
	}    
	
	/**
	 * Joins the fields with '&', e.g. (7, true, "ach_1") gives "7&true&ach_1".
	 */
	public static String GetCallbackResultString(int callbackID, boolean bsuccess, String strResult) {
		return callbackID + "&" + bsuccess + "&" + strResult; 
	}
	
	/**
	 * 업적 보고
	 * 
	 * @param int _acmHash, String _id
	 */
	public static void Soulking_Native_AchievementReport(final int _acmHash, String _id) 
	{	
		// The callback captures this so that Unity gets back the same hash it sent and can match
		// the reply.
		final int r_acmHash = _acmHash;
		GoogleApiClient mHelper = GooglePlus.getGoogleAPIClient();
		// Without a connected client, the else branch fails at once and echoes the requested id.
		if (mHelper != null && mHelper.isConnected()) 
		{
			Log.d("Unity","Soulking_Native_AchievementReport : " + r_acmHash);
			Games.Achievements.unlockImmediate(mHelper, _id).setResultCallback(new ResultCallback<Achievements.UpdateAchievementResult>() 
			{
				@Override
				public void onResult(Achievements.UpdateAchievementResult result) 
				{
					UnityPlayer.UnitySendMessage("NativeUtil","OnAchievementReport", GetCallbackResultString(r_acmHash, result.getStatus().isSuccess(), result.getAchievementId()));
				}
			}); 
		}
		else
		{
			UnityPlayer.UnitySendMessage("NativeUtil","OnAchievementReport", GetCallbackResultString(r_acmHash, false, _id));
		}
	}
	 
	/**
	 * 리더 보드 점수 보고
	 * 
	 * @param int _lbaHash, String _id, int _score
	 */
	public static void Soulking_Native_LeaderboardReport(final int _lbaHash, String _id, int _score) 
	{	
		final int r_lbaHash = _lbaHash;
		GoogleApiClient mHelper = GooglePlus.getGoogleAPIClient();
		if (mHelper != null && mHelper.isConnected())
		{
			Log.d("Unity","Soulking_Native_LeaderboardReport : " + r_lbaHash);
			Games.Leaderboards.submitScoreImmediate(mHelper, _id, _score).setResultCallback(new ResultCallback<Leaderboards.SubmitScoreResult>() 
			{
				@Override
				public void onResult(Leaderboards.SubmitScoreResult result) 
				{
					// The asynchronous result carries the success flag and the leaderboard id from
					// the returned score data.
					UnityPlayer.UnitySendMessage("NativeUtil","OnLeaderboardReport", GetCallbackResultString(r_lbaHash, result.getStatus().isSuccess(), result.getScoreData().getLeaderboardId()));
				}
			}); 
		}
		else
		{
			UnityPlayer.UnitySendMessage("NativeUtil","OnLeaderboardReport", GetCallbackResultString(r_lbaHash, false, _id));
		}
	}

	/**
	 * 구글 업적 UI
	 * 
	 */
	public static void Soulking_Native_ShowAchievementUI() 
	{	
		GoogleApiClient mHelper = GooglePlus.getGoogleAPIClient();
		if (mHelper != null && mHelper.isConnected()) 
		{
			// Request code 0 is for achievements and 1 for leaderboards. When no client is
			// connected nothing opens and Unity gets no reply.
			mainActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(mHelper), 0);
		}
	}

	/**
	 * 구글 리더보드 목록 보기
	 * 
	 */
	public static void Soulking_Native_ShowLeaderboardUI() 
	{	
		GoogleApiClient mHelper = GooglePlus.getGoogleAPIClient();
		if (mHelper != null && mHelper.isConnected()) 
		{
			mainActivity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mHelper), 1);
		}
	}	
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Override
	protected void onPause() 
	{
		NmssSa.getInstObj().onPause();
		
		// Focus is reported lost before super.onPause, and the keep-screen-on flag is cleared
		// afterwards.
		UnityPlayer.UnitySendMessage("SoundManager", "SetApplicationFocus", "false");
	    super.onPause();	    
	    
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Override
	protected void onResume() 
	{
		NmssSa.getInstObj().onResume();
		
		//※페이스북 광고 측정
		AppEventsLogger.activateApp(this.getApplicationContext(), getString(R.string.app_id));
		
		KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		// While the lock screen is up the game reports no focus and waits for the unlock
		// broadcast, which ActionReceiver turns into focus true.
		boolean bLock = mKeyguardManager.inKeyguardRestrictedInputMode();
		if (bLock) 
		{
			Log.d("Unity","inKeyguardRestrictedInputMode : " + bLock);
			// 잠금 해제 시점을 받기 위해 수신기를 한 번만 등록한다.
			if (actionReceiver == null) 
			{
				IntentFilter filter = new IntentFilter();
				filter.addAction(Intent.ACTION_USER_PRESENT);
				actionReceiver = new ActionReceiver();
				registerReceiver(actionReceiver , filter);
			}
	
			UnityPlayer.UnitySendMessage("SoundManager", "SetApplicationFocus", "false");
		}
		else
		{
			Log.d("Unity","inKeyguardRestrictedInputMode : " + bLock);
			//Screen is unlocked
			UnityPlayer.UnitySendMessage("SoundManager", "SetApplicationFocus", "true");
		}
		
		
	    super.onResume();	  
	    
		// The flag is added back on every resume, since onPause clears it.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
