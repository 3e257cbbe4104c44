/*
 * Hosts a payment web flow inside a LinearLayout drawn with a grey fill and a white rounded
 * border. init builds a vertical inner layout holding a WebView, and the request and purchase
 * methods load a page by GET or POST once they have checked that the helper is not disposed and
 * that their arguments are non-null. Each call stores the URL without its query in mBaseUrl. On
 * every finished page the WebViewClient matches the URL by case-insensitive prefix against the
 * base, complete and error URLs and calls the listener. init must run before any other call, since
 * the WebView is created there.
 */
package net.zalvovan.m.billing.neptune.helper;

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
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Map;
import java.util.Set;

import net.zalvovan.m.billing.neptune.helper.WvHelperListener.WvHelperResponse;

import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;

public class WvHelper extends LinearLayout{
	private static final String TAG = "WvHelper";
	private static final String LOADING = "Loading...";
	private static final int BTN_WIDTH = 60;
	private static final int BTN_HEIGHT = 60;
	
	/**
	 * Kept from the constructor, because each child view and dialog is built with this context.
	 */
	private Context mContext;
	private Paint mInner;
	private Paint mBorder;
	private WebView mWebview;
	private Button mButton;
	private WvHelperListener mListener;
	private Activity mActivity;
	/**
	 * Message for the progress dialog; changeLodingDisplayMsg only affects dialogs opened after it
	 * runs.
	 */
	private String mLoadingDisplayMsg = LOADING;
	private ProgressDialog mLoading;
	private String mErrorUrl;
	private String mCompleteUrl;
	/**
	 * Set by every request and purchase method to the URL without its query string, and used as
	 * the prefix that marks the first page as the initialize page.
	 */
	private String mBaseUrl;
	/**
	 * True after dispose; request methods then report INITIALIZE_FAIL, and page events stop
	 * reaching the listener.
	 */
	private boolean mFinished;
	/**
	 * Becomes true after the first finished page matching mBaseUrl, so onInitialize fires at most
	 * once per init.
	 */
	private boolean mInited;
		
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
	 * Stores the listener and the two match URLs and builds the views, then resets both flags so a
	 * reused helper can initialize again.
	 */
	public void init(final Activity activity, final WvHelperListener listener, String errorUrl, String completeUrl) {
		mActivity = activity;
		mListener = listener;
		mErrorUrl = errorUrl;
		mCompleteUrl = completeUrl;
		viewCreate();
		
		setInited(false);
		setFinished(false);
	}
	/**
	 * Hides the WebView without destroying it, and closes a progress dialog that is still showing.
	 */
	public void dispose() {
		setFinished(true);
		if(mLoading != null && mLoading.isShowing()) {
			stopLoading();
		}
		mWebview.setVisibility(INVISIBLE);
	}
	public void changeLodingDisplayMsg(String loadingDisplayMsg) {
		mLoadingDisplayMsg = loadingDisplayMsg;
	}
	/**
	 * JavaScript is enabled here only, so pages run scripts only once an interface has been added.
	 */
	public void enableJavascriptInterface(Object helper, String interfaces) {
		mWebview.addJavascriptInterface(helper, interfaces);
		mWebview.getSettings().setJavaScriptEnabled(true);
	}
	public void execJavaScript(String methodName, String argument) {
		// Example: methodName "show" and argument it's give "show( 'it\'s' )". A null argument
		// makes format insert the text null.
		String param = String.format("%s( '%s' )", methodName, escapeJavaScriptString(argument));
		mWebview.loadUrl("javascript:"+param);
	}
	/**
	 * Returns the value escaped for a single-quoted JavaScript string literal, and null for null
	 * input.
	 */
	private static String escapeJavaScriptString(String value) {
		if(value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for(int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch(c) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			// Written as the JavaScript escape \x25, so the javascript: URL carries no raw percent
			// sign.
			case '%': sb.append("\\x25"); break;
			default:
				if(c < 0x20 || c == '\u2028' || c == '\u2029') {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}
	/**
	 * Paints the filled rounded rectangle first and then its 2-pixel outline, both with 5-pixel
	 * corners, before the children, so the children draw on top.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		RectF drawRect = new RectF();
		drawRect.set(0,0, getMeasuredWidth(), getMeasuredHeight());
		canvas.drawRoundRect(drawRect, 5, 5, mInner);
		canvas.drawRoundRect(drawRect, 5, 5, mBorder);
		super.dispatchDraw(canvas);
	}
	public void requestWithUrl(String url) {
		if(getFinished()) {
			mListener.onPaymentError(WvHelperResponse.INITIALIZE_FAIL, null);
			return;
		}
		if(url == null) {
			mListener.onPaymentError(WvHelperResponse.PARAMETER_INVALIDATE, null);
			return;
		}
		// Recorded before loading, so onPageFinished can recognise this URL as the initialize
		// page.
		mBaseUrl = url;
		mWebview.loadUrl(url);
	}
	public void purchaseWithPostData(String url, String postData){
		if(getFinished()) {
			mListener.onPaymentError(WvHelperResponse.INITIALIZE_FAIL, null);
			return;
		}
		if(url == null || postData == null){
			mListener.onPaymentError(WvHelperResponse.PARAMETER_INVALIDATE, null);
			return;
		}
		mBaseUrl = url;
		mWebview.postUrl(url, EncodingUtils.getBytes(postData, "BASE64"));
	}
	public void purchaseWithPostData(String url, Map<String, String> postData) {
		if(getFinished()) {
			mListener.onPaymentError(WvHelperResponse.INITIALIZE_FAIL, null);
			return;
		}
		if(url == null || postData == null){
			mListener.onPaymentError(WvHelperResponse.PARAMETER_INVALIDATE, null);
			return;
		}
		mBaseUrl = url;
		mWebview.postUrl(url, EncodingUtils.getBytes(makeEntity(postData), "BASE64"));
	}
	public void purchaseWithGetData(String url, String getData) {
		if(getFinished()) {
			mListener.onPaymentError(WvHelperResponse.INITIALIZE_FAIL, null);
			return;
		}
		if(url == null || getData == null) {
			mListener.onPaymentError(WvHelperResponse.PARAMETER_INVALIDATE, null);
			return;
		}
		// mBaseUrl keeps the URL without the query, so a page reached through the query URL still
		// matches it by prefix.
		mBaseUrl = url;
		url = url + "?" + getData;
		mWebview.loadUrl(url);
	}
	public void purchaseWithGetData(String url, Map<String, String> getData) {
		if(getFinished()) {
			mListener.onPaymentError(WvHelperResponse.INITIALIZE_FAIL, null);
			return;
		}
		if(url == null || getData == null){
			mListener.onPaymentError(WvHelperResponse.PARAMETER_INVALIDATE, null);
			return;	
		}
		mBaseUrl = url;
		url = url + "?" + makeEntity(getData);
		mWebview.loadUrl(url);
	}
	/**
	 * Joins the entries as name=value pairs in the map's iteration order, with & after each pair;
	 * {a=1} gives a=1&, an empty map gives an empty string, and a null map gives null.
	 */
	private String makeEntity(Map<String, String> map) {
		String entity = "";
		if(map != null) {
			Set<String> keyset = map.keySet();
			for (String key : keyset) {
	            entity += new BasicNameValuePair(key, map.get(key)).toString();
	            entity += "&";
	        }
			return entity;
		}
		return null;
	}
	//////////////////////////////////////////////////////// private method ////////////////////////////////////////////////////
	// Create WebView instance & etc. 
	private void viewCreate() {
		// requestWindowFeature must run before the activity's content view is set, so init has to
		// be called before that point.
		mActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	mInner = new Paint();
    	mInner.setARGB(255, 75, 75, 75);
    	mInner.setAntiAlias(true);

    	mBorder = new Paint();
    	mBorder.setARGB(255, 255, 255, 255);
    	mBorder.setAntiAlias(true);
    	mBorder.setStyle(Paint.Style.STROKE);
    	mBorder.setStrokeWidth(2);
		// Gravity.BOTTOM places the children at the bottom of this layout.
		this.setGravity(Gravity.BOTTOM);
		
		LinearLayout rlLayout = new LinearLayout(mContext);
		// 1 is LinearLayout.VERTICAL, so views added later stack top to bottom.
		rlLayout.setOrientation(1);
		rlLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		createWebView(rlLayout);
		addView(rlLayout);
	}
	/**
	 * The button stops the current load and reports PAYMENT_CANCEL to the listener.
	 */
	private void createExitButton(LinearLayout rlLayout) {
		mButton = new Button(mContext);
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
			BTN_WIDTH,
			BTN_HEIGHT);
		mButton.setLayoutParams(layout);
		mButton.setText("X");
		mButton.setTextSize(10);
		mButton.setWidth(BTN_WIDTH);
		mButton.setHeight(BTN_HEIGHT);
		mButton.setGravity(Gravity.CENTER);
		mButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				mWebview.stopLoading();
				mListener.onPaymentError(WvHelperResponse.PAYMENT_CANCEL, null);
			}
		});
		rlLayout.addView(mButton);
	}
	private void createWebView(LinearLayout rlLayout) {
		mWebview = new WebView(mContext);
		mWebview.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		mWebview.getSettings().setLoadWithOverviewMode(true); 
		mWebview.getSettings().setUseWideViewPort(false); 
		mWebview.setVerticalScrollBarEnabled(true);
		mWebview.setVerticalScrollbarOverlay(true);
		// These two clients hold the page-event and dialog handling that drives the listener
		// callbacks.
		mWebview.setWebViewClient(new RollingWebViewClient());
		mWebview.setWebChromeClient (new RollingWebChromeClient());
		rlLayout.addView(mWebview);
		mWebview.requestFocus();
	}
	/**
	 * A fresh dialog replaces mLoading each time; it can be dismissed by the user because it is
	 * cancelable.
	 */
	private void startLoading() {
		mLoading = new ProgressDialog(mContext);
		mLoading.setTitle("");
		mLoading.setMessage(mLoadingDisplayMsg);
		mLoading.setIndeterminate(true);
		mLoading.setCancelable(true);
		mLoading.show();
	}
	private void stopLoading() {
		if(mLoading != null && mLoading.isShowing()) {
			mLoading.dismiss();
		}
	}
	private boolean getFinished() {
		return mFinished;
	}
	private void setFinished(boolean finished) {
		mFinished = finished;
	}
	private boolean getInited() {
		return mInited;
	}
	private void setInited(boolean inited) {
		mInited = inited;
	}
	//////////////////////////////////////////////////////// sub class area ////////////////////////////////////////////////////
	// Override WebViewClient for custom
	public class RollingWebViewClient extends WebViewClient {
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    	view.loadUrl(url);
		    return true;
	    }
    	@Override
    	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    		// Cancelling aborts the load on any SSL error.
    		handler.cancel();
    	}
    	@Override
    	public void onLoadResource(WebView view, String url) {
    		super.onLoadResource(view, url);
    		Log.d(TAG, "onLoadResource : " + url);
    	}
    	@Override
    	public void onPageStarted(WebView view, String url, Bitmap favicon) {
    		Log.d(TAG, "onPageStarted : " + url);
    		// Closes any dialog still open from an earlier page before opening a new one, so at
    		// most one dialog is tracked.
    		stopLoading();
    		startLoading();
    	}
    	@Override
    	public void onPageFinished(WebView view, String url) {
    		Log.d(TAG, "onPageFinished : " + mBaseUrl + "/" + url);
    		stopLoading();
    		if(!getFinished()) {

    			// Sent for every finished page before the URL checks, so the listener gets it even
    			// when no match follows.
    			mListener.onPaymentFinish(WvHelperResponse.NORMAL_OK, url);
    			try {
	    			// The base check runs first and only until initialized. Example: with base
	    			// abc, the page ABCdef matches case-insensitively and fires onInitialize,
	    			// while later pages fall through to the complete and error checks.
	    			if(!getInited() && mBaseUrl != null &&
	    					url.length() >= mBaseUrl.length() &&
	    					url.substring(0, mBaseUrl.length()).equalsIgnoreCase(mBaseUrl)) {
	    				setInited(true);
	    				// 초기화 주소 요청 오케?
	    				stopLoading();
	    				mListener.onInitialize(WvHelperResponse.RESPONSE_OK, url);
	    			} else if(mCompleteUrl != null &&
	    					url.length() >= mCompleteUrl.length() &&
							url.substring(0, mCompleteUrl.length()).equalsIgnoreCase(mCompleteUrl)) {
	    				// 컴플릿 주소 요청 오케?
	    				mWebview.stopLoading();			    				
	    				mListener.onPaymentComplete(WvHelperResponse.RESPONSE_OK,url);
	    			} else if(mErrorUrl != null &&
	    					url.length() >= mErrorUrl.length() &&
							url.substring(0, mErrorUrl.length()).equalsIgnoreCase(mErrorUrl)) {
	    				mWebview.stopLoading();			    				
	    				mListener.onPaymentError(WvHelperResponse.PAYMENT_FAIL,url);
	    			}
    			} catch(Exception exception) {    				
    				exception.printStackTrace();
    			}
    		}
    	}
    	@Override
    	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    		Log.d(TAG, "onReceivedError : " + description);
    		stopLoading();
    		// A load failure is reported as PROTOCOL_ERROR with the failing URL, unless the helper
    		// is disposed.
    		if(!getFinished()) {
				// error
				mListener.onPaymentError(WvHelperResponse.PROTOCOL_ERROR, failingUrl);
    		}
    	}
	}
	public class RollingWebChromeClient extends WebChromeClient{
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result){
			AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
		    builder.setIcon(android.R.drawable.ic_dialog_alert);
		    builder.setTitle("");
		    builder.setMessage(message);
		    builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface dialog, int which) {
		    		result.confirm();
		    	}
		    });
		    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
		    	public void onCancel(DialogInterface dialog) {
		    		result.cancel();
		    	}
		    });
		    builder.show();
		    return true;
		}
		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result){
		    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
		    builder.setIcon(android.R.drawable.ic_dialog_alert);
		    builder.setTitle("");
		    builder.setMessage(message);
		    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface dialog, int which){
		    		result.cancel();
		    	}
		    });
		    builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface dialog, int which) {
		    		result.confirm();				
		    	}
		    });
		    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
		    	public void onCancel(DialogInterface dialog) {
		    		result.cancel();
		    	}
		    });
		    builder.show();
		    return true;
		}
		@Override
		public void onProgressChanged(WebView view, int progress) {
			super.onProgressChanged(view, progress);
		}
	}
}
