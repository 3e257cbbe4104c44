// Stand-in for Tencent MSDK's platforms (com.tencent.msdk.consts.EPlatform).
package com.tencent.msdk.consts;

public enum EPlatform
{
	ePlatform_None(0), ePlatform_Weixin(1), ePlatform_QQ(2);

	final int value;

	EPlatform(int value)
	{
		this.value = value;
	}

	public int val()
	{
		return value;
	}
}
