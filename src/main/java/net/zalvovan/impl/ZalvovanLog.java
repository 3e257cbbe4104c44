package net.zalvovan.impl;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

import net.zalvovan.Channel;
import net.zalvovan.impl.log.LogManager;

/**
 * SDK 가 보내는 게임로그. 각 이벤트는 LogManager 로 하나의 로그가 된다.
 * I_LogId : 1 세션, 2 광고, 3 친구, 4 push, 5 latency, 6 UI
 */
public class ZalvovanLog
{
	private static void send(int logId, int detailId, Object... keyValues)
	{
		Map<String, Object> gameLogData = new HashMap<String, Object>();
		gameLogData.put("I_LogId", logId);
		gameLogData.put("I_LogDetailId", detailId);
		
		for (int i = 0; i + 1 < keyValues.length; i += 2)
			gameLogData.put((String) keyValues[i], keyValues[i + 1]);
		
		LogManager.getInstance().addGameLogData(gameLogData);
	}
	
	public static void gameStart() { send(1, 1); }
	public static void signIn(Context context) { send(1, 2, "I_DeviceKey", SessionImpl.getInstance().getDeviceKey()); }
	public static void connecToChannel(Channel channel) { send(1, 3, "I_Channel", channel.getChannelCode(), "I_ChannelID", SessionImpl.getInstance().getChannelID(channel)); }
	public static void disconnecToChannel(Channel channel, String channelID) { send(1, 4, "I_Channel", channel.getChannelCode(), "I_ChannelID", channelID); }
	public static void backGround() { send(1, 5); }
	public static void foreGround() { send(1, 6); }
	
	public static void install(Context context, int adKey, String gameCode) { send(2, 1, "I_AdKey", adKey, "I_TargetGameCode", gameCode); }
	public static void launch(Context context, int adKey, String gameCode) { send(2, 2, "I_AdKey", adKey, "I_TargetGameCode", gameCode); }
	public static void impression(Context context, int adKey, String gameCode) { send(2, 3, "I_AdKey", adKey, "I_TargetGameCode", gameCode); }
	
	public static void getBuddyList(int buddyCount, int appBuddyCount, Channel channel) { send(3, 1, "I_BuddyCount", buddyCount, "I_AppBuddyCount", appBuddyCount, "I_Channel", channel.getChannelCode()); }
	
	public static void receivePush(long campaignId, int pushType, long csId, long hId, long sId) { send(4, 1, "I_CampaignId", campaignId, "I_PushType", pushType, "I_CsId", csId, "I_HId", hId, "I_SId", sId); }
	public static void receivedPushExecute(Context context, String gameCode, long pushId, long csId, long hId, long sId) { send(4, 2, "I_TargetGameCode", gameCode, "I_PushId", pushId, "I_CsId", csId, "I_HId", hId, "I_SId", sId); }
	public static void updatePush() { send(4, 3); }
	public static void sendPush(String playerID) { send(4, 4, "I_TargetPID", playerID); }
	
	public static void sendLatency(int type, Map<String, Object> logDes)
	{
		Map<String, Object> gameLogData = new HashMap<String, Object>(logDes);
		gameLogData.put("I_LogId", 5);
		gameLogData.put("I_LogDetailId", type);
		LogManager.getInstance().addGameLogData(gameLogData);
	}
	
	public static void showNoticeView() { send(6, 1); }
	public static void closeNoticeView() { send(6, 2); }
	public static void clickNoticeView(int seq) { send(6, 3, "I_Seq", seq); }
	public static void showExitView(int seq) { send(6, 4, "I_Seq", seq); }
	public static void clickExitView(int seq) { send(6, 5, "I_Seq", seq); }
	public static void exitGame(int seq) { send(6, 6, "I_Seq", seq); }
	public static void showPopupView() { send(6, 7); }
	public static void closePopupView(int location, int seq, long csId, long hId, long sId) { send(6, 8, "I_Location", location, "I_Seq", seq, "I_CsId", csId, "I_HId", hId, "I_SId", sId); }
	public static void clickPopupView(int location, int seq, long csId, long hId, long sId) { send(6, 9, "I_Location", location, "I_Seq", seq, "I_CsId", csId, "I_HId", hId, "I_SId", sId); }
	public static void showFreeChargeView() { send(6, 10); }
	public static void closeFreeChargeView() { send(6, 11); }
	public static void showCoupon() { send(6, 12); }
}
