package net.zalvovan.uiview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import net.zalvovan.Log;
import net.zalvovan.UiView;
import net.zalvovan.util.DialogUtility;
import net.zalvovan.util.Utils;

/**
 * 쿠폰, 무료충전, 팬페이지 웹뷰 다이얼로그 (CafeDialog 와 같은 구성: layout <viewName> 과 <viewName>_backpressed, _title,
 * _close, _webview, _error_layout, _progressbar)
 */
class UiViewWebDialog extends Dialog {

	private final String TAG;

	private Activity activity;
	private String url;
	private String gameInfoUrl;
	private String viewName;
	private UiView.ShowViewListener showViewListener;

	private WebView webView;
	private View backpressedButton;
	private TextView titleTextView;
	private View progressBar;
	private View errorView;
	private boolean isError = false;

	UiViewWebDialog(Activity activity, int themeResId, String url, String gameInfoUrl, UiView.ShowViewListener showViewListener, String viewName) {
		super(activity, themeResId);
		this.TAG = getClass().getSimpleName();
		this.activity = activity;
		this.url = url;
		this.gameInfoUrl = gameInfoUrl;
		this.showViewListener = showViewListener;
		this.viewName = viewName;
		Log.d(TAG, "params\nurl : " + url + "\ngameInfoUrl : " + gameInfoUrl);
	}

	private View findView(String name) {
		View view = findViewById(Utils.getViewId(activity.getApplicationContext(), viewName + "_" + name));
		if (view == null) {
			throw new Error(viewName + "_" + name + " is not found. " + viewName + ".xml is modified?");
		}
		return view;
	}

	private void startActivityFromUrl(String requestUrl) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(requestUrl)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	WebViewClient webViewClient = new WebViewClient() {
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.v(TAG, "onPageStarted : " + url);
			isError = false;
			progressBar.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.v(TAG, "shouldOverrideUrlLoading : " + url);
			if (url.startsWith("http://receiveRewardOk") || url.startsWith("http://receiverewardok")) {
				if (showViewListener != null) {
					showViewListener.onRewarded();
				}
				int subStart = url.indexOf("action=");
				if (subStart > -1) {
					view.loadUrl(url.substring(subStart + "action=".length()));
				}
			} else if (url.contains("http://[run]")) {
				// http://[run]GAMECODE
				DialogUtility.showRunorInstallGame(activity, gameInfoUrl, url.substring(url.indexOf("http://[run]") + "http://[run]".length()), 0, null);
			} else if (url.contains("http://[blankLink]")) {
				startActivityFromUrl(url.substring(url.indexOf("http://[blankLink]") + "http://[blankLink]".length()));
			} else if (url.startsWith("market://")) {
				startActivityFromUrl(url);
			} else {
				return super.shouldOverrideUrlLoading(view, url);
			}
			return true;
		}

		public void onPageFinished(WebView view, String url) {
			Log.v(TAG, "onPageFinished : " + url);
			titleTextView.setText(view.getTitle());
			progressBar.setVisibility(View.GONE);
			webView.setVisibility(isError ? View.GONE : View.VISIBLE);
			errorView.setVisibility(isError ? View.VISIBLE : View.GONE);
			backpressedButton.setVisibility(!isError && webView.canGoBack() ? View.VISIBLE : View.GONE);
			super.onPageFinished(view, url);
		}

		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Log.w(TAG, "onReceivedError : " + failingUrl);
			isError = true;
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	};

	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Utils.getLayoutId(activity.getApplicationContext(), viewName));

		progressBar = findView("progressbar");
		titleTextView = (TextView) findView("title");
		backpressedButton = findView("backpressed");
		backpressedButton.setVisibility(View.GONE);
		backpressedButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (webView.canGoBack()) {
					webView.goBack();
				}
			}
		});
		findView("close").setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		errorView = findView("error_layout");
		errorView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				webView.reload();
			}
		});

		webView = (WebView) findView("webview");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(new WebChromeClient());
		webView.loadUrl(url);
	}

	public void onBackPressed() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
