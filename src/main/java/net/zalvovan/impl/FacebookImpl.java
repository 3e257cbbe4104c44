package net.zalvovan.impl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestBatch;
import com.facebook.Response;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalvovan.Channel;
import net.zalvovan.Configuration;
import net.zalvovan.Facebook;
import net.zalvovan.Facebook.FacebookProfile;
import net.zalvovan.Log;
import net.zalvovan.Result;
import net.zalvovan.core.HttpAsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facebook functions on the session opened by SessionImpl (Facebook SDK 3.x).<br>
 * Player IDs of the Facebook users come from {authUrl}/profiles.
 */
public class FacebookImpl {

	private static final String TAG = FacebookImpl.class.getName();

	// app request IDs of the last inviters, by the inviter's player ID
	private Map<String, List<String>> inviterRequestIDs = new HashMap<String, List<String>>();

	private interface GraphCallback {
		void onCompleted(Result result, JSONObject jsonObject);
	}

	private interface PlayerIDsListener {
		void onReceived(Result result);
	}

	/**
	 * 페이스북 채널이 연결되어 열린 세션을 돌려준다. 연결되지 않았으면 null
	 */
	private com.facebook.Session getOpenedSession() {
		String facebookID = SessionImpl.getInstance().getChannelID(Channel.Facebook);
		com.facebook.Session session = com.facebook.Session.getActiveSession();
		if (TextUtils.isEmpty(facebookID) || session == null || !session.isOpened()) {
			Log.d(TAG, "facebook is not logined");
			return null;
		}
		return session;
	}

	/**
	 * Graph API 요청들을 UI 스레드에서 보낸다. 각 응답을 JSON 또는 에러 Result 로 돌려준다.
	 */
	private void requestGraph(final com.facebook.Session session, final String[] graphPaths, final Bundle parameters, final HttpMethod httpMethod, final GraphCallback callback) {
		SessionImpl.getInstance().getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				RequestBatch requestBatch = new RequestBatch();
				requestBatch.setTimeout(Configuration.getHttpTimeOutSec() * 1000);
				for (String graphPath : graphPaths) {
					requestBatch.add(new Request(session, graphPath, parameters, httpMethod, new Request.Callback() {

						@Override
						public void onCompleted(Response response) {
							Log.d(TAG, "facebook callback " + response);
							if (response == null || response.getError() != null || response.getGraphObject() == null) {
								callback.onCompleted(new Result(65538, "Facebook error : " + (response == null ? null : response.getError())), null);
							}
							else {
								callback.onCompleted(new Result(0, "Success"), response.getGraphObject().getInnerJSONObject());
							}
						}
					}));
				}
				requestBatch.executeAsync();
			}
		});
	}

	/**
	 * Graph 응답의 data 배열에서 key(사용자 객체)의 프로필을 만든다. 같은 사용자는 한 번만
	 */
	private List<FacebookProfile> toProfiles(JSONObject jsonObject, String key) throws JSONException {
		Map<String, FacebookProfile> profiles = new HashMap<String, FacebookProfile>();
		List<FacebookProfile> profileList = new ArrayList<FacebookProfile>();
		JSONArray data = jsonObject.getJSONArray("data");
		for (int i = 0; i < data.length(); i++) {
			JSONObject user = key == null ? data.getJSONObject(i) : data.getJSONObject(i).getJSONObject(key);
			String facebookID = user.getString("id");
			if (!profiles.containsKey(facebookID)) {
				profiles.put(facebookID, new FacebookProfile("", facebookID, user.optString("name")));
				profileList.add(profiles.get(facebookID));
			}
		}
		return profileList;
	}

	/**
	 * 페이스북 아이디로 {authUrl}/profiles 에서 플레이어 아이디를 받아 프로필에 넣는다.
	 */
	private void requestPlayerIDs(final List<FacebookProfile> profileList, final PlayerIDsListener listener) {
		if (profileList.isEmpty()) {
			listener.onReceived(new Result(0, "Success"));
			return;
		}

		List<String> facebookIDs = new ArrayList<String>();
		for (FacebookProfile profile : profileList) {
			facebookIDs.add(profile.getFacebookID());
		}

		SessionImpl sessionImpl = SessionImpl.getInstance();
		SessionNetwork.profiles(sessionImpl.getApplicationContext(), sessionImpl.getUrl("authUrl"), sessionImpl.getDeviceKey(), sessionImpl.getPlayerID(),
				Channel.Facebook.getChannelCode(), Configuration.getGameCode(), facebookIDs, sessionImpl.getGameToken(), new HttpAsyncTask.HttpAsyncTaskListener() {

			@Override
			public void onReceive(Result result, String response) {
				if (!result.isSuccess()) {
					listener.onReceived(result);
					return;
				}
				try {
					JSONObject responseJson = new JSONObject(response);
					int resultCode = responseJson.optInt("resultCode", -1);
					if (200 != resultCode) {
						listener.onReceived(new Result(65538, "auth server error. resultCode : " + resultCode + ", resultMessage : " + responseJson.optString("resultMessage")));
						return;
					}
					JSONArray players = responseJson.getJSONObject("resultData").getJSONArray("players");
					for (int i = 0; i < players.length(); i++) {
						JSONObject player = players.getJSONObject(i);
						for (FacebookProfile profile : profileList) {
							if (profile.getFacebookID().equals(player.optString(Channel.Facebook.getIdKey()))) {
								profile.setPlayerID(player.optString("playerId"));
							}
						}
					}
					listener.onReceived(new Result(0, "Success"));
				}
				catch (JSONException e) {
					e.printStackTrace();
					listener.onReceived(new Result(196613, e.getMessage()));
				}
			}
		});
	}

	public void requestMyProfile(final Facebook.RequestMyProfileListener listener) {
		com.facebook.Session session = getOpenedSession();
		if (session == null) {
			listener.onReceived(new Result(196609, "facebook is not logined"), null);
			return;
		}

		requestGraph(session, new String[] { "/me" }, null, HttpMethod.GET, new GraphCallback() {

			@Override
			public void onCompleted(Result result, JSONObject jsonObject) {
				if (!result.isSuccess()) {
					listener.onReceived(result, null);
					return;
				}
				String playerID = SessionImpl.getInstance().getPlayerID();
				listener.onReceived(result, new FacebookProfile(playerID, jsonObject.optString("id"), jsonObject.optString("name")));
			}
		});
	}

	public void requestFBFriends(final Facebook.RequestFriendsListener listener) {
		com.facebook.Session session = getOpenedSession();
		if (session == null) {
			listener.onReceived(new Result(196609, "facebook is not logined"), new ArrayList<FacebookProfile>());
			return;
		}

		requestGraph(session, new String[] { "/me/friends" }, null, HttpMethod.GET, new GraphCallback() {

			@Override
			public void onCompleted(Result result, JSONObject jsonObject) {
				if (!result.isSuccess()) {
					listener.onReceived(result, new ArrayList<FacebookProfile>());
					return;
				}
				try {
					final List<FacebookProfile> friendList = toProfiles(jsonObject, null);
					requestPlayerIDs(friendList, new PlayerIDsListener() {

						@Override
						public void onReceived(Result result) {
							int appFriendCount = 0;
							for (FacebookProfile friend : friendList) {
								appFriendCount += TextUtils.isEmpty(friend.getPlayerID()) ? 0 : 1;
							}
							ZalvovanLog.getBuddyList(friendList.size() - appFriendCount, appFriendCount, Channel.Facebook);
							listener.onReceived(result, friendList);
						}
					});
				}
				catch (JSONException e) {
					e.printStackTrace();
					listener.onReceived(new Result(196613, e.getMessage()), new ArrayList<FacebookProfile>());
				}
			}
		});
	}

	public void inviteFriends(final String message, final String title, final Facebook.InviteFriendsListener listener) {
		final com.facebook.Session session = getOpenedSession();
		if (session == null) {
			listener.onInvite(new Result(196609, "facebook is not logined"), new ArrayList<String>());
			return;
		}

		final Activity activity = SessionImpl.getInstance().getActivity();
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Bundle parameters = new Bundle();
				parameters.putString("message", message);
				parameters.putString("title", title);

				WebDialog.OnCompleteListener onCompleteListener = new WebDialog.OnCompleteListener() {

					@Override
					public void onComplete(Bundle values, FacebookException error) {
						List<String> facebookIDList = new ArrayList<String>();
						if (error instanceof FacebookOperationCanceledException || (error == null && values.getString("request") == null)) {
							listener.onInvite(new Result(131073, "Try facebook invite. but user canceled"), facebookIDList);
						}
						else if (error != null) {
							listener.onInvite(new Result(65538, "Facebook error : " + error.getMessage()), facebookIDList);
						}
						else {
							for (int i = 0; values.containsKey("to[" + i + "]"); i++) {
								facebookIDList.add(values.getString("to[" + i + "]"));
							}
							listener.onInvite(new Result(0, "Success"), facebookIDList);
						}
					}
				};
				new WebDialog.RequestsDialogBuilder(activity, session, parameters).setOnCompleteListener(onCompleteListener).build().show();
			}
		});
	}

	public void requestInviters(final Facebook.RequestInvitersListener listener) {
		com.facebook.Session session = getOpenedSession();
		if (session == null) {
			listener.onReceived(new Result(196609, "facebook is not logined"), new ArrayList<FacebookProfile>());
			return;
		}

		requestGraph(session, new String[] { "/me/apprequests" }, null, HttpMethod.GET, new GraphCallback() {

			@Override
			public void onCompleted(Result result, final JSONObject jsonObject) {
				if (!result.isSuccess()) {
					listener.onReceived(result, new ArrayList<FacebookProfile>());
					return;
				}
				try {
					final List<FacebookProfile> inviterList = toProfiles(jsonObject, "from");
					requestPlayerIDs(inviterList, new PlayerIDsListener() {

						@Override
						public void onReceived(Result result) {
							Map<String, List<String>> requestIDs = new HashMap<String, List<String>>();
							JSONArray data = jsonObject.optJSONArray("data");
							for (FacebookProfile inviter : inviterList) {
								if (!requestIDs.containsKey(inviter.getPlayerID())) {
									requestIDs.put(inviter.getPlayerID(), new ArrayList<String>());
								}
								for (int i = 0; i < data.length(); i++) {
									JSONObject request = data.optJSONObject(i);
									if (inviter.getFacebookID().equals(request.optJSONObject("from").optString("id"))) {
										requestIDs.get(inviter.getPlayerID()).add(request.optString("id"));
									}
								}
							}
							inviterRequestIDs = requestIDs;
							listener.onReceived(result, inviterList);
						}
					});
				}
				catch (JSONException e) {
					e.printStackTrace();
					listener.onReceived(new Result(196613, e.getMessage()), new ArrayList<FacebookProfile>());
				}
			}
		});
	}

	public void deleteInviters(final List<String> playerIDList, final Facebook.DeleteInvitersListener listener) {
		final com.facebook.Session session = getOpenedSession();
		if (session == null) {
			listener.onDelete(new Result(196609, "facebook is not logined"));
			return;
		}

		// 초대한 사람들의 앱 요청을 다시 받아서 지운다.
		requestInviters(new Facebook.RequestInvitersListener() {

			@Override
			public void onReceived(Result result, List<FacebookProfile> inviterFacebookProfileList) {
				final List<String> requestIDs = new ArrayList<String>();
				for (String playerID : inviterRequestIDs.keySet()) {
					if (playerIDList != null && playerIDList.contains(playerID)) {
						requestIDs.addAll(inviterRequestIDs.get(playerID));
					}
				}
				if (!result.isSuccess() || requestIDs.isEmpty()) {
					listener.onDelete(result);
					return;
				}
				requestGraph(session, requestIDs.toArray(new String[0]), null, HttpMethod.DELETE, new GraphCallback() {

					int count = 0;
					Result deleteResult = new Result(0, "Success");

					@Override
					public void onCompleted(Result result, JSONObject jsonObject) {
						deleteResult = result.isSuccess() ? deleteResult : result;
						if (++count == requestIDs.size()) {
							listener.onDelete(deleteResult);
						}
					}
				});
			}
		});
	}

	public void postPhoto(String message, Bitmap image, final Facebook.PostPhotoListener listener) {
		Bundle parameters = new Bundle();
		parameters.putString("message", message);
		parameters.putParcelable("picture", image);
		post("me/photos", parameters, new GraphCallback() {

			@Override
			public void onCompleted(Result result, JSONObject jsonObject) {
				listener.onPost(result);
			}
		});
	}

	public void postStatusUpdate(String message, String name, String picture, String link, String caption, String description, Facebook.PostStatusUpdateListener listener) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("message", message);
		postStatusUpdate(name, picture, link, caption, description, parameters, listener);
	}

	public void postStatusUpdate(String name, String picture, String link, String caption, String description, Map<String, String> extras, final Facebook.PostStatusUpdateListener listener) {
		Map<String, String> parameters = new HashMap<String, String>();
		if (extras != null) {
			parameters.putAll(extras);
		}
		parameters.put("name", name);
		parameters.put("picture", picture);
		parameters.put("link", link);
		parameters.put("caption", caption);
		parameters.put("description", description);

		Bundle bundle = new Bundle();
		for (Map.Entry<String, String> entry : parameters.entrySet()) {
			if (!TextUtils.isEmpty(entry.getValue())) {
				bundle.putString(entry.getKey(), entry.getValue());
			}
		}
		post("me/feed", bundle, new GraphCallback() {

			@Override
			public void onCompleted(Result result, JSONObject jsonObject) {
				listener.onPost(result);
			}
		});
	}

	/**
	 * me/photos, me/feed 에 올린다.
	 */
	private void post(String graphPath, Bundle parameters, GraphCallback callback) {
		com.facebook.Session session = getOpenedSession();
		if (session == null) {
			callback.onCompleted(new Result(196609, "facebook is not logined"), null);
			return;
		}
		requestGraph(session, new String[] { graphPath }, parameters, HttpMethod.POST, callback);
	}

	public static FacebookImpl getInstance() {
		return FacebookImplHolder.instance;
	}

	private static class FacebookImplHolder {
		static final FacebookImpl instance = new FacebookImpl();
	}
}
