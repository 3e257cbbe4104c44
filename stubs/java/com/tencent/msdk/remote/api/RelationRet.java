// Stand-in for Tencent MSDK's profile/friend query result (com.tencent.msdk.remote.api.RelationRet).
package com.tencent.msdk.remote.api;

import java.util.Vector;

public class RelationRet
{
	public int flag;
	public String desc;
	public Vector<PersonInfo> persons = new Vector<>();
}
