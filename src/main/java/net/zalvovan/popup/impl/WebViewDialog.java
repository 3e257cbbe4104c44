/*
 * Shows a queue of promotion pages in one dialog. Each page is either a remote page in a WebView
 * or cached HTML whose <img> files are decoded from the app's files directory into a scrolling
 * column of ImageViews. The constructor filters and sorts the entries, and open() validates them
 * before calling show(), which runs onCreate to build the views and display the last entry of the
 * list. Each close() steps currentrlOrder back toward index 0 through reloadWebView and
 * moveWebViewFirst, until the final close cancels the dialog and fires onClosed. Link clicks in
 * either kind of page are routed by URL prefix to game launch, external intents, in-dialog loads
 * or reward callbacks, with click, impression and attribution logs sent along the way.
 */
package net.zalvovan.popup.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.zalvovan.Log;
import net.zalvovan.Result;
import net.zalvovan.UiView;
import net.zalvovan.attribution.AttributionNetwork;
import net.zalvovan.core.HttpAsyncTask;
import net.zalvovan.impl.ZalvovanLog;
import net.zalvovan.impl.SessionImpl;
import net.zalvovan.util.CookieHelper;
import net.zalvovan.util.DialogUtility;
import net.zalvovan.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entries in showUrls are JSONObjects read through keys such as fileUrl, webViewTypeCd, priority,
 * todayEnableFlag, seq, adKey and segmentInfo, and a missing key falls back to the default given
 * at each opt call.
 */
public class WebViewDialog extends Dialog {

	private final static String TAG = WebViewDialog.class.getName();

	/**
	 * An entry whose priority equals this value counts as a cross promotion; a missing priority
	 * reads as -1 in isCrossPromotionView, so it does not match.
	 */
	private static final int PRIORITY_TYPE_CROSS_PROMOTION = 0;
	/**
	 * webViewTypeCd value marking an image entry, whose cached HTML is rendered as ImageViews;
	 * several other checks compare against the literal "0" directly.
	 */
	private static final String WEBVIEW_TYPE_IMAGE = "0";

	private Activity activity;
	private Context context;
	private UiView.ShowViewListener showViewListener;

	private int theme;

	/**
	 * The constructor keeps only entries whose webViewLoc equals this value, and it is passed to
	 * every close and click log.
	 */
	private int webViewLocation = 0;
	/**
	 * Number of entries already closed; the entry on screen sits at showUrls index size - 1 -
	 * currentrlOrder, so display runs from the end of the list toward index 0.
	 */
	private int currentrlOrder = 0;
	private String playerID;

	/**
	 * Filtered entries, sorted by descending priority in the constructor; views and the display
	 * order both index into it.
	 */
	private ArrayList<JSONObject> showUrls = new ArrayList<JSONObject>();
	/**
	 * Starts as an empty object, so getAdKey returns 0 and isCrossPromotionView returns false
	 * until onCreate replaces it with the last entry.
	 */
	private JSONObject currentUrl = new JSONObject();// 보여주는 함수가 호출될 때
														// 마다 해당 데이터 담기

	private String gameUrl;

	private FrameLayout webViewFrameLayout;

	/**
	 * One slot per showUrls entry at the same index; a slot holds a WebView only for a non-image
	 * entry with no cached file data, and otherwise stays null.
	 */
	private View[] views;

	private LinearLayout imageViewLayout, loadingLayout;
	private ScrollView imageViewScrollView;
	/**
	 * Bitmaps decoded for the current image entry, kept so clearImageViewData can recycle them
	 * when the dialog moves on.
	 */
	private ArrayList<Bitmap> currentBitmap = new ArrayList<Bitmap>();

	private View mainView;
	private View errorView;
	private Button closeWebViewButton;

	private CheckBox checkBox;
	private TextView doNotShowTodayTextView;
	/**
	 * Overlay WebView used by image-link clicks; close() blanks and hides it when it is visible.
	 */
	private WebView linkWebView;

	private boolean isFullScreen = false; // 전체 화면으로 띄울지 여부
	/**
	 * Set by onReceivedError and read by onPageFinished to choose the error layout; reset at each
	 * intercepted navigation and at each close().
	 */
	private boolean isError = false;
	/**
	 * Once set, further close() calls return true at once, so repeated back presses or error paths
	 * cannot cancel and log a second time.
	 */
	private boolean closeCallbackFlag = false; // 마지막 닫기가 될때 사용될 플래그
	/**
	 * Written by checkHeapSize and read right after as inSampleSize in getImageViewData, so the
	 * heap check has to run before each decode.
	 */
	private int bitmapSamplingValue = 1;// 비트맵 사이즈를 줄이기 위한 샘플링 값

	/**
	 * fileUrls whose page finished with an error; moveWebViewFirst reloads such a url when its
	 * entry comes up again.
	 */
	private List<String> errorUrls = new ArrayList<String>();

	/**
	 * 5% of the display size in windowed mode and 0 in full screen; getImageViewData subtracts
	 * widthMargin twice from the image width.
	 */
	private int widthMargin = 0; // 가로 마진
	private int heightMargin = 0; // 세로 마진

	private int displayWidth = 0; // 디바이스 가로 사이즈
	private int displayHeight = 0; // 디바이스 세로 사이즈

	@SuppressLint("InlinedApi")
	private void setSubScreenWindowParams() {
		Window window = this.getWindow();
		WindowManager.LayoutParams windowParams = window.getAttributes();
		windowParams.flags = 2;
		windowParams.dimAmount = 0.7f;
		window.setAttributes(windowParams);
		if (theme != android.R.style.Theme_Translucent_NoTitleBar) {
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		this.getWindow().setFlags(0x1000000, 0x1000000);
	}

	private void startActivityFromUrl(String requestUrl) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(requestUrl));
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only when the current entry has a priority key equal to 0; an absent key reads as -1
	 * and gives false.
	 */
	private boolean isCrossPromotionView() {
		boolean isCross = false;
        if (null != currentUrl) {
            int priority = currentUrl.optInt("priority", -1);

            if (priority == PRIORITY_TYPE_CROSS_PROMOTION) {
                isCross = true;
            }
        }
		return  isCross;
	}

	/**
	 * Returns the current entry's adKey, or 0 when the key is absent or currentUrl is null;
	 * sendAttributionOpenLog treats 0 as not a cross promotion.
	 */
	private int getAdKey() {
		int adKey = 0;
		Log.v(TAG, "getAdKey.");
		if (null == currentUrl) {
			Log.v(TAG, "getAdKey. currentUrl is null.");
		} else {
			adKey = currentUrl.optInt("adKey", 0);
			Log.v(TAG, "adKey : " + adKey);
		}
		return adKey;
	}

	/**
	 * Returns the current entry's targetGameCode, or null when the key is absent or currentUrl is
	 * null.
	 */
	private String getTargetGameCode() {
		String targetGameCode = null;
		Log.v(TAG, "getTargetGameCode.");
		if (null == currentUrl) {
			Log.v(TAG, "getTargetGameCode. currentUrl is null.");
		} else {
			targetGameCode = currentUrl.optString("targetGameCode", null);
			Log.v(TAG, "targetGameCode : " + targetGameCode);
		}
		return targetGameCode;
	}

	/**
	 * Posts the attribution click to the session thread pool. getAdKey and getTargetGameCode run
	 * inside the task, so they read currentUrl as it is when the task executes, not when it was
	 * queued.
	 */
	private void sendAppClick() {
		final SessionImpl sessionImpl = SessionImpl.getInstance();
		ThreadPoolExecutor threadPoolExecutor = SessionImpl.getInstance().getThreadPool();
		threadPoolExecutor.execute(new Runnable() {
			@Override
			public void run() {
				AttributionNetwork.AttributionData attributionData = new AttributionNetwork.AttributionData();
				attributionData.adKey = getAdKey();
				attributionData.deviceKey = Utils.getAndroidID(context);
				attributionData.gameCode = getTargetGameCode();
				attributionData.platformAdId = Utils.getAdvertisingId(context);
				attributionData.channelUserId = sessionImpl.getPlayerID();

				// The listener only logs the outcome; a failed click is not retried.
				final HttpAsyncTask.HttpAsyncTaskListener httpAsyncTaskListener = new HttpAsyncTask.HttpAsyncTaskListener() {
					@Override
					public void onReceive(Result result, String response) {
						Log.d(TAG, "appClick onReceived result : " + result + ", response : " + response);
					}
				};

				String attributionUrl = sessionImpl.getUrl("attributionUrl");
				AttributionNetwork.appClick(context, attributionUrl, attributionData, httpAsyncTaskListener);
			}
		});
	}

	@SuppressLint({ "SetJavaScriptEnabled", "InlinedApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The last entry is shown first; with the descending sort this is the lowest-priority
		// entry.
		currentUrl = showUrls.get(showUrls.size() - 1);

		this.getWindow().setFlags(0x1000000, 0x1000000);
		if (!isFullScreen) {
			// 팝업이 작게 띄워졌을때 Dialog의 디테일한 설정
			setSubScreenWindowParams();
		}

		// The layout and ids are looked up by name through Utils.getResourceId, so these strings
		// must match the resource names.
		setContentView(Utils.getResourceId(activity, "layout",
				"nm_promotion_view"));

		mainView = findViewById(Utils.getResourceId(activity, "id",
				"nm_promotion_layout"));

		FrameLayout.LayoutParams mainViewParams = (FrameLayout.LayoutParams) mainView.getLayoutParams();

		WindowManager wm = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		displayWidth = d.getWidth();
		displayHeight = d.getHeight();

		if (!isFullScreen) {
			// Windowed mode insets the panel by 5% on each side; for example, a 1080x1920 display
			// gives margins of 54 and 96 pixels.
			widthMargin = (int) ((double) displayWidth * 0.05);
			heightMargin = (int) ((double) displayHeight * 0.05);
			mainViewParams.setMargins(widthMargin, heightMargin, widthMargin,
					heightMargin);
		}
		mainView.setLayoutParams(mainViewParams);

		imageViewLayout = (LinearLayout) findViewById(Utils.getResourceId(
				activity, "id", "nm_promotion_imageview_layout"));

		imageViewScrollView = (ScrollView) findViewById(Utils.getResourceId(
				activity, "id", "nm_promotion_scrollview"));

		loadingLayout = (LinearLayout) findViewById(Utils.getResourceId(
				activity, "id", "nm_promotion_loading"));

		checkBox = (CheckBox) findViewById(Utils.getResourceId(activity, "id",
				"nm_promotion_checkbox"));

		doNotShowTodayTextView = (TextView) findViewById(Utils.getResourceId(
				activity, "id", "nm_promotion_textview"));

		int deviceOrientation = activity.getResources().getConfiguration().orientation;
		// Label text is made smaller only in full-screen portrait.
		if (isFullScreen && Configuration.ORIENTATION_PORTRAIT == deviceOrientation) {
			doNotShowTodayTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
		}

		closeWebViewButton = (Button) findViewById(Utils.getResourceId(
				activity, "id", "nm_promotion_closebutton"));

		closeWebViewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});

		// Only the value "N" hides the do-not-show-today controls; any other value, or a missing
		// key, keeps them.
		String todayEnableFlag = currentUrl.optString("todayEnableFlag", "Y");

		if (todayEnableFlag.equals("N")) {
			checkBox.setVisibility(View.INVISIBLE);
			doNotShowTodayTextView.setVisibility(View.INVISIBLE);
		}

		errorView = findViewById(Utils.getResourceId(activity, "id",
				"nm_promotion_error_layout"));

		// One client instance serves linkWebView and every per-entry WebView, so its callbacks act
		// on whichever view fired them but read the shared currentUrl.
		WebViewClient webViewClient = new WebViewClient() {

			@SuppressLint("InlinedApi")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.v(TAG, "shouldOverrideUrlLoading " + url);
				
				// Returning true tells the WebView the host handled the url; the userIdLink and
				// selfLink branches load a replacement url themselves and set false instead.
				boolean shouldOverride = true;
				
				isError = false;
				
				// Every intercepted navigation in a cross-promotion entry posts an attribution
				// click before the url is classified.
				boolean isCrossPromotionView = isCrossPromotionView();
				if (isCrossPromotionView) {
					sendAppClick();
				}

				if (url.startsWith("http://receiveRewardOk")
						|| url.startsWith("http://receiverewardok")) {

					if (showViewListener!= null) {
						showViewListener.onRewarded();
					}

					int subStart = url.indexOf("action=");
					if (subStart > -1) {
						String action = url.substring(subStart + "action=".length());
						Log.v(TAG, "reload url : " + action);
						view.loadUrl(action);
					}
					
				} else if (url.contains("http://[run]")) {// 게임 런하는 함수
					Log.d(TAG, "RUN WINDOW");
					sendClickLog();
					final String gameCode = url
							.substring("http://[run]".length());
					
					DialogUtility.showRunorInstallGame(activity, gameUrl, gameCode, getAdKey(), new Runnable() {
						
						@Override
						public void run() {
							close();
						}
					});
					
				} else if (url.contains("http://[blankLink]")){// 추가창 띄우는 함수
					// The rest of the url is opened outside the app through ACTION_VIEW, and the
					// dialog keeps showing.
					Log.d(TAG, "NEW WINDOW");
					sendClickLog();
					String requestUrl = url
							.substring("http://[blankLink]".length());
					
					startActivityFromUrl(requestUrl);

				} else if (url.contains("http://[userIdLink]")) {// 현재 creative 에서
														// 빠져나가고 그 창에 해당 URL로
														// 전환
					
					Log.d(TAG, "USERID WINDOW");
					sendClickLog();
					String requestUrl = url
							.substring("http://[userIdLink]".length());

					if (requestUrl.contains("?")) {
						requestUrl = requestUrl + "&userId=" + playerID;
						view.loadUrl(requestUrl);
					} else {
						requestUrl = requestUrl + "?userId=" + playerID;
						view.loadUrl(requestUrl);
					}
					
					shouldOverride = false;

				} else if (url.contains("http://[selfLink]")) {// 현재창에 다시 로드하게 만듬.
					Log.d(TAG, "CURRENT WINDOW");
					// The prefix is stripped and the remaining url is loaded in the view that
					// fired the event.
					sendClickLog();
					String requestUrl = url
							.substring("http://[selfLink]".length());
					
					view.loadUrl(requestUrl);
					
					shouldOverride = false;

				} else {
					// A click is logged only when the url differs, ignoring case, from the entry's
					// own fileUrl, so navigating to the page itself is not counted.
					String curUrl = currentUrl.optString("fileUrl", "");
					if (!curUrl.equalsIgnoreCase(url)) {
						/* 핸들링 하는 url 과 현재 보고 있는 WebView URL이 다른 경우만 Log 기록을 한다.*/
						Log.d(TAG, "DEFAULT WINDOW");
						sendClickLog();
					}
					// Store links go to an external activity; any other url falls to the default
					// WebViewClient decision.
					if (url.contains("market://details?id=")) {// 마켓 링크는 인텐트로 넘기는
															// 부분.
						startActivityFromUrl(url);
					} else {
						shouldOverride = super.shouldOverrideUrlLoading(view, url);
					}
				}

				return shouldOverride;

			}

			@SuppressLint("InlinedApi")
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

				Log.v(TAG, "onReceivedError " + failingUrl);

				// An error hides the spinner and makes sure the panel is visible; the flag set
				// below lets onPageFinished swap in the error layout.
				if (loadingLayout.getVisibility() == View.VISIBLE) {
					loadingLayout.setVisibility(View.GONE);
				}

				if (mainView.getVisibility() == View.INVISIBLE) {
					mainView.setVisibility(View.VISIBLE);
				}

				isError = true;

				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.v(TAG, "onPageStarted " + url);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				Log.v(TAG, "onPageFinished " + url);

				if (loadingLayout.getVisibility() == View.VISIBLE) {
					loadingLayout.setVisibility(View.GONE);
				}

				// On error the WebView is hidden behind errorView and its url is remembered for a
				// retry in moveWebViewFirst. On success the panel and WebView are shown and any
				// earlier error layout is hidden.
				if (isError) {
					if (errorView.getVisibility() == View.INVISIBLE) {
						errorView.setVisibility(View.VISIBLE);
					}

					if (view.getVisibility() == View.VISIBLE) {
						view.setVisibility(View.INVISIBLE);
					}

					errorUrls.add(url);

				} else {
					if (mainView.getVisibility() == View.INVISIBLE) {
						mainView.setVisibility(View.VISIBLE);
					}

					if (view.getVisibility() == View.INVISIBLE) {
						view.setVisibility(View.VISIBLE);
					}

					if (errorView.getVisibility() == View.VISIBLE) {
						errorView.setVisibility(View.INVISIBLE);
					}
				}
				super.onPageFinished(view, url);
			}

		};

		linkWebView = (WebView) findViewById(Utils.getResourceId(activity,
				"id", "nm_promotion_link_webview"));
		// JavaScript is enabled for pages loaded into the overlay, including those opened by image
		// links.
		linkWebView.getSettings().setJavaScriptEnabled(true);
		linkWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		linkWebView.setWebViewClient(webViewClient);

		webViewFrameLayout = (FrameLayout) findViewById(Utils.getResourceId(
				activity, "id", "nm_promotion_framelayout"));

		// Before API 11, the promotion cookies from PopupImpl are set for every entry url before
		// any WebView loads.
		if (Build.VERSION.SDK_INT < 11) {
			for (int i = 0; i < showUrls.size(); i++) {
				String url = showUrls.get(i).optString("fileUrl", "");
				if (!TextUtils.isEmpty(url)) {
					Map<String, String> cookies = PopupImpl.getInstance()
							.getCookieForPromotionView();
					CookieHelper.setCookies(activity.getApplicationContext(),
							url, cookies);
				}
			}
		}

		views = new View[showUrls.size()];

		// Non-image entries with no cached file data each get their own full-size WebView, added
		// to the frame in list order. A FrameLayout draws later children on top, so the last
		// entry's page sits uppermost. Image entries and cached entries leave a null slot.
		for (int i = 0; i < showUrls.size(); i++) {
			JSONObject urlJsonObject = showUrls.get(i);
			String fileData = DataManager.getFileData(activity,getFileNameFromUrl(urlJsonObject));
			String fileType = urlJsonObject.optString("webViewTypeCd");

			if (TextUtils.isEmpty(fileData) && !(fileType.equals("0"))) {
				views[i] = new WebView(activity);
				FrameLayout.LayoutParams viewsLayoutParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				
				views[i].setLayoutParams(viewsLayoutParams);

				
				((WebView) views[i]).getSettings().setJavaScriptEnabled(true);
				((WebView) views[i]).setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
				((WebView) views[i]).setWebViewClient(webViewClient);
				webViewFrameLayout.addView(views[i]);
				((WebView) views[i]).loadUrl(urlJsonObject.optString("fileUrl"));
				// Any WebView entry hides the image scroll view; the image branch below turns it
				// back on if the last entry is an image.
				if (imageViewScrollView.getVisibility() == View.VISIBLE) {
					imageViewScrollView.setVisibility(View.GONE);
				}
			}
		}

		// Only the first entry to show, at the last index, is rendered here; later image entries
		// are rendered by moveWebViewFirst as earlier ones are closed.
		int index = showUrls.size() - 1;
		JSONObject urlJsonObject = showUrls.get(index);
		String fileType = urlJsonObject.optString("webViewTypeCd");

		if (fileType.equals("0")) {
			String fileData = DataManager.getFileData(activity,
					getFileNameFromUrl(urlJsonObject));

			if (imageViewScrollView.getVisibility() != View.VISIBLE) {
				imageViewScrollView.setVisibility(View.VISIBLE);
			}

			// getImageViewData may itself call close() if an image file is missing, memory is
			// short, or a file will not decode.
			getImageViewData(fileData, imageViewLayout);

		}

		if (loadingLayout.getVisibility() == View.VISIBLE) {
			loadingLayout.setVisibility(View.GONE);
		}

		if (mainView.getVisibility() == View.INVISIBLE) {
			mainView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * With several entries, this passes as soon as one entry is non-image, or is an image whose
	 * cached data exists and whose image files all exist. Image entries with empty data are
	 * skipped, and no heap check is made. With exactly one entry, a non-image passes outright,
	 * while an image needs data, all its image files and room in the heap.
	 */
	private boolean checkShowUrls() {
		boolean hasData = false;
		if (1 != showUrls.size()) {
			hasData = false;
			for (JSONObject showUrl : showUrls) {
				if (!showUrl.optString("webViewTypeCd", "").equals(
						WEBVIEW_TYPE_IMAGE)) {
					// 컨텐츠가 다른 타입이면 별 검사 안해도 노출
					hasData = true;
					break;
				}

				String fileData = DataManager.getFileData(activity
						.getApplicationContext(), getFileNameFromUrl(showUrl));
				if (TextUtils.isEmpty(fileData)) {
					continue;
				}

				if (checkImageViewData(fileData)) {
					// 컨텐츠가 이미지 타입이지만 데이터가 있으면 노출
					hasData = true;
					break;
				}
			}
			if (!hasData) {
				Log.v(TAG, "fileData is null or imageViewData is null");
			}

		} else {
			// With exactly one entry, this is index 0.
			JSONObject firstShowUrl = showUrls.get(showUrls.size() - 1);

			if (firstShowUrl.optString("webViewTypeCd", "").equals(
					WEBVIEW_TYPE_IMAGE)) {

				// 이미지 타입의 데이터 검증
				String fileData = DataManager.getFileData(activity
						.getApplicationContext(),
						getFileNameFromUrl(firstShowUrl));
				if (TextUtils.isEmpty(fileData)) {
					Log.v(TAG, "fileData is null");
					return false;
				}

				if (!checkImageViewData(fileData)) {
					Log.v(TAG, "imageViewData is null");
					return false;
				}

				if (!checkImageHeapData(fileData)) {
					Log.v(TAG, "heapSize is overflow");
					return false;
				}

			}

			hasData = true;
		}

		return hasData;
	}

	/**
	 * Sends an impression only for a cross-promotion entry, meaning a non-zero adKey and a
	 * non-empty targetGameCode. It runs for the first entry from open() and again for each next
	 * entry in reloadWebView.
	 */
	private void sendAttributionOpenLog() {
		Log.v(TAG, "sendAttributionOpenLog. currentUrl : " + currentUrl);
		if (null == activity) {
			Log.e(TAG, "sendAttributionOpenLog. but activity is null.");
			return;
		}

		int adKey = getAdKey();
		if (0 == adKey) {
			Log.v(TAG, "sendAttributionOpenLog. but adKey is 0. means current webView is not CrossPromotionView.");
			return;
		}

		String targetGameCode = getTargetGameCode();
		if (TextUtils.isEmpty(targetGameCode)) {
			Log.v(TAG, "sendAttributionOpenLog. but targetGameCode is empty. means current webView is not CrossPromotionView.");
			return;
		}

		ZalvovanLog.impression(activity.getApplicationContext(), adKey, targetGameCode);

		Log.v(TAG, "sendAttributionOpenLog sent.");
	}

	/*
	 * 팝업뷰가 보여질때 호출되는 함수
	 * @return 결과 메시지
	 */
	public String open() {

		Log.v(TAG, "open. showUrls size : " + showUrls.size());
		String message = "";
		
		if (showUrls.size() > 0) {// 보여줄 데이터가 없으면 실패 처리

			if (!checkShowUrls()) {
				Log.d(TAG, "WebViewPopup failed");
				if(showViewListener != null) {
					showViewListener.onFailed();
				}
				// Failure is reported both through onFailed and through the returned message, and
				// the dialog is not shown.
				message = "There is no data to show WebView";
			} else {
				// show() triggers onCreate on its first call, and onCreate sets currentUrl to the
				// last entry. sendAttributionOpenLog therefore has to come after show(), or it
				// would read the empty initial object and send nothing.
				show();
				Log.d(TAG, "WebViewPopup opened");
				if(showViewListener != null) {
					showViewListener.onOpened();
				}
				ZalvovanLog.showPopupView();
				
				sendAttributionOpenLog();
				
				message = "WebView has been opened successfully";
			}
		} else {
			Log.v(TAG, "open. showUrls size is 0");
			Log.d(TAG, "WebViewPopup failed");
			if(showViewListener != null) {
				showViewListener.onFailed();
			}
			message = "There is no data to show WebView";
		}

		return message;
	}

	// 비트맵 이미지들이 로드되고 사용이 끝날때 비어줘야하기 때문에 따로 함수를 가지고 있음
	private void clearImageViewData() {

		// Recycles every bitmap of the previous image entry; the ImageViews still holding them are
		// only removed when getImageViewData clears the layout or dismiss empties mainView.
		for (Bitmap bitmap : currentBitmap) {
			bitmap.recycle();
		}

		currentBitmap.clear();

	}
	
	/*
	 * 팝업뷰가 보여지고 난 후 닫을때 호출되는 함수
	 * @return 팝업이 완전히 닫혔으면 true, 다음 팝업으로 넘어갔으면 false
	 */
	public boolean close() {
		
		boolean closed = false;
		
		isError = false;

		// Any link overlay opened by an image click is blanked and hidden before the entry itself
		// is closed.
		if (linkWebView != null && linkWebView.getVisibility() == View.VISIBLE) {
			linkWebView.loadUrl("about:blank");
			linkWebView.setVisibility(View.GONE);
		}

		// Resets the scroll position so the next image entry starts at the top.
		imageViewScrollView.smoothScrollTo(0, 0);

		clearImageViewData();

		// Entries remain while currentrlOrder < size - 1; for example, with 3 entries the first
		// two closes advance and the third finishes the dialog.
		if (currentrlOrder < showUrls.size() - 1) {

			if ((WebView) views[showUrls.size() - 1 - currentrlOrder] != null) {
				((WebView) views[showUrls.size() - 1 - currentrlOrder]).loadUrl("about:blank");
			}

			// saveTransaction and the close log run before reloadWebView, because reloadWebView
			// replaces currentUrl with the next entry.
			saveTransaction();
			
			int seq = currentUrl.optInt("seq", 0);
			int csId = -1;
			long hId = -1;
			long sId = -1;
			
			JSONObject jsonObject = currentUrl.optJSONObject("segmentInfo");
			if (null != jsonObject) {
				csId = jsonObject.optInt("csId", -1);
				hId = jsonObject.optLong("hId", -1);
				sId = jsonObject.optLong("sId", -1);
			}
			// The close of this entry and the showing of the next are logged as a pair; segment
			// ids default to -1 when segmentInfo is absent.
			ZalvovanLog.closePopupView(webViewLocation, seq, csId, hId, sId);
			ZalvovanLog.showPopupView();
			
			reloadWebView();
			
		} else {
			
			// Guards against a second final close, such as back pressed again or an image error
			// path calling close() after the dialog was cancelled.
			if (closeCallbackFlag) {
				return true;
			}

			if ((WebView) views[showUrls.size() - 1 - currentrlOrder] != null) {
				((WebView) views[showUrls.size() - 1 - currentrlOrder]).loadUrl("about:blank");
			}

			saveTransaction();
			// cancel() dismisses the dialog, which empties mainView through the dismiss override
			// below.
			this.cancel();

			int seq = currentUrl.optInt("seq", 0);
			int csId = -1;
			long hId = -1;
			long sId = -1;

			JSONObject jsonObject = currentUrl.optJSONObject("segmentInfo");
			if (null != jsonObject) {
				csId = jsonObject.optInt("csId", -1);
				hId = jsonObject.optLong("hId", -1);
				sId = jsonObject.optLong("sId", -1);
			}

			ZalvovanLog.closePopupView(webViewLocation, seq, csId, hId, sId);
			Log.d(TAG, "WebViewPopup closed");
			if(showViewListener != null) {
				showViewListener.onClosed();
			}
			
			closeCallbackFlag = true;
			// Clears the PopupImpl flag so another promotion can be requested.
			PopupImpl.getInstance().setIsCalledPromotion(false);
			closed = true;
		}
		
		return closed;
	}

	// 다음 순서의 팝업으로 넘어갈 때 상태를 확인한 후 보여줄 뷰를 전환한다.
	private void moveWebViewFirst() {

		// Called after currentrlOrder has been incremented, so index = size - currentrlOrder
		// points at the entry just closed, and that view is hidden. For example, size 3 and order
		// 1 give index 2, while the new entry is at 1.
		String fileData = DataManager.getFileData(activity,
				getFileNameFromUrl(currentUrl));

		int index = showUrls.size() - currentrlOrder;
		if (TextUtils.isEmpty(fileData)) {

			// An image entry without cached data cannot be shown, so close() moves straight on to
			// the following entry or finishes the dialog.
			if (currentUrl.optString("webViewTypeCd").equals("0")) {
				close();
			} else {
				if (imageViewScrollView.getVisibility() != View.GONE) {
					imageViewScrollView.setVisibility(View.GONE);
				}
				if (views[index] != null) {
					views[index].setVisibility(View.GONE);
				}

				String currentFileUrl = currentUrl.optString("fileUrl", "");
				// A web entry whose page failed earlier is loaded again into its own view.
				if (errorUrls.contains(currentFileUrl)) {
					if (views[showUrls.size() - 1 - currentrlOrder] instanceof WebView) {
						((WebView) views[showUrls.size() - 1 - currentrlOrder])
								.loadUrl(currentFileUrl);
					}
				}
			}

		} else {

			// An image entry with data is rendered into the shared imageViewLayout; a web entry
			// with cached data gets no change here.
			if (currentUrl.optString("webViewTypeCd").equals("0")) {

				if (views[index] != null) {
					views[index].setVisibility(View.GONE);
				}

				if (imageViewScrollView.getVisibility() != View.VISIBLE) {
					imageViewScrollView.setVisibility(View.VISIBLE);
				}
				getImageViewData(fileData, imageViewLayout);
			}

		}

	}

	// 웹 뷰가 다음 순서의것이 보여질때
	private void reloadWebView() {

		// Advances to the next entry toward index 0, logs its impression, and switches the views.
		// It also unticks the checkbox so a tick on one entry does not carry over to the next.
		currentrlOrder++;

		Log.d(TAG, "WebViewPopup " + currentrlOrder + "'s popUp closed");

		currentUrl = showUrls.get(showUrls.size() - 1 - currentrlOrder);

		sendAttributionOpenLog();
		
		moveWebViewFirst();// 다음 순서의 뷰로 전환

		if (showUrls.size() - currentrlOrder - 1 >= 0) {

			checkBox.setChecked(false);

			// The default here is empty rather than "Y", with the same effect: only "N" hides the
			// controls.
			if (currentUrl.optString("todayEnableFlag").equals("N")) {
				checkBox.setVisibility(View.INVISIBLE);
				doNotShowTodayTextView.setVisibility(View.INVISIBLE);
			} else {
				checkBox.setVisibility(View.VISIBLE);
				doNotShowTodayTextView.setVisibility(View.VISIBLE);
			}

		}

	}

	/**
	 * When the box is ticked, records today's date in yyyyMMdd together with the entry's fileUrl.
	 * The constructor compares this same format with today's date to skip the entry until the date
	 * changes.
	 */
	private void saveTransaction() {

		if (checkBox.isChecked()) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd",
					Locale.getDefault());
			Date systemDate = new Date();
			String systemTime = dateFormat.format(systemDate);
			JSONObject doNotShowToay = new JSONObject();
			try {

				doNotShowToay.put("date", systemTime);
				doNotShowToay.put("noticeUrl", currentUrl.optString("fileUrl",
						""));

			} catch (JSONException e) {
				e.printStackTrace();
			}

			Log.v(TAG, "User clicked checkbox. " + "save info.\n"
					+ doNotShowToay);
			
			DataManager.saveTransaction(activity.getApplicationContext(), doNotShowToay);
		}

	}

	/**
	 * Back acts like the close button: it advances through the entries rather than dismissing the
	 * dialog outright.
	 */
	@Override
	public void onBackPressed() {
		close();
	}

	/*
	 * 처리된 파일명 얻는 함수
	 */
	public String getFileNameFromUrl(JSONObject url) {
		String fileNameArray[] = url.optString("fileUrl", "").split("/");
		String fileName = fileNameArray[fileNameArray.length - 1];

		return fileName;
	}

	/*
	 * 처리된 temp파일명 얻는 함수
	 */
	private String getTempFileNameFromUrl(JSONObject url) {
		// The same segment with "temp" appended, for example page.htmltemp; the constructor uses
		// it to delete the temp copy.
		String fileNameArray[] = url.optString("fileUrl", "").split("/");
		String fileName = fileNameArray[fileNameArray.length - 1];
		String tempFileName = fileName + "temp";

		return tempFileName;
	}

	/**
	 * Returns false if any <img src="..."> value names a file that Utils.isExistFile reports as
	 * absent; with no such tags it returns true. The regex only matches the exact text <img src="
	 * followed by a double-quoted value, so other attribute orders or spacing are not found.
	 */
	private boolean checkImageViewData(String data) {

		boolean result = true;

		List<String> imageResult = new ArrayList<String>();
		List<String> linkResult = new ArrayList<String>();

		Pattern imgTagParseRegex = Pattern.compile("(?<=<img src=\")[^\"]*");
		Matcher imageMatcher = imgTagParseRegex.matcher(data);
		while (imageMatcher.find()) {
			imageResult.add(imageMatcher.group());
		}

		Pattern linkTagParseRegex = Pattern.compile("(?<=<a href=\")[^\"]*");
		Matcher linkMatcher = linkTagParseRegex.matcher(data);
		while (linkMatcher.find()) {
			linkResult.add(linkMatcher.group());
		}

		if (imageResult.size() != 0) {

			for (int i = 0; i < imageResult.size(); i++) {
				String url = imageResult.get(i);

				String[] splitUrl = url.split("/");

				String fileName = splitUrl[splitUrl.length - 1];

				boolean isExistFile = Utils.isExistFile(activity, fileName);

				if (!isExistFile) {
					return false;
				}

			}

		}

		return result;
	}

	/**
	 * Sums the size each image would take as a 4-byte-per-pixel bitmap, in whole megabytes per
	 * image. It passes when the current heap plus that sum stays under 90% of the max heap and
	 * every file could be read. For example, a 1080x1920 image adds 8294400 bytes, which is 7
	 * after integer division; with a 256 MB max the limit is 230, so a 100 MB heap passes.
	 */
	private boolean checkImageHeapData(String data) {
		boolean result = false;

		// 이미지 URL 배열
		List<String> imageResult = new ArrayList<String>();

		// 링크 배열
		List<String> linkResult = new ArrayList<String>();

		// HTML에서 이미지 URL 분리를 위한 정규식(이미지 공백이 한개도 없다는 가정하에 검증)
		Pattern imgTagParseRegex = Pattern.compile("(?<=<img src=\")[^\"]*");
		Matcher imageMatcher = imgTagParseRegex.matcher(data);
		while (imageMatcher.find()) {
			// result배열
			imageResult.add(imageMatcher.group());
		}

		// HTML에서 링크 URL 분리를 위한 정규식(동일하게 한개도 공백이 없다는 가정하에 검증)
		Pattern linkTagParseRegex = Pattern.compile("(?<=<a href=\")[^\"]*");
		Matcher linkMatcher = linkTagParseRegex.matcher(data);
		while (linkMatcher.find()) {
			// result 배열
			linkResult.add(linkMatcher.group());
		}

		if (imageResult.size() != 0) {

			BitmapFactory.Options bitmap = new BitmapFactory.Options();
			// Bounds-only decoding fills outWidth and outHeight without allocating pixels.
			bitmap.inJustDecodeBounds = true;
			long imageHeapSizeSum = 0;
			boolean exceptionFlag = false;
			// 이미지 갯수만큼 돌면서
			for (int i = 0; i < imageResult.size(); i++) {

				// 이미지 주소 가져옴
				String url = imageResult.get(i);
				String[] splitUrl = url.split("/");

				try {
					// checkImageViewData 가 확인한 저장된 이미지 파일을 읽음 (UI 스레드에서 네트워크를 쓰지 않음)
					BitmapFactory.decodeStream(new URL("file://" + activity.getFilesDir() + "/" + splitUrl[splitUrl.length - 1]).openConnection()
							.getInputStream(), null, bitmap);
					// 가로 * 세로 * 4 (32bit color)
					imageHeapSizeSum += ((bitmap.outWidth * bitmap.outHeight * 4) / 1048576L);
				} catch (MalformedURLException e) {
					exceptionFlag = true;
				} catch (IOException e) {
					exceptionFlag = true;
				}
			}

			// 현재 heapSize
			long currentHeapSize = (Runtime.getRuntime().totalMemory() / 1048576L);

			// heapSize * 0.9f
			long maxHeapSize = (long) ((Runtime.getRuntime().maxMemory() / 1048576L) * 0.9f);

			Log.v(TAG, "currentHeapSize : " + currentHeapSize);
			Log.v(TAG, "maxHeapSize : " + maxHeapSize);
			Log.v(TAG, "imageHeapSizeSum : " + imageHeapSizeSum);
			Log.v(TAG, "exceptionFlag : " + exceptionFlag);

			// 현재 heapSize와 이미지 size의 sum이 실제 max heapSize를 넘지 않고
			// 이미지 가져오는 도중 exception 발생하면 이미지 다운 실패로 간주
			if (currentHeapSize + imageHeapSizeSum < maxHeapSize
					&& !exceptionFlag) {
				result = true;
			}

		} else {
			result = true;
		}

		return result;
	}

	/**
	 * Tries the given sample size, treating 0 as 1, and stores the chosen sample in
	 * bitmapSamplingValue. If the image does not fit at sample 1 it retries at 2; a failing retry,
	 * or any other failing sample, returns false with the field reset to 1. For example, a
	 * 2160x3840 image arriving with sample 2 costs 1080*1920*4 bytes, which is 7 MB.
	 */
	private boolean checkHeapSize(int imageWidthSize, int imageHeightSize,
			int sizeValue) {

		if (sizeValue == 0) {
			sizeValue = 1;
		}
		long currentHeapSize = (Runtime.getRuntime().totalMemory() / 1048576L);

		long maxHeapSize = (long) ((Runtime.getRuntime().maxMemory() / 1048576L) * 0.9f);

		long imageHeapSize = (imageWidthSize / sizeValue
				* (imageHeightSize / sizeValue) * 4)
				/ 1048576L;

		// Before API 11, the current size is taken from Debug.getNativeHeapAllocatedSize instead
		// of the Java heap total.
		if (Build.VERSION.SDK_INT < 11) {
			currentHeapSize = Debug.getNativeHeapAllocatedSize() / 1048576L;
		}

		Log.v(TAG, "HEAP SIZE CHECK > " + "Image Size : " + imageHeapSize
				+ " / " + "Current Heap Size : " + currentHeapSize + " / "
				+ "Max Heap Size : " + maxHeapSize);

		if (currentHeapSize + imageHeapSize >= maxHeapSize) {

			if (1 == sizeValue) {// 처음이면

				sizeValue = 2;

				imageHeapSize = (imageWidthSize / sizeValue
						* (imageHeightSize / sizeValue) * 4)
						/ 1048576L;

				if (currentHeapSize + imageHeapSize < maxHeapSize) {
					bitmapSamplingValue = sizeValue;
				} else {
					bitmapSamplingValue = 1;
					return false;
				}
			} else {
				bitmapSamplingValue = 1;
				return false;
			}
		} else {
			bitmapSamplingValue = sizeValue;
		}

		return true;

	}

	/*
	 * description : 이미지 리사이즈 시 메모리가 부족한 이미지가 있는지 검사
	 */
	private boolean getFirstHeapSizeCheckResult(String fileData) {

		// The constructor uses this to drop image entries whose images cannot fit. Each image's
		// checkHeapSize result replaces the existence result, and the loop stops at the first
		// failure. With no images, the existence result stands; empty data gives false.
		Log.v(TAG, "getFirstHeapSizeCheckResult : " + fileData);

		boolean imageDataCheckResult = false;

		if (!TextUtils.isEmpty(fileData)) {

			// 데이터 검증
			imageDataCheckResult = checkImageViewData(fileData);

			// fileData 내의 url 갯수만큼 돌면서 이미지 사이즈 계산을 한다..
			List<String> imageResult = new ArrayList<String>();

			// HTML에서 이미지 URL 분리를 위한 정규식(이미지 공백이 한개도 없다는 가정하에 검증)
			Pattern imgTagParseRegex = Pattern.compile("(?<=<img src=\")[^\"]*");
			Matcher imageMatcher = imgTagParseRegex.matcher(fileData);
			while (imageMatcher.find()) {
				// result배열
				imageResult.add(imageMatcher.group());
			}

			WindowManager wm = (WindowManager) activity
					.getSystemService(Context.WINDOW_SERVICE);
			Display d = wm.getDefaultDisplay();
			// Caches the display size in the fields, which getImageViewData later divides by.
			displayWidth = d.getWidth();
			displayHeight = d.getHeight();

			for (int i = 0; i < imageResult.size(); i++) {

				// 이미지 주소 가져옴
				String url = imageResult.get(i);

				String[] splitUrl = url.split("/");

				String fileName = splitUrl[splitUrl.length - 1];
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(activity.getFilesDir() + "/"
						+ fileName, options);
				int photoWidth = options.outWidth;
				int photoHeight = options.outHeight;
				// The scale is the smaller whole-number ratio of image to display; for example,
				// 2160x3840 on 1080x1920 gives 2. An image smaller than the display on either side
				// gives 0, which checkHeapSize turns into 1.
				int scaleFactor = Math.min(photoWidth / displayWidth,
						photoHeight / displayHeight);

				boolean heapSizeCheckFlag = checkHeapSize(photoWidth,
						photoHeight, scaleFactor);
				imageDataCheckResult = heapSizeCheckFlag;
				if (!imageDataCheckResult) {
					break;
				}
			}

		} else {
			imageDataCheckResult = false;
			Log.v(TAG, "fileData is null");
		}

		return imageDataCheckResult;
	}

	/**
	 * Rebuilds the given layout as one ImageView per <img>, pairing the i-th image with the i-th
	 * <a href> link; images past the last link get no click handler. Missing files, a failed heap
	 * check or an undecodable file end in close(), which advances or finishes the dialog, and the
	 * method returns without adding further images.
	 */
	private void getImageViewData(String data, View view) {
		((ViewGroup) view).removeAllViews();

		boolean imageDataCheckResult = false;

		if (!TextUtils.isEmpty(data)) {
			imageDataCheckResult = checkImageViewData(data);
		}

		if (!imageDataCheckResult) {// 이미지 결과값 체크

			Log.w(TAG, "CLOSE WEBVIEW, CAUSE : IMAGE NOT FOUND");
			close();

		} else {

			List<String> imageResult = new ArrayList<String>();
			List<String> linkResult = new ArrayList<String>();

			// HTML에서 이미지 URL 분리를 위한 정규식(이미지 공백이 한개도 없다는 가정하에 검증)
			Pattern imgTagParseRegex = Pattern
					.compile("(?<=<img src=\")[^\"]*");
			Matcher imageMatcher = imgTagParseRegex.matcher(data);
			while (imageMatcher.find()) {
				// result배열
				imageResult.add(imageMatcher.group());
			}
			// HTML에서 링크 URL 분리를 위한 정규식(동일하게 한개도 공백이 없다는 가정하에 검증)
			Pattern linkTagParseRegex = Pattern.compile("(?<=<a href=\")[^\"]*");
			Matcher linkMatcher = linkTagParseRegex.matcher(data);
			while (linkMatcher.find()) {
				// result 배열
				linkResult.add(linkMatcher.group());
			}

			if (imageResult.size() != 0) {

				for (int i = 0; i < imageResult.size(); i++) {

					// 이미지 주소 가져옴
					String url = imageResult.get(i);

					final String link = i < linkResult.size() ? linkResult.get(i) : null;

					String[] splitUrl = url.split("/");

					String fileName = splitUrl[splitUrl.length - 1];

					// 여기서 비트맵으로 만든다..
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(activity
							.getApplicationContext().getFilesDir()
							+ "/" + fileName, options);
					int photoWidth = options.outWidth;
					int photoHeight = options.outHeight;
					int scaleFactor = Math.min(photoWidth / displayWidth,
							photoHeight / displayHeight);

					boolean heapSizeCheckFlag = checkHeapSize(photoWidth,
							photoHeight, scaleFactor);
					if (!heapSizeCheckFlag) {
						Log.w(TAG, "CLOSE WEBVIEW, CAUSE : LOW MEMORY");
						close();
						return;
					}

					options.inJustDecodeBounds = false;
					// Uses the sample chosen by checkHeapSize just above; for example, 2 decodes
					// at half width and half height.
					options.inSampleSize = bitmapSamplingValue;
					options.inPurgeable = true;
					options.inDither = false;
					//비트맵으로 만들기
					Bitmap bitmap = BitmapFactory.decodeFile(activity
							.getApplicationContext().getFilesDir()
							+ "/" + fileName, options);
					
					// A file that will not decode is deleted, along with the entry's cached HTML,
					// before the entry is closed.
					if (bitmap == null) {
						Log.w(TAG, "CLOSE WEBVIEW CAUSE : BITMAP IS NULL");
						File file = new File(activity.getFilesDir() + "/" + fileName);
						if (file.exists()) {
							// 디코딩에 실패한 이미지 파일과 html 파일을 삭제한다.
							boolean isDelete = file.delete();
							Log.v(TAG, "file is deleted : " + isDelete);
						}

						File htmlFile = new File(context.getFilesDir(),
								getFileNameFromUrl(currentUrl));

						if (htmlFile.exists()) {
							boolean isDelete = htmlFile.delete();
							Log.v(TAG, "html file is deleted : " + isDelete);
						}

						close();
						return;
					}

					currentBitmap.add(bitmap);

					// The width is the display width minus both side margins, and the height keeps
					// the bitmap's aspect ratio. For example, a 1080 display with margin 54 gives
					// 972, so a 540x960 bitmap is shown at 972x1728.
					int displayWidth = activity.getWindowManager()
							.getDefaultDisplay().getWidth()
							- (widthMargin * 2);
					int height = bitmap.getHeight() * displayWidth
							/ bitmap.getWidth();

					ImageView imageView = new ImageView(activity);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					FrameLayout.LayoutParams imageViewLayoutParams = new FrameLayout.LayoutParams(
							displayWidth, height);
					imageView.setLayoutParams(imageViewLayoutParams);
					imageView.setImageBitmap(bitmap);

					if (!TextUtils.isEmpty(link)) {
						imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								
								// Image clicks follow the same prefix routing as
								// shouldOverrideUrlLoading, except that userIdLink, selfLink and
								// plain links open in the linkWebView overlay instead of replacing
								// the entry.
								boolean isCrossPromotionView = isCrossPromotionView();
								if (isCrossPromotionView) {
									sendAppClick();
								}
								
								if (link.contains("http://[run]")) {

									Log.d(TAG, "RUN WINDOW");
									sendClickLog();
									String gameCode = link
											.substring("http://[run]"
													.length());
									
									DialogUtility.showRunorInstallGame(activity, gameUrl, gameCode, getAdKey(), new Runnable() {
										
										@Override
										public void run() {
											close();
										}
									});
									
								} else if (link.contains("http://[blankLink]")) {
									Log.d(TAG, "NEW WINDOW");
									sendClickLog();
									String requestUrl = link
											.substring("http://[blankLink]"
													.length());
									
									startActivityFromUrl(requestUrl);

								} else if (link.contains("http://[userIdLink]")) {
									Log.d(TAG, "USERID WINDOW");
									sendClickLog();
									String requestUrl = link
											.substring("http://[userIdLink]"
													.length());

									linkWebView.setVisibility(View.VISIBLE);

									if (requestUrl.contains("?")) {
										requestUrl = requestUrl + "&userId="
												+ playerID;
										linkWebView.loadUrl(requestUrl);
									} else {
										requestUrl = requestUrl + "?userId="
												+ playerID;
										linkWebView.loadUrl(requestUrl);
									}

								} else if (link.contains("http://[selfLink]")) {
									Log.d(TAG, "CURRENT WINDOW");
									sendClickLog();
									String requestUrl = link
											.substring("http://[selfLink]"
													.length());

									linkWebView.setVisibility(View.VISIBLE);
									linkWebView.loadUrl(requestUrl);

								} else if (link
										.contains("market://details?id=")) {
									Log.d(TAG, "DEFAULT WINDOW");
									sendClickLog();
									startActivityFromUrl(link);
								} else if (!TextUtils.isEmpty(link)
										&& !link.contains("#")) {
									// Plain links containing # are ignored, so anchor-only links
									// do nothing.
									Log.d(TAG, "DEFAULT WINDOW");
									sendClickLog();
									linkWebView.setVisibility(View.VISIBLE);
									linkWebView.loadUrl(link);
								}
							}
						});
					}
					((ViewGroup) view).addView(imageView);
				}

			}

		}

	}

	/**
	 * Logs a click for the current entry with its seq (default 0) and segment ids (default -1);
	 * nothing is sent when currentUrl is null.
	 */
	private void sendClickLog() {
		if (null != currentUrl) {
			int seq = currentUrl.optInt("seq", 0);

			int csId = -1;
			long hId = -1;
			long sId = -1;
			JSONObject jsonObject = currentUrl.optJSONObject("segmentInfo");
			if (null != jsonObject) {
				csId = jsonObject.optInt("csId", -1);
				hId = jsonObject.optLong("hId", -1);
				sId = jsonObject.optLong("sId", -1);
			}
			ZalvovanLog.clickPopupView(webViewLocation, seq, csId, hId, sId);
		}
	}

	@Override
	public void dismiss() {
		// Empties the panel before dismissing so its WebViews and ImageViews are detached;
		// mainView is null if the dialog was never shown.
		if (null != mainView) {
			((ViewGroup) mainView).removeAllViews();
		}
		super.dismiss();
	}

	/**
	 * Orders by descending priority, reading a missing priority as 0. Display starts at the end of
	 * the list, so priorities 2, 0, 1 sort to 2, 1, 0 and are shown as 0, then 1, then 2.
	 */
	private class priorityCompare implements Comparator<JSONObject> {

		@Override
		public int compare(JSONObject lhs, JSONObject rhs) {
			int result = 0;
			int lhsInt = lhs.optInt("priority", 0);
			int rhsInt = rhs.optInt("priority", 0);

			if (lhsInt > rhsInt) {
				result = -1;
			} else if (lhsInt < rhsInt) {
				result = 1;
			}
			return result;
		}
	}

	/**
	 * Keeps only those entries from the given list that are not marked do-not-show for today and
	 * whose webViewLoc equals webViewLocation. An image entry with cached HTML must also have
	 * every image file; otherwise its HTML and temp files are deleted and the entry is dropped.
	 * Entries with no cached data are kept.
	 */
	public WebViewDialog(Activity activity, int webViewLocation, boolean isFullScreen,
			int theme, ArrayList<JSONObject> showUrls, String gameUrl, String playerID,
			UiView.ShowViewListener showViewListener) {
		super(activity, theme);
		this.activity = activity;
		// These fields are set before the loop because getFileNameFromUrl, checkImageViewData and
		// the file deletes read activity and context.
		this.context = activity.getApplicationContext();
		this.showViewListener = showViewListener;
		this.gameUrl = gameUrl;
		this.isFullScreen = isFullScreen;
		this.webViewLocation = webViewLocation;
		this.theme = theme;
		this.showUrls.clear();
		this.playerID = playerID;
		
		for (JSONObject jsonObject : showUrls) {

			String fileUrl = jsonObject.optString("fileUrl");

			String date = DataManager.loadTransactions(context, fileUrl);

			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd",
					Locale.getDefault());
			Date systemDate = new Date();
			String systemTime = dateFormat.format(systemDate);
			// A stored date equal to today's yyyyMMdd means do-not-show-today was ticked for this
			// fileUrl.
			if (!date.equals(systemTime)) {
				int webViewLoc = jsonObject.optInt("webViewLoc", 0);
				if (webViewLocation == webViewLoc) {
					boolean isAdd = true;

					String fileData = DataManager.getFileData(
							activity.getApplicationContext(),
							getFileNameFromUrl(jsonObject));

					if (!TextUtils.isEmpty(fileData)) {
						String fileType = jsonObject.optString("webViewTypeCd");
						if (fileType.equals("0")) {
							isAdd = checkImageViewData(fileData);
						}
						if (!isAdd) {
							// 이미지 파일이 없으면 html 및 temp 파일 삭제
							File file = new File(context.getFilesDir(),
									getFileNameFromUrl(jsonObject));
							file.delete();
							file = new File(context.getFilesDir(),
									getTempFileNameFromUrl(jsonObject));
							file.delete();
						}
					}
					if (isAdd) {
						this.showUrls.add(jsonObject);
					}
				}
			}
		}

		Collections.sort(this.showUrls, new priorityCompare());

		// From here, showUrls names the constructor parameter rather than the field. The loop
		// below walks that list as passed in, stops at its first non-image entry, and removes from
		// the field each checked entry that fails getFirstHeapSizeCheckResult.
		if (showUrls.size() == 0) {
			return;
		}
		
		// 힙 크기 검사를 통과하지 못한 이미지 항목은 리스트에서 제거
		List<JSONObject> toRemoveObject = new ArrayList<JSONObject>();
		int i;
		for (i = 0; i < showUrls.size(); i++) {

			String fileType = showUrls.get(i).optString("webViewTypeCd");

			if (!fileType.equals("0")) {
				break;
			}

			String fileData = DataManager.getFileData(activity
					.getApplicationContext(),
					getFileNameFromUrl(showUrls.get(i)));

			if (!getFirstHeapSizeCheckResult(fileData)) {
				toRemoveObject.add(showUrls.get(i));
			}
		}

		for (i = 0; i < toRemoveObject.size(); i++) {
			this.showUrls.remove(toRemoveObject.get(i));
		}
	}
}
