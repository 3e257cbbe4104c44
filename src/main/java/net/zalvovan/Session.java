package net.zalvovan;

import java.util.List;

import android.app.Activity;
import android.content.Intent;

import net.zalvovan.impl.ConfigurationImpl;
import net.zalvovan.impl.SessionImpl;

/**
 * ZalvovanS 세션 (SessionImpl 의 공개 API)
 */
public class Session
{
	/** OTP 길이 (8 ~ 16) */
	public static int OTP_LENGTH = 8;
	/** OTP 유효 시간, 초 (180 ~ 86400) */
	public static int OTP_LIFE_CYCLE = 600;
	/** OTP 인증 이력 조회 기간 (1 이상) */
	public static int OTP_HISTORY_PERIOD = 30;
	
	private static Session instance = null;
	
	private SessionImpl sessionImpl;
	
	private Session(SessionImpl sessionImpl)
	{
		this.sessionImpl = sessionImpl;
	}
	
	/**
	 * 세션을 만든다. 설정(nmconfiguration.xml)을 읽고 확인한 결과를 돌려준다.
	 */
	public static synchronized boolean createSession(Activity activity)
	{
		Log.APICalled("boolean Session.createSession()", "activity : " + activity);
		
		SessionImpl sessionImpl = SessionImpl.getInstance();
		sessionImpl.setActivity(activity);
		Configuration.setContext(activity);
		
		ConfigurationImpl configurationImpl = ConfigurationImpl.getInstance();
		configurationImpl.checkDynamicConfiguration();
		configurationImpl.print();
		boolean result = configurationImpl.checkConfiguration();
		
		instance = new Session(sessionImpl);
		
		Log.APIReturn("boolean Session.createSession()", String.valueOf(result));
		return result;
	}
	
	/** createSession 전에는 null */
	public static Session getInstance()
	{
		return instance;
	}
	
	public void signIn(SignInListener listener) { sessionImpl.signIn(listener, false, false); }
	public void setChannelSignInListener(ChannelSignInListener listener) { sessionImpl.setChannelSignInListener(listener); }
	public void connectToChannel(Channel channel, ConnectToChannelListener listener) { sessionImpl.connectToChannel(channel, listener); }
	public void selectChannelConnectOption(ChannelConnectOption option, SelectChannelConnectOptionListener listener) { sessionImpl.selectChannelConnectOption(option == null ? null : option.getChannel(), option, listener); }
	public void disconnectFromChannel(Channel channel, DisconnectFromChannelListener listener) { sessionImpl.disconnectFromChannel(channel, listener); }
	public void issueOTP(IssueOTPListener listener) { sessionImpl.issueOTP(listener); }
	public void requestOTPInfo(String OTP, RequestOTPInfoListener listener) { sessionImpl.requestOTPInfo(OTP, listener); }
	public void copyPlayerIDWithOTP(String OTP, CopyPlayerIDWithOTPListener listener) { sessionImpl.copyPlayerIDWithOTP(OTP, listener); }
	public void resetSession() { sessionImpl.resetSession(); }
	public String getPlayerID() { return sessionImpl.getPlayerID(); }
	public String getGameToken() { return sessionImpl.getGameToken(); }
	public Cipher getCipherData(CipherType cipherType) { return sessionImpl.getCipherData(cipherType); }
	public String getChannelID(Channel channel) { return sessionImpl.getChannelID(channel); }
	public String getCountryCode() { return sessionImpl.getCountryCode(); }
	public void setRegion(String region) { sessionImpl.setRegion(region); }
	public String getRegion() { return sessionImpl.getRegion(); }
	public void onResume() { sessionImpl.onResume(); }
	public void onPause() { sessionImpl.onPause(); }
	public void onStop() { sessionImpl.onStop(); }
	public void onDestroy() { sessionImpl.onDestroy(); }
	public void onActivityResult(int requestCode, int resultCode, Intent data) { sessionImpl.onActivityResult(requestCode, resultCode, data); }
	
	public static interface SignInListener
	{
		void onSignIn(Result result, List<ChannelConnectOption> channelConnectOptionList);
	}
	
	public static interface ChannelSignInListener
	{
		void onChannelSignIn(Result result, Channel channel);
	}
	
	public static interface ConnectToChannelListener
	{
		void onConnect(Result result, List<ChannelConnectOption> channelConnectOptionList);
	}
	
	public static interface SelectChannelConnectOptionListener
	{
		void onSelect(Result result);
	}
	
	public static interface DisconnectFromChannelListener
	{
		void onDisconnect(Result result);
	}
	
	public static interface IssueOTPListener
	{
		void onIssue(Result result, String OTP, List<OTPAuthenticationHistory> otpAuthenticationHistoryList);
	}
	
	public static interface RequestOTPInfoListener
	{
		void onReceived(Result result, OTPInfo otpInfo, RestrictOTPInput restrictOTPInput);
	}
	
	public static interface CopyPlayerIDWithOTPListener
	{
		void onCopy(Result result, RestrictOTPInput restrictOTPInput);
	}
	
	public static enum ChannelConnectOptionType
	{
		Cancel(0), UpdateChannelConnection(1), LoadChannelConnection(2), CreateChannelConnection(3);
		
		private final int value;
		
		ChannelConnectOptionType(int value)
		{
			this.value = value;
		}
		
		public int getValue()
		{
			return value;
		}
	}
	
	public static class ChannelConnectOption
	{
		private ChannelConnectOptionType type;
		private String playerID;
		private Channel channel;
		private String channelID;
		private String region;
		
		public ChannelConnectOption(ChannelConnectOptionType type, String playerID, Channel channel, String channelID, String region)
		{
			this.type = type;
			this.playerID = playerID;
			this.channel = channel;
			this.channelID = channelID;
			this.region = region;
		}
		
		public ChannelConnectOptionType getType() { return type; }
		public String getPlayerID() { return playerID; }
		public Channel getChannel() { return channel; }
		public String getChannelID() { return channelID; }
		public String getRegion() { return region; }
		
		@Override
		public String toString()
		{
			return "ChannelConnectOption{type=" + type + ", playerID=" + playerID + ", channel=" + channel + ", channelID=" + channelID + ", region=" + region + "}";
		}
	}
	
	public static class OTPAuthenticationHistory
	{
		private String gameCode;
		private String playerID;
		private String creationDate;
		
		public OTPAuthenticationHistory(String gameCode, String playerID, String creationDate)
		{
			this.gameCode = gameCode;
			this.playerID = playerID;
			this.creationDate = creationDate;
		}
		
		public String getGameCode() { return gameCode; }
		public String getPlayerID() { return playerID; }
		public String getCreationDate() { return creationDate; }
	}
	
	public static class OTPInfo
	{
		private String OTP;
		private String playerID;
		private String region;
		private List<OTPAuthenticationHistory> otpAuthenticationHistoryList;
		
		public OTPInfo() { }
		
		public OTPInfo(String OTP, String playerID, String region, List<OTPAuthenticationHistory> otpAuthenticationHistoryList)
		{
			this.OTP = OTP;
			this.playerID = playerID;
			this.region = region;
			this.otpAuthenticationHistoryList = otpAuthenticationHistoryList;
		}
		
		public String getOTP() { return OTP; }
		public String getPlayerID() { return playerID; }
		public String getRegion() { return region; }
		public List<OTPAuthenticationHistory> getOTPAuthenticationHistoryList() { return otpAuthenticationHistoryList; }
	}
	
	public static class RestrictOTPInput
	{
		private int failCount;
		private String retryDateTime;
		
		public RestrictOTPInput() { }
		
		public RestrictOTPInput(int failCount, String retryDateTime)
		{
			this.failCount = failCount;
			this.retryDateTime = retryDateTime;
		}
		
		public int getFailCount() { return failCount; }
		public String getRetryDateTime() { return retryDateTime; }
	}
}
