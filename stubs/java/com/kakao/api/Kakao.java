// Stand-in for the Kakao SDK (com.kakao.api.Kakao): here only the payment member raven calls (see KakaoPayment).
package com.kakao.api;

import android.app.Activity;
import android.content.Context;

public class Kakao
{
	final String clientId;

	public Kakao(Context context, String clientId, String clientSecret, String redirectUri)
	{
		this.clientId = clientId;
	}

	public void startPaymentActivity(Activity activity, String clientId, String appKey, String accessToken, String productId, String tid, String userNo)
	{
		KakaoPayment.start(activity, clientId, appKey, accessToken, productId, tid, userNo);
	}
}
