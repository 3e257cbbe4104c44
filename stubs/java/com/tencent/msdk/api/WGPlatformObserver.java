// Stand-in for Tencent MSDK's callbacks (com.tencent.msdk.api.WGPlatformObserver).
package com.tencent.msdk.api;

import com.tencent.msdk.remote.api.RelationRet;

public interface WGPlatformObserver
{
	void OnLoginNotify(LoginRet ret);

	void OnRelationNotify(RelationRet ret);
}
