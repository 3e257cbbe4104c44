// Stand-in for LG U+ In-App Billing's settings (com.feelingk.lguiab.vo.IAPLibSetting).
package com.feelingk.lguiab.vo;

import android.app.Activity;

import com.feelingk.lguiab.LguIAPLib.OnClientListener;

public class IAPLibSetting
{
	public final OnClientListener listener;

	public IAPLibSetting(Activity activity, String appmid, String siteUrl, String version, boolean isTest, OnClientListener listener)
	{
		this.listener = listener;
	}
}
