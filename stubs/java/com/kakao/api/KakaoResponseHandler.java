// Stand-in for the Kakao Game SDK's answer handler (com.kakao.api.KakaoResponseHandler).
package com.kakao.api;

import org.json.JSONObject;

public abstract class KakaoResponseHandler
{
	public abstract void onComplete(int httpStatus, int kakaoStatus, JSONObject result);

	public abstract void onError(int httpStatus, int kakaoStatus, JSONObject result);
}
