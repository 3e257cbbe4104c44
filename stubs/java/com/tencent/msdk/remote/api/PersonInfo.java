// Stand-in for Tencent MSDK's person of a profile/friend query (com.tencent.msdk.remote.api.PersonInfo).
package com.tencent.msdk.remote.api;

public class PersonInfo
{
	public String nickName;
	public String openId;
	public String gender;
	public String pictureSmall;
	public String pictureLarge;
	public String province;
	public String city;
	public String gpsCity;
	public float distance;
	public boolean isFriend;
	public long timestamp;
	public String lang;
	public String country;
}
