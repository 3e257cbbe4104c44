package net.zalvovan.popup.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.zalvovan.Configuration;
import net.zalvovan.Log;
import net.zalvovan.Result;
import net.zalvovan.UiView;
import net.zalvovan.core.HttpAsyncTask;
import net.zalvovan.impl.SessionImpl;
import net.zalvovan.uiview.UiViewNetwork;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopupImpl {

	private static final String TAG = PopupImpl.class.getName();

	private static class PopupImplHolder {
		static final PopupImpl instance = new PopupImpl();
	}

	public static PopupImpl getInstance() {
		return PopupImplHolder.instance;
	}

	private PopupImpl() {
	}

	private volatile boolean isCalledNotice = false;
	private volatile boolean isCalledPromotion = false;

	// 로그인 후 받은 프로모션 팝업 목록과 종료 팝업 정보
	private volatile ArrayList<JSONObject> promotions = new ArrayList<JSONObject>();
	private volatile String exitViewData;

	private NoticeDialog noticeDialog;
	private WebViewDialog webViewDialog;
	private ExitDialog exitDialog;

	public void setIsCalledNotice(boolean isCalledNotice) {
		this.isCalledNotice = isCalledNotice;
	}

	public void setIsCalledPromotion(boolean isCalledPromotion) {
		this.isCalledPromotion = isCalledPromotion;
	}

	public Map<String, String> getCookieForPromotionView() {
		SessionImpl session = SessionImpl.getInstance();
		Map<String, String> values = new HashMap<String, String>();
		values.put("gameCode", Configuration.getGameCode());
		values.put("playerId", session.getPlayerID());
		values.put("gameToken", session.getGameToken());
		values.put("NS_Lang", Locale.getDefault().toString());
		values.put("NS_Region", TextUtils.isEmpty(session.getRegion()) ? new String() : session.getRegion());
		return values;
	}

	/**
	 * 로그인 후 프로모션 팝업 목록을 받는다. 이미지 타입 (webViewTypeCd "0") 팝업은 HTML 과 이미지를 파일로 저장해 둔다.
	 */
	public void initialize() {
		SessionImpl session = SessionImpl.getInstance();
		final Context context = session.getApplicationContext();
		Map<String, String> params = new HashMap<String, String>();
		params.put("gameCode", Configuration.getGameCode());
		params.put("playerId", session.getPlayerID());
		params.put("NS_Lang", Locale.getDefault().toString());

		HttpAsyncTask httpAsyncTask = new HttpAsyncTask(session.getUrl("marblePopUrl") + "/popup", "GET");
		httpAsyncTask.execute(params, new HttpAsyncTask.HttpAsyncTaskListener() {
			@Override
			public void onReceive(Result result, String response) {
				if (!result.isSuccess()) {
					Log.e(TAG, "initialize fail : " + result);
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONObject exitView = jsonObject.optJSONObject("exitView");
					exitViewData = (exitView == null) ? null : exitView.toString();
					JSONArray popups = jsonObject.getJSONArray("popups");
					ArrayList<JSONObject> list = new ArrayList<JSONObject>();
					for (int i = 0; i < popups.length(); i++) {
						JSONObject popup = popups.getJSONObject(i);
						if (popup.optString("webViewTypeCd").equals("0")) {
							saveImagePopup(context, popup.optString("fileUrl"));
						}
						list.add(popup);
					}
					promotions = list;
					Log.v(TAG, "initialize : " + list.size() + " popups");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 파일명은 URL 의 마지막 경로 (WebViewDialog.getFileNameFromUrl, UiViewNetwork.getBitmap 과 같다)
	private void saveImagePopup(final Context context, final String fileUrl) {
		HttpAsyncTask httpAsyncTask = new HttpAsyncTask(fileUrl, "GET");
		httpAsyncTask.execute(new HashMap<String, String>(), new HttpAsyncTask.HttpAsyncTaskListener() {
			@Override
			public void onReceive(Result result, String html) {
				if (!result.isSuccess()) {
					Log.e(TAG, "fail to get " + fileUrl + " : " + result);
					return;
				}
				Matcher imageMatcher = Pattern.compile("(?<=<img src=\")[^\"]*").matcher(html);
				while (imageMatcher.find()) {
					final String imageUrl = imageMatcher.group();
					UiViewNetwork.getBitmap(context, imageUrl, new UiViewNetwork.GetBitmapListener() {
						@Override
						public void onGet(int resultCode, android.graphics.Bitmap bitmap) {
							Log.v(TAG, "saved " + imageUrl + " : " + resultCode);
						}
					});
				}
				DataManager.saveFileData(context, fileUrl.substring(fileUrl.lastIndexOf('/') + 1), html);
			}
		});
	}

	private Activity getActivity(UiView.ShowViewListener listener) {
		Activity activity = SessionImpl.getInstance().getActivity();
		if (activity == null) {
			Log.e(TAG, "Session is not created. call API\nboolean Session.createSession(Activity activity)");
			if (listener != null) {
				listener.onFailed();
			}
		}
		return activity;
	}

	public void showNoticeView(final int location, final UiView.ShowViewListener listener) {
		final Activity activity = getActivity(listener);
		if (activity == null) {
			return;
		}
		if (isCalledNotice) {
			Log.e(TAG, "NoticeView is already shown");
			if (listener != null) {
				listener.onFailed();
			}
			return;
		}
		isCalledNotice = true;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SessionImpl session = SessionImpl.getInstance();
				String noticeUrl = String.format(Locale.US, "%s?gameCode=%s&location=%d", session.getUrl("noticeUrl"), Configuration.getGameCode(), location);
				noticeDialog = new NoticeDialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, noticeUrl, session.getUrl("gameInfoUrl"), null, listener);
				noticeDialog.show();
			}
		});
	}

	public void showPromotionView(final int location, final UiView.ShowViewListener listener) {
		final Activity activity = getActivity(listener);
		if (activity == null) {
			return;
		}
		if (isCalledPromotion) {
			Log.e(TAG, "PromotionView is already shown");
			if (listener != null) {
				listener.onFailed();
			}
			return;
		}
		isCalledPromotion = true;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SessionImpl session = SessionImpl.getInstance();
				webViewDialog = new WebViewDialog(activity, location, false, android.R.style.Theme_Translucent_NoTitleBar,
						promotions, session.getUrl("gameInfoUrl"), session.getPlayerID(), listener);
				Log.d(TAG, webViewDialog.open());
				if (!webViewDialog.isShowing()) {
					isCalledPromotion = false;
				}
			}
		});
	}

	public void showExitView(final String gameLinkUrl, final UiView.CloseGameListener closeGameListener) {
		final Activity activity = getActivity(null);
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				View.OnClickListener onClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						exitDialog.dismiss();
						if (closeGameListener != null) {
							closeGameListener.onGameClosed();
						} else {
							activity.finish();
						}
					}
				};
				exitDialog = new ExitDialog(activity, onClickListener, android.R.style.Theme_Translucent_NoTitleBar,
						exitViewData, SessionImpl.getInstance().getUrl("gameInfoUrl"), gameLinkUrl);
				exitDialog.show();
			}
		});
	}

	public void onDestroy() {
		if (noticeDialog != null && noticeDialog.isShowing()) {
			noticeDialog.dismiss();
		}
		if (webViewDialog != null && webViewDialog.isShowing()) {
			webViewDialog.dismiss();
		}
		if (exitDialog != null && exitDialog.isShowing()) {
			exitDialog.dismiss();
		}
		isCalledNotice = false;
		isCalledPromotion = false;
	}
}
