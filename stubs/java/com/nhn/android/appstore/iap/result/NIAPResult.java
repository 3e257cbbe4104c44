// Stand-in for the Naver N store IAP result (com.nhn.android.appstore.iap.result.NIAPResult): JSON result and extra value.
package com.nhn.android.appstore.iap.result;

public class NIAPResult
{
	final String result, extraValue;

	public NIAPResult(String result, String extraValue)
	{
		this.result = result;
		this.extraValue = extraValue;
	}

	public String getResult()
	{
		return result;
	}

	public String getExtraValue()
	{
		return extraValue;
	}
}
