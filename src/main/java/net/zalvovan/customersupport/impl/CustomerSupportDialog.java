/*
 * Shows a support web page inside a full-window dialog and routes its links, script dialogs and
 * file picks through the hosting activity. onCreate wires the layout's WebView, a back button, a
 * close button and a tappable title, then loads the start URL. A WebViewClient drives the progress
 * bar, the title, the back button's visibility and a shared isError flag that picks between the
 * page and the error layout. A WebChromeClient turns script alerts and confirms into native
 * dialogs and starts an image chooser, whose answer reaches the page only if the host activity
 * forwards its result to onActivityResult.
 */
package net.zalvovan.customersupport.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.zalvovan.Log;
import net.zalvovan.util.Utils;

class CustomerSupportDialog extends Dialog {
	private static final String TAG = CustomerSupportDialog.class.getName();
	/**
	 * Any navigation whose URL contains this prefix is handed to the system as a view intent
	 * instead of being loaded in the WebView.
	 */
	private final String MARKET_LINK_URL = "market://details?id=";
	
	private WebView webView;
	private TextView titleTextView;
	private Activity activity;
	private String url;
	/**
	 * Set by onReceivedError and reset by onPageStarted, so onPageFinished knows whether the load
	 * it is ending failed.
	 */
	private boolean isError = false;
	/**
	 * Must be set before the first page finishes or the title is tapped, because both pass it to
	 * String.contains, which throws on null.
	 */
	private String consultHomeUrl;
	/**
	 * Holds the page's pending file request between openFileChooser and onActivityResult; null
	 * when none is pending.
	 */
	private ValueCallback<Uri> valueCallback;

	public CustomerSupportDialog(Activity activity, int theme, String url) {
		super(activity, theme);
		this.activity = activity;
		this.url = url;
	}
	
	public void setConsultHomeUrl(String consultHomeUrl) {
		this.consultHomeUrl = consultHomeUrl;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Has to come before setContentView, which is why it sits between super.onCreate and the
		// layout.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Using the flags as both value and mask copies the activity's window flags onto the
		// dialog, so a flag such as fullscreen carries over.
		int flag = activity.getWindow().getAttributes().flags;
		this.getWindow().setFlags(flag, flag);

		// Resource ids are looked up by name at run time, so the layout and each view id below
		// must exist under exactly these names.
		this.setContentView(Utils.getResourceId(activity.getApplicationContext(), "layout", "nm_customersupport"));
		
		final ProgressBar progressBar = (ProgressBar) findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "nm_customersupport_progressbar"));
		final View errorLayout = findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "nm_customersupport_error_layout"));
		
		webView = (WebView) findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "nm_customersupport_webview"));
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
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
				cancel();
				dismiss();
			}
		});
		
		titleTextView = (TextView) findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "nm_customersupport_title"));
		titleTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String currentUrl = webView.getUrl();
				if(!TextUtils.isEmpty(currentUrl) && !currentUrl.contains(consultHomeUrl)) {
					webView.loadUrl(consultHomeUrl);
				}
			}
		});
		
        WebViewClient webViewClient = new WebViewClient() {
        	@Override
        	public void onPageStarted(WebView view, String url, Bitmap favicon) {
        		Log.v(TAG, "onPageStarted : " + url);
        		progressBar.setVisibility(View.VISIBLE);
        		
        		isError = false;
        		
        		super.onPageStarted(view, url, favicon);
        	}
        	
        	// Market URLs open through the activity and return true so the WebView never loads
        	// them, and a failed start is only printed. Other URLs show the progress bar and fall
        	// through to the default, which lets the WebView load them.
        	@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		Log.v(TAG, "shouldOverrideUrlLoading : " + url);
                if(url.contains(MARKET_LINK_URL)) {
                 	 try {
                 		 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                 		 activity.startActivity(intent);
                     } catch(Exception ex) {
                    	 ex.printStackTrace();
                     }
                    
                    return true;
                }
                progressBar.setVisibility(View.VISIBLE);
                return super.shouldOverrideUrlLoading(view, url);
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
            
        	// A failed load reaches here after onReceivedError, so isError chooses the error
        	// layout or the page. On success the back button is hidden on any URL containing
        	// consultHomeUrl and otherwise shown only when there is history.
        	@Override
        	public void onPageFinished(WebView view, String url) {
        		Log.v(TAG, "onPageFinished : " + url);
        		
        		setTitle(view);
        		
        		if(progressBar != null) {
        			progressBar.setVisibility(View.GONE);
        		}
        		
        		if(isError == true) {
        			webView.setVisibility(View.GONE);
        			errorLayout.setVisibility(View.VISIBLE);
        		} else {
        			Log.v(TAG, "consultHomeUrl : " + url);
        			if(url.contains(consultHomeUrl)) {
        				backpressedButton.setVisibility(View.GONE);
               		} else {
               			if(webView.canGoBack() == true) {
               				backpressedButton.setVisibility(View.VISIBLE);
               			} else {
               				backpressedButton.setVisibility(View.GONE);
               			}
               		}
        			webView.setVisibility(View.VISIBLE);
        			errorLayout.setVisibility(View.GONE);
        		}
        		
        		super.onPageFinished(view, url);
        	}
        	 
        	// Only marks the load as failed; the swap to the error layout waits for
        	// onPageFinished.
        	@Override
        	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        		Log.v(TAG, "onReceivedError : " + url) ;
        		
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
        
        WebChromeClient webChromeClient = new WebChromeClient() {
        	// Returning true makes the script wait for result. The dialog is not cancelable, so it
        	// can end only through OK, which confirms. With no activity (dismiss sets it null) or
        	// a finishing one, the alert is cancelled at once.
        	@Override
        	public boolean onJsAlert(WebView view, String url,	String message, final JsResult result) {
        		Log.w(TAG, "onJsAlert : " + message);
        		
        		if(activity == null) {
        			Log.w("webview", "this activity is null");
        			result.cancel();
        		} else if (activity.isFinishing() == true) {
        			Log.w("webview", "this activity is closed");
        			result.cancel();
        		} else {
        			new AlertDialog.Builder(activity).setMessage(message)
        			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
        				@Override
        				public void onClick(DialogInterface dialog, int which) {
        					result.confirm();
        				}
        			}).setCancelable(false).create().show();  
        		}
        		
        		return true;
        	};
        	 
        	// Like onJsAlert, but OK confirms and Cancel cancels, giving the script its true or
        	// false answer.
        	@Override
        	public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        		Log.w(TAG, "onJsConfirm : " + message);
        		
        		if(activity == null) {
        			Log.w("webview", "this activity is null");
        			result.cancel();
        		} else if (activity.isFinishing() == true) {
        			Log.w("webview", "this activity is closed");
        			result.cancel();
        		} else {
        			new AlertDialog.Builder(activity).setMessage(message)
        			.setPositiveButton(android.R.string.ok, 
        					new DialogInterface.OnClickListener() {
        				@Override
        				public void onClick(DialogInterface dialog, int which) {
        					result.confirm();
        				}
        			}).setNegativeButton(android.R.string.cancel, 
        					new DialogInterface.OnClickListener() {
        				@Override
        				public void onClick(DialogInterface dialog, int which) {
        					result.cancel();
        				}
        			}).setCancelable(false).create().show();
        		}
        		
        		return true;
        	};
        	
        	// Console output is logged as errors with source and line, and returning true marks it
        	// handled.
        	@Override
        	 public boolean onConsoleMessage(ConsoleMessage cm) {
	        		Log.e("Console Webview", cm.message() + " -- From line " + cm.lineNumber() + " of " + cm.sourceId());
        		 return true;
        	}	
        	
        	// Keeps the callback and asks the activity for any openable image; the pick comes back
        	// only through onActivityResult.
        	public void openFileChooser(ValueCallback<Uri> filePathCallback) {
				valueCallback = filePathCallback;
				
				Intent i = new Intent(Intent.ACTION_GET_CONTENT); 
				i.addCategory(Intent.CATEGORY_OPENABLE); 
				i.setType("image/*"); 
				activity.startActivityForResult(Intent.createChooser(i,"File Chooser"),20140828);
			}
        	
        	// The two- and three-argument forms ignore acceptType and capture and act as the
        	// one-argument form.
        	public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType) {
				openFileChooser(filePathCallback);
			}
        	
			public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
				openFileChooser(filePathCallback); 
			} 
		};
		
		webView.setWebChromeClient(webChromeClient);
			
		webView.loadUrl(url);
	}
	
	/**
	 * Clears the activity and start URL before closing; later script dialogs are then cancelled
	 * because the activity is null.
	 */
	@Override
	public void dismiss() {
		activity = null;
		url = null;
		
		super.dismiss();
	}

	/**
	 * Back steps through the WebView's history first and closes the dialog only once there is
	 * none.
	 */
	@Override
	public void onBackPressed() {
		if(webView != null && webView.canGoBack() == true) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * The host activity must forward results here, and requestCode is not checked. A cancelled
	 * pick or missing intent delivers null, and the callback is cleared so each request is
	 * answered once.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if(valueCallback != null) {
			Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
			valueCallback.onReceiveValue(result);
			valueCallback = null;
		}
	}
}
