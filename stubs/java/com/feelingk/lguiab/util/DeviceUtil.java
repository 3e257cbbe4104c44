// Stand-in for LG U+ In-App Billing's device helper (com.feelingk.lguiab.util.DeviceUtil): the test phone's number.
package com.feelingk.lguiab.util;

import android.content.Context;

public class DeviceUtil
{
	public static String getMDN(Context context)
	{
		return "01012345678";
	}
}
