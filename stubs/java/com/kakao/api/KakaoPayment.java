// Stand-in for the Kakao SDK's payment screen: started for result 2001 as the Kakao SDK does; it answers UNPAID by
// default (87, the user cancels); a test may set paid (86 with an order_token). A signed-in user (token) is required.
package com.kakao.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class KakaoPayment extends Activity
{
	public static boolean paid;

	static void start(Activity activity, String clientId, String appKey, String accessToken, String productId, String tid, String userNo)
	{
		Intent intent = new Intent(activity, KakaoPayment.class);
		intent.putExtra("client_id", clientId).putExtra("access_token", accessToken).putExtra("product_id", productId).putExtra("tid", tid);
		activity.startActivityForResult(intent, 2001);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		String token = getIntent().getStringExtra("access_token");
		if (paid && token != null && token.length() > 0)
			setResult(86, new Intent().putExtra("order_token", "order-" + getIntent().getStringExtra("tid")));
		else
			setResult(87);
		finish();
	}
}
