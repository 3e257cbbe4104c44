package net.zalvovan.analytics;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.zalvovan.Log;
import net.zalvovan.impl.SessionDataManager;

/**
 * 설치 referrer 에서 광고 키(adKey)를 받아 저장한다. 실행 시 SessionImpl.sendAppLaunch 가 알린다.
 */
public class ReferralReceiver extends BroadcastReceiver
{
	private static final String TAG = "ReferralReceiver";
	private static final String AD_KEY = "adKey=";
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent == null || !"com.android.vending.INSTALL_REFERRER".equals(intent.getAction()))
			return;
		
		String referrer = intent.getStringExtra("referrer");
		Log.v(TAG, "referrer : " + referrer);
		
		if (referrer == null)
			return;
		
		try
		{
			Matcher matcher = Pattern.compile(AD_KEY + "(\\d+)").matcher(URLDecoder.decode(referrer, "UTF-8"));
			
			if (matcher.find())
				SessionDataManager.setAdKey(context, matcher.group(1));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/** 마켓 URL 에 adKey 를 referrer 로 붙인다 */
	public static String makeReferralUrl(String url, int adKey)
	{
		try
		{
			return url + (url.contains("?") ? "&" : "?") + "referrer=" + URLEncoder.encode(AD_KEY + adKey, "UTF-8");
		}
		catch (Exception e)
		{
			return url;
		}
	}
}
