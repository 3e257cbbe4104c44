/*
 * Shows the web page at the URL given to the constructor inside a dialog, with back, close, title,
 * progress and error views looked up by resource name through Utils. onCreate sets the layout and
 * wires each view, and initWebView runs last and starts the load, so the client callbacks find the
 * other views already assigned. The WebViewClient drives the progress bar and swaps between page
 * and error view through the shared isError flag. The WebChromeClient turns script alerts and
 * confirms into AlertDialogs on the owning activity and answers file-chooser requests by storing
 * the callback and launching an image picker. The picker result reaches this dialog only when the
 * activity passes its own onActivityResult on to the method of that name here.
 */
package net.zalvovan.uiview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.zalvovan.Log;
import net.zalvovan.util.Utils;

class CafeDialog extends Dialog {

    private final String TAG = "CafeDialog";

    /**
     * Request code given to startActivityForResult and checked again in onActivityResult, so only
     * the picker launched by this dialog is handled there.
     */
    private static final int CAFE_RESULT_CODE = 20150414;

    private String cafeUrl;
    /**
     * Owning activity, used to resolve resource ids, to launch the picker and to host the alert
     * dialogs.
     */
    private Activity activity;

    private Button backpressedButton;
    private Button closeButton;
    private WebView webView;
    /**
     * Pending file-chooser callbacks, one per callback type; each is set when the page asks for a
     * file and set back to null once answered, so it receives a single answer.
     */
    private ValueCallback<Uri> valueCallback;
    private ValueCallback<Uri[]> valueCallbackForLollipop;
    private ProgressBar progressBar;
    private TextView titleTextView;
    private View errorView;
    /**
     * Set by onReceivedError, cleared by onPageStarted and read in onPageFinished to decide
     * whether the page or the error view is shown.
     */
    private boolean isError = false;

    public CafeDialog(Activity activity, int themeResId, String cafeUrl) {
        super(activity, themeResId);
        this.cafeUrl  = cafeUrl;
        this.activity = activity;
        Log.d(TAG, "FreeChargeDialog params\nurl : " + cafeUrl + "\ncafeUrl : " + cafeUrl + "\nactivity : " + activity);
    }
    
    /**
     * The back button, close button and web view are required and throw an Error when absent,
     * while the progress bar, title and error view only log a warning.
     */
    private void initBackPressedButton() {
        int viewID = Utils.getViewId(activity.getApplicationContext(), "nm_cafe_view_backpressed");
		backpressedButton = (Button) findViewById(viewID);
		if (backpressedButton == null) {
			throw new Error("nm_cafe_view_backpressed is not found. nm_cafe_view.xml is modified?");
		}
		backpressedButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Log.d(TAG, "User Click : backpressedButton");
				if (webView != null) {
					if (webView.canGoBack()) {
						webView.goBack();
					}
				}
			}
		});
    }
    
    private void initCloseButton() {
        int viewID = Utils.getViewId(activity.getApplicationContext(), "nm_cafe_view_close");
        closeButton = (Button) findViewById(viewID);
        if (closeButton == null) {
            throw new Error("nm_cafe_view_close is not found. nm_cafe_view.xml is modified?");
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d(TAG, "User Click : closeButton");
                dismiss();
            }
        });
    }

    /**
     * Takes a visibility constant such as View.VISIBLE or View.GONE and does nothing beyond a
     * warning when the optional progress bar was not found.
     */
    private void setProgressBar(int visible) {
        if (progressBar == null) {
            Log.w(TAG, "progressBar is null");
        } else {
            progressBar.setVisibility(visible);
        }
    }

    private void initProgressBar() {
        int viewID = Utils.getViewId(activity.getApplicationContext(), "nm_cafe_view_progressbar");
        progressBar = (ProgressBar) findViewById(viewID);
        if (progressBar == null) {
            Log.w(TAG, "nm_cafe_view_progressbar is not found. nm_cafe_view.xml is modified?");
        }
    }

    private void initTitleTextView() {
        int viewID = Utils.getViewId(activity.getApplicationContext(), "nm_cafe_view_title");
        titleTextView = (TextView) findViewById(viewID);
        if (titleTextView == null) {
            Log.w(TAG, "nm_cafe_view_title is not found. nm_cafe_view.xml is modified?");
        }
    }

    /**
     * Tapping the error view reloads the page; the reload passes through onPageStarted, which
     * clears isError before the next onPageFinished runs.
     */
    private void initErrorView() {
        int viewID = Utils.getViewId(activity.getApplicationContext(), "nm_cafe_view_error_layout");
        errorView = findViewById(viewID);
        if (errorView == null) {
            Log.w(TAG, "nm_cafe_view_error_layout is not found. nm_cafe_view.xml is modified?");
        } else {
            errorView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Log.v(TAG, "errorView click");
                    if (webView != null) {
                        webView.reload();
                    }
                }
            });
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        int viewID = Utils.getViewId(activity.getApplicationContext(), "nm_cafe_view_webview");
		webView = (WebView) findViewById(viewID);
		if (webView == null) {
			throw new Error("nm_cafe_view_webview is not found. nm_cafe_view.xml is modified?");
		}

		// JavaScript must be on for the page to raise the alerts and confirms that onJsAlert and
		// onJsConfirm handle.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		// Both clients are attached before loadUrl, so the first page load already reports through
		// them.
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);
		
        webView.loadUrl(this.cafeUrl);
    }
    
    /**
     * Handles page lifecycle events: onPageStarted shows the progress bar and clears isError, and
     * onPageFinished hides it and updates the visible views.
     */
    WebViewClient webViewClient = new WebViewClient() {
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.v(TAG, "onPageStarted : " + url);
            CafeDialog.this.isError = false;
            setProgressBar(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

		// Copies the loaded page's title into the title view, returning early without a change
		// when either the web view or the title view is null.
		private void setTitle(WebView view) {
			if (view == null) {
				Log.w(TAG, "webView is null");
				return;
			}

			if (titleTextView == null) {
				Log.w(TAG, "titleTextView is null");
				return;
			}

			String title = view.getTitle();
			titleTextView.setText(title);
		}

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.v(TAG, "shouldOverrideUrlLoading : " + url);
			// Returns the default answer, so the WebView loads every URL itself; the override only
			// adds logging.
			return super.shouldOverrideUrlLoading(view, url);
		}
		
		public void onPageFinished(WebView view, String url) {
			Log.v(TAG, "onPageFinished : " + url);
            setTitle(view);
            setProgressBar(View.GONE);
            // On error the page and title are hidden and the error view shown; otherwise the
            // reverse, with the back button chosen separately.
            if (isError) {
                webView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.GONE);
            } else {
                // A finished URL containing cafeUrl always hides the back button, even with
                // history; for any other URL it is shown only when the web view can go back, e.g.
                // after following one link from the start page.
                if (url.contains(cafeUrl)) {
                    backpressedButton.setVisibility(View.GONE);
                } else {
                    if (webView.canGoBack()) {
                        backpressedButton.setVisibility(View.VISIBLE);
                    } else {
                        backpressedButton.setVisibility(View.GONE);
                    }
                }

                webView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                titleTextView.setVisibility(View.VISIBLE);
            }

			super.onPageFinished(view, url);
		}
		
		// Only records the failure; the swap to the error view happens later in onPageFinished.
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Log.w(TAG, "onReceivedError : " + cafeUrl);
            CafeDialog.this.isError = true;
            super.onReceivedError(view, errorCode, description, failingUrl);
		}
	};

    /**
     * Asks for any openable image; the chosen item comes back through the activity to
     * onActivityResult with CAFE_RESULT_CODE.
     */
    private void openSelectImage() {
        if (activity == null) {
            Log.e(TAG, "activity is null");
        } else {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            activity.startActivityForResult(i, CAFE_RESULT_CODE);
        }
    }

	WebChromeClient webChromeClient = new WebChromeClient() {
        // For Android Lollipop
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            Log.v(TAG, "onShowFileChooser");
            // Returning true tells the WebView that filePathCallback will be answered later, from
            // onActivityResult.
            valueCallbackForLollipop = filePathCallback;
            openSelectImage();
            return true;
        }

        // For Android < 3.0
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            Log.v(TAG, "openFileChooser For Android < 3.0");
            valueCallback = uploadMsg;
            openSelectImage();
        }

        // For Android 3.0+
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            Log.v(TAG, "openFileChooser For For Android 3.0+");
            valueCallback = uploadMsg;
            openSelectImage();
        }

        // For Android 4.1
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            Log.v(TAG, "openFileChooser For For Android 4.1+");
            valueCallback = uploadMsg;
            openSelectImage();
        }
		
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // A JsResult must be confirmed or cancelled; when there is no activity, or it is
            // finishing, no dialog is shown and the script gets a cancel at once.
            final boolean activityIsNull = (activity == null);
            if (activityIsNull) {
                Log.w(TAG, "onJsAlert. activity is null");
                result.cancel();
                return true;
            }
            final boolean activityIsFinishing = activity.isFinishing();
            if (activityIsFinishing) {
                Log.w(TAG, "onJsAlert. activity is finishing");
                result.cancel();
                return true;
            }
			// OK confirms, and dismissing by back or outside touch cancels through the cancel
			// listener, so the script gets an answer however the dialog closes; returning true
			// marks the alert as handled here.
			new AlertDialog.Builder(activity)
	        .setMessage(message)
	        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						result.cancel();
					}
				})
	        .create()
	        .show();
			
			return true;
		}
		
		// Same guards as onJsAlert; OK maps to confirm and Cancel or dismissal to cancel, which
		// the script sees as true or false.
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            final boolean activityIsNull = (activity == null);
            if (activityIsNull) {
                Log.w(TAG, "onJsConfirm. activity is null");
                result.cancel();
                return true;
            }
            final boolean activityIsFinishing = activity.isFinishing();
            if (activityIsFinishing) {
                Log.w(TAG, "onJsConfirm. activity is finishing");
                result.cancel();
                return true;
            }
			new AlertDialog.Builder(activity)
	        .setMessage(message)
	        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				})
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.cancel();
					}
				})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						result.cancel();
					}
				})
	        .create()
	        .show();
			
			return true;
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, which Android requires for
        // requestWindowFeature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Utils.getLayoutId(activity.getApplicationContext(), "nm_cafe_view"));

        CookieManager cookieManager = CookieManager.getInstance();
        // The stored cookies for cafeUrl are read only for logging.
        String cookies = cookieManager.getCookie(cafeUrl);
        Log.d(TAG, "cookie : " + cookies);

        // initWebView is called last because it starts the load whose callbacks use the views set
        // up by the earlier calls.
        initProgressBar();
        initBackPressedButton();
        initCloseButton();
        initTitleTextView();
        initErrorView();
        initWebView();
    }

	/**
	 * Back first steps through the web view's history and closes the dialog only once there is
	 * nothing to go back to.
	 */
	public void onBackPressed() {
    	if (webView != null) {
			if (webView.canGoBack()) {
				webView.goBack();    			
			} else {
                super.onBackPressed();
            }
		} else {
			super.onBackPressed();
		}
    }

    /**
     * Answers whichever file-chooser callback is pending; a null Intent answers null at once, and
     * a result code other than RESULT_OK also yields a null Uri, e.g. a cancelled picker that
     * still returns an Intent.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAFE_RESULT_CODE) {
            if (valueCallback != null) {
                if (data == null) {
                    valueCallback.onReceiveValue(null);
                    valueCallback = null;
                    Log.w(TAG, "data is null");
                    return;
                }

                Uri result = null;

                if (data != null && resultCode == Activity.RESULT_OK) {
                    result = data.getData();
                }

                valueCallback.onReceiveValue(result);
                valueCallback = null;
            }

            if (valueCallbackForLollipop != null) {
                // The array-based callback is answered with null when READ_EXTERNAL_STORAGE is not
                // granted, before the returned data is looked at.
                boolean isPermissionGranted = Utils.checkPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (!isPermissionGranted) {
                    Log.w(TAG, Manifest.permission.READ_EXTERNAL_STORAGE + " permission denied");
                    valueCallbackForLollipop.onReceiveValue(null);
                    valueCallbackForLollipop = null;
                    return;
                }

                if (data == null) {
                    valueCallbackForLollipop.onReceiveValue(null);
                    valueCallbackForLollipop = null;
                    Log.w(TAG, "data is null");
                    return;
                }

                Uri result = null;
                if (data != null && resultCode == Activity.RESULT_OK) {
                    result = data.getData();
                }

                // The array always holds exactly one element, which can be null, e.g. a cancel
                // with a non-null Intent delivers an array holding one null entry.
                Uri[] resultArray = {
                        result
                };

                valueCallbackForLollipop.onReceiveValue(resultArray);
                valueCallbackForLollipop = null;
            }
        }
    }

}
