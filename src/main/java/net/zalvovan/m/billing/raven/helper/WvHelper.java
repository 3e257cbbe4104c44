package net.zalvovan.m.billing.raven.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import net.zalvovan.m.billing.pluto.helper.WvHelperListener;
import net.zalvovan.m.billing.pluto.helper.WvHelperListener.WvHelperResponse;

/**
 * The payment page in a WebView (raven's web stores): the first page that begins with the base (or init) url
 * initializes it, a page that begins with the complete url completes the payment, one with the error url fails it.
 */
public class WvHelper extends LinearLayout {
	private static final String LOADING = "Loading...";

	private boolean mFinished;
	private boolean mInited;
	private String mBaseUrl;
	private String mInitUrl;
	private String mErrorUrl;
	private String mCompleteUrl;
	private WebView mWebview;
	private WvHelperListener mListener;
	private ProgressDialog mLoading;

	public WvHelper(Context context) {
		super(context);
	}

	// closeButton: an "X" button that cancels the payment
	public void init(Activity activity, WvHelperListener listener, boolean closeButton) {
		mListener = listener;
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setOrientation(LinearLayout.VERTICAL);
		if (closeButton) {
			Button button = new Button(activity);
			button.setText("X");
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mWebview.stopLoading();
					mListener.onPaymentError(WvHelperResponse.PAYMENT_CANCEL, null);
				}
			});
			addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		mWebview = new WebView(activity);
		mWebview.setWebViewClient(new PaymentWebViewClient());
		addView(mWebview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mInited = false;
		mFinished = false;
	}

	public void setUrl(String initUrl, String errorUrl, String completeUrl) {
		mInitUrl = initUrl;
		mErrorUrl = errorUrl;
		mCompleteUrl = completeUrl;
	}

	public void dispose() {
		mFinished = true;
		stopLoading();
		mWebview.setVisibility(View.INVISIBLE);
	}

	public void enableJavascriptInterface(Object javascriptBridge, String name) {
		mWebview.addJavascriptInterface(javascriptBridge, name);
		mWebview.getSettings().setJavaScriptEnabled(true);
	}

	// the parameter goes into the call as it is, in single quotes
	public void execJavaScript(String function, String param) {
		mWebview.loadUrl("javascript:" + function + "('" + param + "')");
	}

	public void purchaseWithGetData(String url, Map<String, String> parameters) {
		if (check(url, parameters))
			mWebview.loadUrl(url + (url.indexOf('?') < 0 ? "?" : "&") + makeEntity(parameters));
	}

	public void purchaseWithPostData(String url, Map<String, String> parameters) {
		if (check(url, parameters))
			mWebview.postUrl(url, makeEntity(parameters).getBytes());
	}

	private boolean check(String url, Map<String, String> parameters) {
		if (mFinished) {
			mListener.onPaymentError(WvHelperResponse.INITIALIZE_FAIL, null);
			return false;
		}
		if (url == null || parameters == null) {
			mListener.onPaymentError(WvHelperResponse.PARAMETER_INVALIDATE, null);
			return false;
		}
		mBaseUrl = url;
		return true;
	}

	private String makeEntity(Map<String, String> parameters) {
		StringBuilder entity = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : parameters.entrySet())
				entity.append(entity.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
		}
		return entity.toString();
	}

	private void stopLoading() {
		if (mLoading != null && mLoading.isShowing())
			mLoading.dismiss();
	}

	private static boolean begins(String url, String prefix) {
		return prefix != null && prefix.length() > 0 && url.regionMatches(true, 0, prefix, 0, prefix.length());
	}

	private class PaymentWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			stopLoading();
			if (!mFinished)
				mLoading = ProgressDialog.show(getContext(), "", LOADING, true, false);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			stopLoading();
			if (mFinished)
				return;
			mListener.onPaymentFinish(WvHelperResponse.NORMAL_OK, url);
			if (!mInited && (begins(url, mBaseUrl) || begins(url, mInitUrl))) {
				mInited = true;
				mListener.onInitialize(WvHelperResponse.RESPONSE_OK, url);
			} else if (begins(url, mCompleteUrl)) {
				mListener.onPaymentComplete(WvHelperResponse.RESPONSE_OK, url);
			} else if (begins(url, mErrorUrl)) {
				mListener.onPaymentError(WvHelperResponse.PAYMENT_FAIL, url);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			stopLoading();
			if (!mFinished)
				mListener.onPaymentError(WvHelperResponse.PROTOCOL_ERROR, failingUrl);
		}
	}
}
