// Stand-in for Tencent MSDK's token of a login (com.tencent.msdk.api.TokenRet).
package com.tencent.msdk.api;

public class TokenRet
{
	public int type;
	public String value;

	public TokenRet(int type, String value)
	{
		this.type = type;
		this.value = value;
	}
}
