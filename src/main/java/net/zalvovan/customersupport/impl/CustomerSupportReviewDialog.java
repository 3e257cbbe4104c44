/*
 * Shows a review web page in a dialog and closes itself as soon as the page navigates to the
 * review's result address. onCreate wires a WebView with back and close buttons, a title, a
 * progress bar and an error layout, then loads the start URL. A navigation to any URL containing
 * resultUrl sets isSendReview and dismisses the dialog, so callers read getIsSendReview once the
 * dialog ends to learn whether the review was sent. URLs are logged only while isLogging is true.
 */
package net.zalvovan.customersupport.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.zalvovan.Log;
import net.zalvovan.util.Utils;

class CustomerSupportReviewDialog extends Dialog {
	private static final String TAG = CustomerSupportReviewDialog.class.getName();
		
	private Activity activity;
	private String url;
	private String resultUrl;
	private boolean isError = false;
	private boolean isLogging = false;
	/**
	 * Becomes true only when the result URL is reached; closing with the close button leaves it
	 * false.
	 */
	private boolean isSendReview = false;
	
	public CustomerSupportReviewDialog(Activity activity, int theme, String url) {
		super(activity, theme);
		this.activity = activity;
		this.url = url;
		this.resultUrl = url + "/result";
	}
	
	public void setIsLogging(boolean isLogging) {
		this.isLogging = isLogging;
	}
	
	public boolean getIsSendReview() {
		return isSendReview;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Using the flags as both value and mask copies the activity's window flags, such as
		// fullscreen, onto the dialog.
		int flag = activity.getWindow().getAttributes().flags;
		this.getWindow().setFlags(flag, flag);

		this.setContentView(Utils.getResourceId(activity.getApplicationContext(), "layout", "nm_customersupport_review"));

		final ProgressBar progressBar = (ProgressBar) findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "nm_customersupport_progressbar"));
		final View errorLayout = findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "nm_customersupport_error_layout"));

		final WebView webView = (WebView) findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "nm_customersupport_webview"));
        webView.getSettings().setJavaScriptEnabled(true);
           
		Button backpressedButton = (Button) findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "nm_customersupport_backpressed"));
		backpressedButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(webView.canGoBack() == true) {
					webView.goBack();
				}
			}
		});
		
		Button closeButton = (Button) findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "nm_customersupport_close"));
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();	dismiss();
			}
		});
		
		final TextView titleTextView = (TextView) findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "nm_customersupport_title"));
		
		WebViewClient webViewClient = new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
				isError = false;
				if(isLogging == true) {
					Log.i(TAG, "url " + url);
				}
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if(isLogging == true) {
					Log.i(TAG, "shouldOverrideUrlLoading url " + url);
				}
				
				boolean returnVal = false;
				
				if(url.contains(resultUrl) == true) {
					isSendReview = true;
					dismiss();
					returnVal = true;
				} else {
					progressBar.setVisibility(View.VISIBLE);
					returnVal = super.shouldOverrideUrlLoading(view, url);
				}

				return returnVal;
			}
			
			private void setTitle(WebView view) {
				if (view == null) {
					Log.e(TAG, "webView is null");
					return;
				}
				
				if (titleTextView == null) {
					Log.e(TAG, "titleTextView is null");
					return;
				}
				
				String title = view.getTitle();
				titleTextView.setText(title);
			}
			
			// isError, set by onReceivedError and cleared by onPageStarted, picks the error layout
			// or the page; on success the back button shows only when there is history.
			@Override
			public void onPageFinished(WebView view, String url) {
				setTitle(view);
				
				if(progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}

				if(isError == true) {
					webView.setVisibility(View.GONE);
					errorLayout.setVisibility(View.VISIBLE);
				} else {
					if(webView.canGoBack() == true) {
						backpressedButton.setVisibility(View.VISIBLE);
					} else {
						backpressedButton.setVisibility(View.GONE);
					}
					
					webView.setVisibility(View.VISIBLE);
					errorLayout.setVisibility(View.GONE);
				}

				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				isError = true;
				if(webView.canGoBack() == true) {
					backpressedButton.setVisibility(View.VISIBLE);
				} else {
					backpressedButton.setVisibility(View.GONE);
				}
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		};
		webView.setWebViewClient(webViewClient);
        
		// A plain WebChromeClient, so script alerts and file pickers get the WebView's default
		// handling.
		WebChromeClient webChromeClient = new WebChromeClient();
		webView.setWebChromeClient(webChromeClient);
		
		webView.loadUrl(url);
	}

	/**
	 * Also reached from shouldOverrideUrlLoading when the result URL is hit; it clears the
	 * activity and start URL before closing.
	 */
	@Override
	public void dismiss() {
		activity = null;
		url = null;

		super.dismiss();
	}
}
