package net.zalvovan;

/**
 * 채널 (channelCode 는 NMUnityPlayerActivity.getChannelNumber 와 같다)
 */
public enum Channel
{
	EveryZalvovan("0", "everyZalvovanId", "EveryZalvovan"),
	Facebook("1", "facebookId", "Facebook"),
	Kakao("2", "kakaoId", "Kakao"),
	GooglePlus("5", "googlePlusId", "GooglePlus"),
	AppleGameCenter("6", "appleGameCenterId", "AppleGameCenter"),
	Naver("7", "naverId", "Naver"),
	QQ("9", "qqId", "QQ"),
	WeChat("10", "weChatId", "WeChat"),
	CO("11", "coId", "CO");
	
	private final String channelCode;
	private final String idKey;
	private final String value;
	
	Channel(String channelCode, String idKey, String value)
	{
		this.channelCode = channelCode;
		this.idKey = idKey;
		this.value = value;
	}
	
	public String getChannelCode()
	{
		return channelCode;
	}
	
	/** 서버 player 정보에서 이 채널 ID 의 key */
	public String getIdKey()
	{
		return idKey;
	}
	
	public String getValue()
	{
		return value;
	}
}
