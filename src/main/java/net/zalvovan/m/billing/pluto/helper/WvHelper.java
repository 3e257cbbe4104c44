/*
 * Embeds a WebView in a vertical LinearLayout to load a payment page by GET or POST, and reports
 * page events back through a WvHelperListener. init must run first: it stores the activity, the
 * listener and the error and complete URL prefixes, builds the view tree, and clears the inited
 * and finished flags. The request and purchase methods then record mBaseUrl and start a load.
 * RollingWebViewClient shows a progress dialog for each page and, when a page finishes, matches
 * its URL against mBaseUrl, mCompleteUrl and mErrorUrl by case-insensitive prefix to choose a
 * listener callback. dispose sets the finished flag, after which requests fail with
 * INITIALIZE_FAIL and page-finish and error events no longer reach the listener.
 */
package net.zalvovan.m.billing.pluto.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;

/**
 * A WvHelper is a helper class which has a payment functions that works in the
 * user's device based on the WebView. This class must be cleared at the time of
 * use, because every use would create it's own WebView instance exclusively.
 */
public class WvHelper extends LinearLayout {

	private static final String TAG = "WvHelper";

	private static final String LOADING = "Loading...";
	private static final int BTN_HEIGHT = 60;
	private static final int BTN_WIDTH = 60;

	/**
	 * Set by dispose; while true, requests are rejected and onPageFinished and onReceivedError
	 * return before calling the listener.
	 */
	private boolean mFinished;
	/**
	 * Becomes true on the first finished page whose URL starts with mBaseUrl, so onInitialize
	 * fires at most once per init call.
	 */
	private boolean mInited;
	/**
	 * The URL passed to the last accepted request, without the query that purchaseWithGetData
	 * appends; each finished page URL is compared against it.
	 */
	private String mBaseUrl;
	private String mErrorUrl;
	private String mCompleteUrl;

	private Activity mActivity;
	private WebView mWebview;

	private Button mButton;

	private Context mContext;
	private WvHelperListener mListener;

	private ProgressDialog mLoading;
	/**
	 * Read by startLoading each time it builds a dialog, so a new value from
	 * changeLodingDisplayMsg shows only on dialogs created afterwards.
	 */
	private String mLoadingDisplayMsg = LOADING;
	/**
	 * Fill and outline paints for the rounded background drawn in dispatchDraw; both stay null
	 * until init runs viewCreate.
	 */
	private Paint mInner;
	private Paint mBorder;

	public WvHelper(Context context) {
		super(context);
		mContext = context;
	}

	public WvHelper(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public WvHelper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	/**
	 * First, call "init" function, after that then call "requestWithUrl" function.
	 * 
	 * @param activity
	 * @param listener
	 * @param errorUrl
	 *            : if main url has "errorUrl", "onPaymentError" function would be
	 *            called.
	 * @param completeUrl
	 *            : if main url has "completeUrl", "onPaymentComplete" finction
	 *            would be called.
	 */
	public void init(Activity activity, WvHelperListener listener,
			String errorUrl, String completeUrl) {
		// viewCreate calls requestWindowFeature on this activity, which Android accepts only
		// before the activity's content is set, so init belongs early in the activity's setup.
		mActivity = activity;
		mListener = listener;
		mErrorUrl = errorUrl;
		mCompleteUrl = completeUrl;
		// Each call adds a new inner layout and WebView as children of this view; mWebview then
		// refers to the newest one.
		viewCreate();
		// The flags are reset after the views exist, so a helper disposed earlier accepts requests
		// again and can report onInitialize anew.
		setInited(false);
		setFinished(false);
	}

	/**
	 * Hides the WebView instead of removing it; a later init is needed before requests are
	 * accepted again.
	 */
	public void dispose() {
		setFinished(true);
		if (mLoading != null && mLoading.isShowing())
			stopLoading();
		// Requires init to have run, since mWebview is created only there.
		mWebview.setVisibility(View.INVISIBLE);
	}

	/**
	 * Replaces the prefixes that onPageFinished matches for completion and error, from the next
	 * finished page on.
	 */
	public void setUrl(String errorUrl, String completeUrl) {
		mErrorUrl = errorUrl;
		mCompleteUrl = completeUrl;
	}

	public void changeLodingDisplayMsg(String string) {
		mLoadingDisplayMsg = string;
	}

	/**
	 * WebView disables JavaScript by default, and this is the only place here that turns it on, so
	 * page scripts and the named bridge work only after this call.
	 */
	public void enableJavascriptInterface(Object javascriptBridge, String name) {
		mWebview.addJavascriptInterface(javascriptBridge, name);
		mWebview.getSettings().setJavaScriptEnabled(true);
	}

	public void execJavaScript(String function, String param) {
		// escape the argument so it cannot break out of the quoted JS string
		String safeParam = param == null ? null : param.replace("\\", "\\\\")
				.replace("'", "\\'");
		// Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
		// are not doubled again. With function pay and param it's, the page runs pay( 'it\'s' ); a
		// null param is formatted as the text null, giving pay( 'null' ).
		String callParam = String.format("%s( '%s' )", function, safeParam);
		mWebview.loadUrl("javascript:" + callParam);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {

		// Fills the whole measured area with a dark gray rounded rectangle of corner radius 5,
		// outlines it in white, and only then draws the children, so they appear on top.
		RectF drawRect = new RectF();
		drawRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
		canvas.drawRoundRect(drawRect, 5, 5, mInner);
		canvas.drawRoundRect(drawRect, 5, 5, mBorder);

		super.dispatchDraw(canvas);
	}

	/**
	 * request url of payment by GET method
	 * 
	 * @param url
	 */
	public void requestWithUrl(String url) {
		// Failures go to the listener instead of being thrown, and mBaseUrl changes only once both
		// checks pass; the purchase methods below follow the same pattern.
		if (getFinished()) {
			mListener
					.onPaymentError(
							WvHelperListener.WvHelperResponse.INITIALIZE_FAIL,
							null);
			return;
		}
		if (url == null) {
			mListener
					.onPaymentError(
							WvHelperListener.WvHelperResponse.PARAMETER_INVALIDATE,
							null);
			return;
		}
		mBaseUrl = url;
		mWebview.loadUrl(url);
	}

	public void purchaseWithPostData(String url, String postData) {
		if (getFinished()) {
			mListener
					.onPaymentError(
							WvHelperListener.WvHelperResponse.INITIALIZE_FAIL,
							null);
			return;
		}
		if (url == null || postData == null) {
			mListener
					.onPaymentError(
							WvHelperListener.WvHelperResponse.PARAMETER_INVALIDATE,
							null);
			return;
		}
		mBaseUrl = url;
		mWebview.postUrl(url, EncodingUtils.getBytes(postData, "BASE64"));
	}

	/**
	 * The body comes from makeEntity, so every pair ends with an ampersand, the last one included.
	 */
	public void purchaseWithPostData(String url, Map<String, String> parameters) {
		if (getFinished()) {
			mListener
					.onPaymentError(
							WvHelperListener.WvHelperResponse.INITIALIZE_FAIL,
							null);
			return;
		}
		if (url == null || parameters == null) {
			mListener
					.onPaymentError(
							WvHelperListener.WvHelperResponse.PARAMETER_INVALIDATE,
							null);
			return;
		}
		mBaseUrl = url;
		mWebview.postUrl(url,
				EncodingUtils.getBytes(makeEntity(parameters), "BASE64"));
	}

	public void purchaseWithGetData(String url, String getData) {
		if (getFinished()) {
			mListener
					.onPaymentError(
							WvHelperListener.WvHelperResponse.INITIALIZE_FAIL,
							null);
			return;
		}
		if (url == null || getData == null) {
			mListener
					.onPaymentError(
							WvHelperListener.WvHelperResponse.PARAMETER_INVALIDATE,
							null);
			return;
		}
		mBaseUrl = url;
		StringBuilder builder = new StringBuilder(url);
		// With url /pay and getData a=1 the page loaded is /pay?a=1, while mBaseUrl stays /pay, so
		// the later prefix match still succeeds.
		builder.append("?").append(getData);
		final String requestUri = builder.toString();

		mWebview.loadUrl(requestUri);
	}

	public void purchaseWithGetData(String url, Map<String, String> parameters) {
		if (getFinished()) {
			mListener
					.onPaymentError(
							WvHelperListener.WvHelperResponse.INITIALIZE_FAIL,
							null);
			return;
		}
		if (url == null || parameters == null) {
			mListener
					.onPaymentError(
							WvHelperListener.WvHelperResponse.PARAMETER_INVALIDATE,
							null);
			return;
		}
		mBaseUrl = url;
		StringBuilder builder = new StringBuilder(url);
		// With parameters {a=1} the loaded URL is url?a=1&, because makeEntity leaves a trailing
		// ampersand.
		builder.append("?").append(makeEntity(parameters));
		final String requestUri = builder.toString();

		mWebview.loadUrl(requestUri);
	}

	/**
	 * make GET parameters or POST parameters
	 * 
	 * @param parameters
	 * @return
	 */
	private String makeEntity(Map<String, String> parameters) {
		// Joins each pair as BasicNameValuePair's key=value text plus an ampersand, in the map's
		// iteration order; null or empty values become empty, so {a=1, b=null} iterated in that
		// order gives a=1&b=&. An empty map gives the empty string; only a null map gives null,
		// which the public callers already rule out.
		String entity = "";
		if (parameters != null) {
			Set<String> keys = parameters.keySet();
			Iterator<String> iterator = keys.iterator();
			String key, value;
			while (iterator.hasNext()) {
				key = iterator.next();
				value = parameters.get(key);
				if (value == null || value.length() <= 0)
					value = "";
				entity += new BasicNameValuePair(key, value).toString() + "&";
			}
			Log.d(TAG, "entity : " + entity);
			return entity;
		}

		return null;
	}

	private void viewCreate() {
		mActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.mInner = new Paint();
		this.mInner.setARGB(255, 75, 75, 75);
		this.mInner.setAntiAlias(true);

		this.mBorder = new Paint();
		this.mBorder.setARGB(255, 255, 255, 255);
		this.mBorder.setAntiAlias(true);
		this.mBorder.setStyle(Paint.Style.STROKE);
		this.mBorder.setStrokeWidth(2);

		// Bottom gravity places the inner layout at the bottom of this view.
		setGravity(Gravity.BOTTOM);
		LinearLayout rlLayout = new LinearLayout(mContext);
		rlLayout.setOrientation(LinearLayout.VERTICAL);
		rlLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		createWebView(rlLayout);
		addView(rlLayout);
	}

	/**
	 * Builds a 60 by 60 X button whose click stops the current load and reports PAYMENT_CANCEL;
	 * the finished flag is left unchanged.
	 */
	private void createExitButton(LinearLayout layout) {
		mButton = new Button(mContext);
		mButton.setLayoutParams(new RelativeLayout.LayoutParams(BTN_WIDTH,
				BTN_HEIGHT));
		mButton.setText("X");
		mButton.setTextSize(10);
		mButton.setWidth(60);
		mButton.setHeight(60);
		mButton.setGravity(Gravity.CENTER);
		mButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mWebview.stopLoading();
				mListener
						.onPaymentError(
								WvHelperListener.WvHelperResponse.PAYMENT_CANCEL,
								null);
			}
		});

		layout.addView(mButton);
	}

	private void createWebView(LinearLayout layout) {
		mWebview = new WebView(mContext);
		mWebview.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		mWebview.getSettings().setLoadWithOverviewMode(true);
		mWebview.getSettings().setUseWideViewPort(false);
		mWebview.setVerticalScrollBarEnabled(true);
		mWebview.setVerticalScrollbarOverlay(true);
		// These two clients route page events and script dialogs back into this helper.
		mWebview.setWebViewClient(new RollingWebViewClient());
		mWebview.setWebChromeClient(new RollingWebChromeClient());
		layout.addView(mWebview);
		mWebview.requestFocus();
	}

	public class RollingWebViewClient extends WebViewClient {

		/**
		 * Loads every navigated URL in this same WebView and returns true, so each link passes
		 * through onPageStarted and onPageFinished here instead of leaving the app.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		/**
		 * ssl 인증 에러에 대한 핸들링(ssl에서 에러가 나오면 기본적으로 페이지를 표시하지 않는다.)
		 */
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancels the load on any certificate error, so such a page is not shown, and the
			// listener gets no callback from this method.
			handler.cancel();
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
			Log.d(TAG, "onLoadResource : " + url);
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.d(TAG, "onPageStarted : " + url);
			// The previous dialog is dismissed before startLoading replaces mLoading; otherwise a
			// dialog still showing would lose its only reference.
			stopLoading();
			startLoading();
		}

		public void onPageFinished(WebView view, String url) {
			Log.d(TAG, "onPageFinished : " + mBaseUrl + "/" + url);
			stopLoading();
			if (getFinished()) {
				return;
			}

			// Every finished page reports NORMAL_OK first; then at most one of initialize,
			// complete or error is chosen, tested in that order.
			mListener.onPaymentFinish(
					WvHelperListener.WvHelperResponse.NORMAL_OK, url);
			// The length checks keep substring in range. With mBaseUrl X, a first finished URL
			// X?step=1 reports onInitialize; after that, base-prefix matches fall through to the
			// complete and error tests. The catch logs any exception, such as a null url, without
			// notifying the listener.
			try {
				// init
				if (!getInited()
						&& mBaseUrl != null
						&& url.length() >= mBaseUrl.length()
						&& url.substring(0, mBaseUrl.length()).equalsIgnoreCase(
								mBaseUrl)) {
					setInited(true);
					stopLoading();
					mListener
							.onInitialize(
									WvHelperListener.WvHelperResponse.RESPONSE_OK,
									url);
				}
				// complete
				else if (mCompleteUrl != null
						&& url.length() >= mCompleteUrl.length()
						&& url.substring(0, mCompleteUrl.length())
								.equalsIgnoreCase(mCompleteUrl)) {
					mWebview.stopLoading();
					mListener
							.onPaymentComplete(
									WvHelperListener.WvHelperResponse.RESPONSE_OK,
									url);
				}
				// error
				else if (mErrorUrl != null
						&& url.length() >= mErrorUrl.length()
						&& url.substring(0, mErrorUrl.length())
								.equalsIgnoreCase(mErrorUrl)) {
					mWebview.stopLoading();
					mListener.onPaymentError(
							WvHelperListener.WvHelperResponse.PAYMENT_FAIL, url);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Load failures reach the listener as PROTOCOL_ERROR together with the failing URL.
		 */
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Log.d(TAG, "onReceivedError : " + description);
			stopLoading();
			if (getFinished()) {
				return;
			}
			mListener
					.onPaymentError(
							WvHelperListener.WvHelperResponse.PROTOCOL_ERROR,
							failingUrl);
		}
	}

	/**
	 * Replaces the WebView's script alert and confirm dialogs with native AlertDialogs built on
	 * the WebView's context.
	 */
	public class RollingWebChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// The JsResult is settled by the OK button (confirm) or by cancelling the dialog
			// (cancel); the page's script waits until one of these happens.
			new AlertDialog.Builder(view.getContext())
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle("")
					.setMessage(message)
					.setNeutralButton("OK",
							new AlertDialog.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface,
										int i) {
									result.confirm();
								}
							})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialogInterface) {
									result.cancel();
								}
							}).show();

			// returning "true" tells the WebView the dialog is handled here.
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			// Cancel and dismissing the dialog both settle with cancel, so the script's confirm()
			// returns false; only OK makes it return true.
			new AlertDialog.Builder(view.getContext())
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle("")
					.setMessage(message)
					.setNegativeButton("Cancel",
							new AlertDialog.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface,
										int i) {
									result.cancel();
								}
							})
					.setNeutralButton("OK",
							new AlertDialog.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface,
										int i) {
									result.confirm();
								}
							})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialogInterface) {
									result.cancel();
								}
							}).show();

			// returning "true" tells the WebView the dialog is handled here.
			return true;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);

		}
	}

	/**
	 * Creates a new dialog on each call; it cannot be dismissed with the back key, so it closes
	 * only through stopLoading.
	 */
	private void startLoading() {
		mLoading = new ProgressDialog(mContext);
		mLoading.setTitle("");
		mLoading.setMessage(mLoadingDisplayMsg);
		mLoading.setIndeterminate(true);
		mLoading.setCancelable(false);
		mLoading.show();
	}

	private void stopLoading() {
		// Does nothing when no dialog exists or it is already dismissed.
		if (mLoading != null && mLoading.isShowing()) {
			mLoading.dismiss();
		}
	}

	private boolean getFinished() {
		return mFinished;
	}

	private void setFinished(boolean val) {
		mFinished = val;
	}

	private boolean getInited() {
		return mInited;
	}

	private void setInited(boolean val) {
		mInited = val;
	}
}
