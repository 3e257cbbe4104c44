package net.zalvovan.popup.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Map;

import net.zalvovan.Log;
import net.zalvovan.UiView;
import net.zalvovan.impl.ZalvovanLog;
import net.zalvovan.util.CookieHelper;
import net.zalvovan.util.DialogUtility;
import net.zalvovan.util.Utils;

public class NoticeDialog extends Dialog {
	private static final String TAG = NoticeDialog.class.getName();

	private Activity activity;
	private WebView webView;
	private ProgressBar progressBar;
	private TextView titleTextView;
	private Button backButton;
	private String noticeUrl;
	private String gameUrl; // for run game, install
	private String title;
	/**
	 * Cleared before each navigation or goBack, so an earlier failure does not hide the next page.
	 */
	private boolean isError = false;
	private View errorView;
	private UiView.ShowViewListener showViewListener;
	
	/**
	 * UiView NoticeDialog Constructor
	 * @param context
	 * @param theme
	 * @param noticeUrl
	 * @param gameUrl
	 */
	public NoticeDialog(Activity context, int theme, String noticeUrl, String gameUrl, String title, UiView.ShowViewListener showViewListener) {
		super(context, theme);
		this.activity = context;
		this.noticeUrl = noticeUrl;
		this.gameUrl = gameUrl;
		this.title = title;
		this.showViewListener = showViewListener;

		if (this.showViewListener != null) {
			this.showViewListener.onOpened();
		}
		
		Log.d(TAG, "NoticePopUp opened");		
	}
	
	private int getSeqFromUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return 0;
		}
		
		int index;
		int seq = 0;
		String stringSeq = "0";
	
		index = url.lastIndexOf("/");
	
		if (-1 != index) {
			if (url.length() > (index + 1)) {
				stringSeq = url.substring(index + 1);
			}
		}
	
		try {
			seq = Integer.parseInt(stringSeq);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	
		return seq;
	}

	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window flags are set before setContentView so they apply to the window when the layout
		// is attached.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		setContentView(Utils.getResourceId(activity.getApplicationContext(), "layout", "marblepop_noticeview"));
		
		titleTextView = (TextView) findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "marblepop_noticeview_title"));
		if (!TextUtils.isEmpty(title)) {
			titleTextView.setText(title);
		}
		
		progressBar = (ProgressBar) findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "marblepop_noticeview_progressbar"));
		
		errorView = findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "marblepop_noticeview_error_layout"));
		
		backButton = (Button) findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "marblepop_noticeview_backpressed"));
		// Hidden until onPageFinished finds history on a page other than noticeUrl.
		backButton.setVisibility(View.INVISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView.canGoBack()) {
					isError = false;
					webView.goBack();
				}
			}
		});

		Button closeButton = (Button) findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "marblepop_noticeview_close"));
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Loading a blank page replaces the current page before the dialog closes.
				webView.loadUrl("about:blank");
				cancel();
				Log.d(TAG, "NoticePopUp closed");

				if (showViewListener != null) {
					showViewListener.onClosed();
				}
				
				ZalvovanLog.closeNoticeView();
				PopupImpl.getInstance().setIsCalledNotice(false);
			}
		});

		webView = (WebView) findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "marblepop_noticeview_webview"));
		
		// Multiple-window support is turned on together with JavaScript and plugins for the notice
		// pages.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);	// plugin on
		webView.getSettings().setSupportMultipleWindows(true);

		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from loading the URL. The run, market and
				// blankLink branches keep true because an intent or dialog handles them, while the
				// other branches return the base client's result so the page loads in place.
				boolean isOverride = true;
				Log.v(TAG, "shouldOverrideUrlLoading : " + url);
				isError = false;
				if (url.contains("mobileNotice")) {
					// Going back to the start page hides the back button; any other notice page is
					// logged with the number at the end of its URL.
					if (url.equals(noticeUrl)) {
						backButton.setVisibility(View.INVISIBLE);
					} else {
						ZalvovanLog.clickNoticeView(getSeqFromUrl(url));
					}
					isOverride = super.shouldOverrideUrlLoading(view, url);
				} else if (url.contains("http://[run]")) {
					Log.d(TAG, "RUN WINDOW");

					int seq = getSeqFromUrl(url);
					// http://[run]GAMECODE
					String gameCode = url.substring(("http://[run]").length());
					DialogUtility.showRunorInstallGame(activity, gameUrl, gameCode, 0, null);

					ZalvovanLog.clickNoticeView(seq);
				} else if (url.contains("market://details?id=")) {
					Log.d(TAG, "INSTALL GAME");

					String requestUrl = url;

					if (url.contains("http://[blankLink]")) {
						// http://[blankLink]market://details?id=...
						requestUrl = url.substring(("http://[blankLink]").length());
					}

					ZalvovanLog.clickNoticeView(getSeqFromUrl(url));

					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(requestUrl));
						activity.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (url.contains("http://[blankLink]")) {
					Log.d(TAG, "NEW WINDOW");
					// http://[blankLink]LINK
					final String requestUrl = url.substring(("http://[blankLink]").length());

					ZalvovanLog.clickNoticeView(getSeqFromUrl(url));

					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(requestUrl));
						activity.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Any other link is logged with 0 and loads inside the WebView.
					ZalvovanLog.clickNoticeView(0);
					isOverride = super.shouldOverrideUrlLoading(view, url);
				}
				return isOverride;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Log.v(TAG, "onReceivedError : " + description);
				// Only records the failure; the switch to the error view happens in
				// onPageFinished.
				isError = true;
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.v(TAG, "onPageFinished : " + url);

				// The page's own title replaces the title given to the constructor on every
				// finished load.
				String titleText = view.getTitle();
				titleTextView.setText(titleText);

				if (isError) {
					webView.setVisibility(View.GONE);
					errorView.setVisibility(View.VISIBLE);
				} else {
					webView.setVisibility(View.VISIBLE);
					errorView.setVisibility(View.GONE);
				}
				if (progressBar.getVisibility() == View.VISIBLE) {
					progressBar.setVisibility(View.GONE);
				}

				// Compares the finished URL with noticeUrl as an exact string, so a redirect to
				// another URL shows the back button whenever history exists.
				if (url.equals(noticeUrl)) {
					backButton.setVisibility(View.INVISIBLE);
				} else if (webView.canGoBack()) {
					backButton.setVisibility(View.VISIBLE);
				} else {
					backButton.setVisibility(View.INVISIBLE);
				}

				super.onPageFinished(view, url);
			}
		});

		// On API levels below Honeycomb, cookies from PopupImpl are set for noticeUrl before the
		// first load.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			Map<String, String> cookies = PopupImpl.getInstance().getCookieForPromotionView();
			CookieHelper.setCookies(activity.getApplicationContext(), noticeUrl, cookies);
		}

		webView.loadUrl(noticeUrl);
		
		ZalvovanLog.showNoticeView();
	}

	@Override
	public void onBackPressed() {
		// With history, Back closes the dialog only when the current page is noticeUrl and
		// otherwise steps back a page. Without history it always closes, repeating the same close
		// steps as the close button.
		if (webView.canGoBack()) {
			if (webView.getUrl().equals(noticeUrl)) {
				Log.d(TAG, "NoticePopUp closed");

				if (showViewListener != null) {
					showViewListener.onClosed();
				}
				
				ZalvovanLog.closeNoticeView();
				
				webView.loadUrl("about:blank");

				PopupImpl.getInstance().setIsCalledNotice(false);

				super.onBackPressed();
			} else {
				isError = false;
				webView.goBack();
			}
		} else {
			Log.d(TAG, "NoticePopUp closed");
			
			if (showViewListener != null) {
				showViewListener.onClosed();
			}
			
			ZalvovanLog.closeNoticeView();
			
			webView.loadUrl("about:blank");

			PopupImpl.getInstance().setIsCalledNotice(false);

			super.onBackPressed();
		}
	}
}
