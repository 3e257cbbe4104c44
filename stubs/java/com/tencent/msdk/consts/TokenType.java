// Stand-in for Tencent MSDK's token types (com.tencent.msdk.consts.TokenType).
package com.tencent.msdk.consts;

public class TokenType
{
	public static final int eToken_QQ_Access = 1;
	public static final int eToken_QQ_Pay = 2;
	public static final int eToken_WX_Access = 3;
}
