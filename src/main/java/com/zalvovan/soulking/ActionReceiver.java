/*
 * Broadcast receiver that creates three tracking receivers for each broadcast and passes them the
 * intent in turn, then reacts to the screen being unlocked.
 */
package com.zalvovan.soulking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.growmobile.GrowMobileInstallReceiver;
import com.mobileapptracker.Tracker;
import com.unity3d.player.UnityPlayer;

import net.zalvovan.analytics.ReferralReceiver;

public class ActionReceiver extends BroadcastReceiver 
{
	/**
	 * 수신한 Intent 를 각 트래커에 전달하고, 화면 잠금이 해제되면(ACTION_USER_PRESENT) 게임에 포커스를 알린다.
	 */
	@Override
	public void onReceive(Context context, Intent intent) 
	{	
		Tracker t = new Tracker();
		t.onReceive(context, intent);
	    
		ReferralReceiver nm = new ReferralReceiver();
		nm.onReceive(context, intent);
		
		GrowMobileInstallReceiver gm = new GrowMobileInstallReceiver();
		gm.onReceive(context, intent);
		
		// Only the unlock broadcast, which MainActivity registers for while the keyguard is
		// showing, tells Unity's SoundManager that the app has focus again.
		if(intent.getAction().equals("android.intent.action.USER_PRESENT"))
		{
			Log.d("Unity","OnReceive : ACTION_USER_PRESENT");
			UnityPlayer.UnitySendMessage("SoundManager", "SetApplicationFocus", "true");
		}
	}

}
