// Stand-in for Tencent MSDK (com.tencent.msdk.api.WGPlatform), QQ and WeChat sign-in: the local test account of each
// platform signs in; profile and game friend queries answer from the small data below, through the observer.
package com.tencent.msdk.api;

import android.app.Activity;

import com.tencent.msdk.consts.CallbackFlag;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.consts.TokenType;
import com.tencent.msdk.remote.api.PersonInfo;
import com.tencent.msdk.remote.api.RelationRet;

import java.util.UUID;

public class WGPlatform
{
	// openId, nickName, gender, province, city of each platform's test account and its game friends
	static final String[][] QQ = { { "A1B2C3D4E5F60001", "qq tester", "男", "广东", "深圳" }, { "A1B2C3D4E5F60002", "小明", "男", "北京", "北京" },
			{ "A1B2C3D4E5F60003", "小红", "女", "上海", "上海" } };
	static final String[][] WX = { { "oWX0000000000001", "wechat tester", "女", "浙江", "杭州" }, { "oWX0000000000002", "阿强", "男", "广东", "广州" } };

	static MsdkBaseInfo baseInfo;
	static WGPlatformObserver observer;
	static LoginRet login;

	public static void Initialized(Activity activity, MsdkBaseInfo info)
	{
		baseInfo = info;
	}

	public static void WGSetObserver(WGPlatformObserver platformObserver)
	{
		observer = platformObserver;
	}

	public static void WGLogin(EPlatform platform)
	{
		boolean qq = platform == EPlatform.ePlatform_QQ;
		LoginRet ret = new LoginRet();
		ret.platform = platform.val();
		if (baseInfo == null || (qq ? baseInfo.qqAppId : baseInfo.wxAppId) == null)
		{
			ret.flag = CallbackFlag.eFlag_Error;
			ret.desc = "app id is missing";
		}
		else
		{
			ret.open_id = (qq ? QQ : WX)[0][0];
			ret.token.add(new TokenRet(qq ? TokenType.eToken_QQ_Access : TokenType.eToken_WX_Access, "access-" + UUID.randomUUID()));
			if (qq)
				ret.token.add(new TokenRet(TokenType.eToken_QQ_Pay, "pay-" + UUID.randomUUID()));
			ret.pf = qq ? "desktop_m_qq-2001-android-2011" : "desktop_m_wx-2001-android-2011";
			ret.pf_key = "pfkey-" + UUID.randomUUID();
			ret.desc = "success";
			login = ret;
		}
		observer.OnLoginNotify(ret);
	}

	// Copies the kept login into ret; returns its platform (0 when none)
	public static int WGGetLoginRecord(LoginRet ret)
	{
		if (login == null)
		{
			ret.flag = CallbackFlag.eFlag_NotLogin;
			return 0;
		}
		ret.flag = login.flag;
		ret.platform = login.platform;
		ret.open_id = login.open_id;
		ret.token = login.token;
		ret.pf = login.pf;
		ret.pf_key = login.pf_key;
		return login.platform;
	}

	public static boolean WGLogout()
	{
		login = null;
		return true;
	}

	public static String WGGetPf(String gameCustomInfo)
	{
		return login == null ? "" : login.pf + "-" + gameCustomInfo;
	}

	public static String WGGetPfKey()
	{
		return login == null ? "" : login.pf_key;
	}

	public static boolean WGQueryQQMyInfo()
	{
		return relation(EPlatform.ePlatform_QQ, false);
	}

	public static boolean WGQueryQQGameFriendsInfo()
	{
		return relation(EPlatform.ePlatform_QQ, true);
	}

	public static boolean WGQueryWXMyInfo()
	{
		return relation(EPlatform.ePlatform_Weixin, false);
	}

	public static boolean WGQueryWXGameFriendsInfo()
	{
		return relation(EPlatform.ePlatform_Weixin, true);
	}

	static boolean relation(EPlatform platform, boolean friends)
	{
		RelationRet ret = new RelationRet();
		if (login == null || login.platform != platform.val())
		{
			ret.flag = CallbackFlag.eFlag_NotLogin;
			ret.desc = "not logged in to " + platform;
		}
		else
		{
			String[][] people = platform == EPlatform.ePlatform_QQ ? QQ : WX;
			for (int i = friends ? 1 : 0; i < (friends ? people.length : 1); i++)
			{
				PersonInfo person = new PersonInfo();
				person.openId = people[i][0];
				person.nickName = people[i][1];
				person.gender = people[i][2];
				person.province = people[i][3];
				person.city = people[i][4];
				person.gpsCity = people[i][4];
				person.pictureSmall = "https://q.qlogo.cn/" + people[i][0] + "/40";
				person.pictureLarge = "https://q.qlogo.cn/" + people[i][0] + "/100";
				person.isFriend = friends;
				person.lang = "zh_CN";
				person.country = "CN";
				ret.persons.add(person);
			}
			ret.desc = "success";
		}
		observer.OnRelationNotify(ret);
		return true;
	}
}
