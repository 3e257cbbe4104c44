// Stand-in for the Kakao Game SDK (com.kakao.api.Kakao): a local test account signs in; its profile and friends
// answer from the small data below; messages and KakaoStory posts are recorded in sentMessages / postedStories and printed.
// Its payment screen, which raven starts, is KakaoPayment.
package com.kakao.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Kakao
{
	public static final String SDK_VERSION = "1.1.4";
	public static final List<Map<String, Object>> sentMessages = new ArrayList<>();
	public static final List<Map<String, Object>> postedStories = new ArrayList<>();

	// the test account (user_id, nickname, message_blocked) and its friends
	static final String[][] USERS = { { "88001001", "kakao tester", "false" }, { "88001002", "Minsu", "false" }, { "88001003", "Jiwoo", "true" } };
	static String accessToken;

	final String clientId;

	public Kakao(Context context, String clientId, String clientSecret, String redirectUri)
	{
		this.clientId = clientId;
	}

	public boolean hasTokens()
	{
		return accessToken != null;
	}

	public String getAccessToken()
	{
		return accessToken;
	}

	public void login(Activity activity, KakaoResponseHandler handler)
	{
		if (clientId == null || clientId.isEmpty())
		{
			handler.onError(400, -400, answer("message", "client_id is missing"));
			return;
		}
		accessToken = "kakao-" + UUID.randomUUID();
		handler.onComplete(200, 0, answer("access_token", accessToken));
	}

	public void logout(KakaoResponseHandler handler)
	{
		accessToken = null;
		handler.onComplete(200, 0, new JSONObject());
	}

	public void unregister(KakaoResponseHandler handler)
	{
		if (signedIn(handler))
		{
			accessToken = null;
			handler.onComplete(200, 0, answer("user_id", USERS[0][0]));
		}
	}

	public void localUser(KakaoResponseHandler handler)
	{
		if (signedIn(handler))
			handler.onComplete(200, 0, user(USERS[0]));
	}

	public void friends(KakaoResponseHandler handler)
	{
		if (!signedIn(handler))
			return;
		JSONArray friends = new JSONArray();
		for (int i = 1; i < USERS.length; i++)
			friends.put(user(USERS[i]));
		handler.onComplete(200, 0, answer("friends_info", friends));
	}

	public void sendMessage(Context context, KakaoResponseHandler handler, String receiverId, String templateId, Bitmap image, String executeUrl, Map<String, String> metaInfo)
	{
		if (!signedIn(handler))
			return;
		String[] receiver = null;
		for (int i = 1; i < USERS.length; i++)
			if (USERS[i][0].equals(receiverId))
				receiver = USERS[i];
		if (receiver == null || Boolean.parseBoolean(receiver[2]))
		{
			handler.onError(400, receiver == null ? -400 : -17, answer("message", receiver == null ? "not a friend : " + receiverId : "message blocked : " + receiverId));
			return;
		}
		Map<String, Object> message = new HashMap<>();
		message.put("receiver_id", receiverId);
		message.put("template_id", templateId);
		message.put("image", image);
		message.put("execute_url", executeUrl);
		message.put("meta_info", metaInfo);
		sentMessages.add(message);
		System.out.println("Kakao message " + message);
		handler.onComplete(200, 0, new JSONObject());
	}

	public void postStory(Activity activity, KakaoResponseHandler handler, Bitmap image, String message, String executeUrl)
	{
		if (!signedIn(handler))
			return;
		Map<String, Object> post = new HashMap<>();
		post.put("image", image);
		post.put("message", message);
		post.put("execute_url", executeUrl);
		postedStories.add(post);
		System.out.println("KakaoStory post " + post);
		handler.onComplete(200, 0, answer("id", "story-" + postedStories.size()));
	}

	boolean signedIn(KakaoResponseHandler handler)
	{
		if (accessToken == null)
			handler.onError(401, -401, answer("message", "not logged in"));
		return accessToken != null;
	}

	static JSONObject user(String[] user)
	{
		JSONObject json = answer("user_id", user[0]);
		try
		{
			json.put("nickname", user[1]).put("profile_image_url", "https://th-p.talk.kakao.co.kr/" + user[0] + ".jpg").put("hashed_talk_user_id", "h" + user[0])
					.put("message_blocked", Boolean.parseBoolean(user[2])).put("supported_device", true);
		}
		catch (JSONException e)
		{
			throw new IllegalStateException(e);
		}
		return json;
	}

	static JSONObject answer(String key, Object value)
	{
		try
		{
			return new JSONObject().put(key, value);
		}
		catch (JSONException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public void startPaymentActivity(Activity activity, String clientId, String appKey, String accessToken, String productId, String tid, String userNo)
	{
		KakaoPayment.start(activity, clientId, appKey, accessToken, productId, tid, userNo);
	}
}
