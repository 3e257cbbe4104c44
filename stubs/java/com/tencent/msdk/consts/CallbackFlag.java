// Stand-in for Tencent MSDK's result flags (com.tencent.msdk.consts.CallbackFlag).
package com.tencent.msdk.consts;

public class CallbackFlag
{
	public static final int eFlag_Succ = 0;
	public static final int eFlag_Error = -1;
	public static final int eFlag_NotLogin = 3001;
}
