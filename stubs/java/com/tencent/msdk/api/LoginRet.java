// Stand-in for Tencent MSDK's login result (com.tencent.msdk.api.LoginRet).
package com.tencent.msdk.api;

import java.util.Vector;

public class LoginRet
{
	public int flag;
	public String desc;
	public int platform;
	public String open_id;
	public Vector<TokenRet> token = new Vector<>();
	public String pf;
	public String pf_key;
}
