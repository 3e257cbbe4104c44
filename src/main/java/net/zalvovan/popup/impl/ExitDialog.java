package net.zalvovan.popup.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import net.zalvovan.Log;
import net.zalvovan.UiView;
import net.zalvovan.impl.ZalvovanLog;
import net.zalvovan.uiview.UiViewImpl;
import net.zalvovan.uiview.UiViewNetwork;
import net.zalvovan.util.DialogUtility;
import net.zalvovan.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

class ExitDialog extends Dialog {
	
	private static final String TAG = ExitDialog.class.getName();
	
	private String currentPackageName;
	private Activity activity;
	private String imageUrl = null;
	/**
	 * Stays empty when the JSON has no link, which makes the game button a no-op.
	 */
	private String link = "";
	private String moreLink = "";
	/**
	 * Sent to ZalvovanLog when the dialog is created and when the game button is clicked; it stays
	 * 0 if the JSON has none.
	 */
	private int seq = 0;
	private String gameUrl;
	
	private View.OnClickListener closeGameListener;
	
	//layout to exit
	private ImageView gameButton;
	
	private Button closeExitDialogButton;
	private Button moreGameButton;
	private Button closeGameButton;

	public ExitDialog(Activity activity, View.OnClickListener closeGameListner, 
			int theme, String exitViewData, String gameUrl, String moreLink) {
		super(activity, theme);
		this.activity = activity;
		this.closeGameListener = closeGameListner;
		this.gameUrl = gameUrl;
		this.moreLink = moreLink;
		
		// Copying the Activity's own flags makes any flag set there, such as fullscreen, apply to
		// the dialog window too.
		int flags = activity.getWindow().getAttributes().flags;
		getWindow().setFlags(flags, flags);
		
		setExitDialogInformation(exitViewData);
	}
	
	/**
	 * A null string, malformed JSON or a missing "game" object leaves every field at its default.
	 * optString with a null fallback keeps imageUrl null when "imgUrl" is absent, so the default
	 * drawable is used. optString("link") gives "" and optInt("seq") gives 0 when those keys are
	 * missing.
	 */
	private void setExitDialogInformation(String exitViewData) {
		
		if (exitViewData != null) {
			JSONObject object = null;
			
			try {
				object = new JSONObject(exitViewData);
			} catch (JSONException e1) {
				e1.printStackTrace();
				return;
			}
			
			JSONObject gameJSONObject = object.optJSONObject("game");
			
			if (gameJSONObject != null ) {
				imageUrl = gameJSONObject.optString("imgUrl", null);
				link = gameJSONObject.optString("link");
				seq = gameJSONObject.optInt("seq");
			}
		}
	}
	
	/**
	 * The side margin is 5% of the width in portrait and 10% in landscape; for example, a width of
	 * 1080 in portrait gives 54 px on each side. The game button's height is a share of the
	 * display height: 25% portrait or 40% landscape when height/width is below 1.4, otherwise 20%
	 * or 50%. For 1080x1920 portrait the ratio is about 1.78, giving 0.2*1920 = 384 px; for
	 * 1920x1080 landscape the ratio is 0.5625, giving 0.4*1080 = 432 px.
	 */
	private void loadLayout(Context context, boolean isPortrait, float width, float height) {
		
    	String layoutName = "marblepop_exitview_portrait";
    	int margin = (int) (width * .05);
    	if (!isPortrait) {
    		layoutName = "marblepop_exitview_landscape";
    		margin = (int) (width * .1);
    	}
    	
		int layoutID = Utils.getResourceId(context, "layout", layoutName);
		setContentView(layoutID);

		int mainViewID = Utils.getResourceId(context, "id", "marblepop_exitview_mainview");
		View mainView = findViewById(mainViewID);
		// The cast requires the main view's parent in the layout to be a FrameLayout, and the next
		// block requires a LinearLayout parent for the game button; otherwise a ClassCastException
		// is thrown.
		FrameLayout.LayoutParams mainViewLayoutParams = (FrameLayout.LayoutParams) mainView.getLayoutParams();
		mainViewLayoutParams.leftMargin = margin;
		mainViewLayoutParams.rightMargin = margin;
		mainView.setLayoutParams(mainViewLayoutParams);
		
		int gameButtonID = Utils.getResourceId(context, "id", "marblepop_exitview_gamebutton");
		gameButton = (ImageView) findViewById(gameButtonID);
		LinearLayout.LayoutParams gameButtonLayoutParams = (LinearLayout.LayoutParams) gameButton.getLayoutParams();
		int height2 = 0;
		if ((height / width) < 1.4) {
			float rate = isPortrait ? 0.25f : 0.4f;
			height2 = (int) (height * rate);
		} else {
			float rate = isPortrait ? 0.2f : 0.5f;
			height2 = (int) (height * rate);
		}
		gameButtonLayoutParams.height = height2;
		gameButton.setLayoutParams(gameButtonLayoutParams);
		

		closeExitDialogButton = (Button) findViewById(Utils.getResourceId(context, "id", "marblepop_exitview_closebutton"));
		
		moreGameButton = (Button) findViewById(Utils.getResourceId(context, "id", "marblepop_exitview_moregamebutton"));
		closeGameButton = (Button) findViewById(Utils.getResourceId(context, "id", "marblepop_exitview_exitbutton"));
		
		// Matches on the full locale string, so "ja_JP" gets 14sp. A string that contains both
		// "JP" and "en" ends at 15sp, because the second check runs later.
		if (isPortrait && Locale.getDefault().toString().contains("JP")) {
			moreGameButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			closeGameButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}
		if (isPortrait && Locale.getDefault().toString().contains("en")) {
			moreGameButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			closeGameButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		}
		
		moreGameButton.setShadowLayer(0.01f, 4, 4, Color.WHITE);
		closeGameButton.setShadowLayer(0.01f, 4, 4, Color.parseColor("#333333"));
		
		TextView centerTextView = (TextView) findViewById(Utils.getResourceId(context, "id", "marblepop_exitview_centertextview"));
		centerTextView.setShadowLayer(0.01f, 4, 4, Color.WHITE);		
    }
	
	/**
	 * When the URL is empty, the default drawable is set as the button's background. Otherwise the
	 * fetch is asynchronous: a success posts the bitmap to the UI thread, and a nonzero errorCode
	 * sets the default drawable as the image. The lookup uses currentPackageName, which onCreate
	 * must set before calling this.
	 */
	private void downloadExitImageBitmap(String imageUrl) {
		if (!TextUtils.isEmpty(imageUrl)) {
			UiViewNetwork.GetBitmapListener getBitmapListener = new UiViewNetwork.GetBitmapListener() {
				@Override
				public void onGet(int errorCode, final Bitmap bitmap) {
					if (errorCode == 0) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								gameButton.setImageBitmap(bitmap);
							}
						});
					} else {
						int gameButtonDrawableId = activity.getResources().getIdentifier(
								"marblepop_exit_default_game", 
								"drawable",
								currentPackageName);
						
						Drawable exitGameBmp = activity.getResources().getDrawable(gameButtonDrawableId);
						gameButton.setImageDrawable(exitGameBmp);
					}
				}
			};
			
			UiViewNetwork.getBitmap(activity.getApplicationContext(), imageUrl, getBitmapListener);
			
		} else {
			int gameButtonDrawableId = activity.getResources().getIdentifier(
					"marblepop_exit_default_game", 
					"drawable",
					currentPackageName);
			gameButton.setBackgroundResource(gameButtonDrawableId);
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must be assigned before downloadExitImageBitmap runs, because the default-image lookup
		// uses it.
		currentPackageName = activity.getPackageName();
		WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		
		int orientation = activity.getResources().getConfiguration().orientation;
		
		Context context = activity.getApplicationContext();
		// The orientation comes from the Activity's configuration, while width and height are the
		// default display's raw pixel size passed to loadLayout.
		loadLayout(context, orientation == Configuration.ORIENTATION_PORTRAIT, display.getWidth(), display.getHeight());
		
		closeExitDialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A negative code marks a fixed button, keeping it apart from the featured game's
				// seq: -3 close, -2 exit, -1 more games.
				ZalvovanLog.clickExitView(-3);
				cancel();
			}
		});
		
		closeGameButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "User clicked : close game");
				ZalvovanLog.exitGame(-2);
				closeGameListener.onClick(v);								
			}
		});
		
		gameButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "User clicked : game button");
				// An empty link makes the click do nothing, not even logging.
				if (!TextUtils.isEmpty(link)) {
					ZalvovanLog.clickExitView(seq);
					if (link.contains("http://[run]")) {
						final String gameCode = link.substring(("http://[run]").length());
						DialogUtility.showRunorInstallGame(activity, gameUrl, gameCode, 0, null);
					} else {
						// If no app can handle the view intent, or the URI fails, the exception is
						// caught and only printed, and the dialog stays open.
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
							activity.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		
		moreGameButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "User clicked : more game button");
				ZalvovanLog.clickExitView(-1);
				// With no moreLink, the free-charge view opens with a listener that only logs its
				// callbacks.
				if (TextUtils.isEmpty(moreLink)) {
					UiView.ShowViewListener showViewListener = new UiView.ShowViewListener() {
						@Override
						public void onRewarded() {
							Log.d(TAG, "showFreeCharge : onRewarded");
						}
						
						@Override
						public void onOpened() {
							Log.d(TAG, "showFreeCharge : onOpened");
						}
						
						@Override
						public void onFailed() {
							Log.d(TAG, "showFreeCharge : onFailed");
						}
						
						@Override
						public void onClosed() {
							Log.d(TAG, "showFreeCharge : onClosed");
						}
					};
					
					UiViewImpl.getInstance().showFreeCharge(activity, showViewListener);
				} else {
					try {						
						Intent moreGameButtonIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(moreLink));
						activity.startActivity(moreGameButtonIntent);
					} catch (Exception e) {
						e.printStackTrace();
					}					
				}
			}
		});
		
		downloadExitImageBitmap(imageUrl);
		
		ZalvovanLog.showExitView(seq);
	}
	
	/**
	 * Besides registering the listener, a null link is turned back to "", so the game button's
	 * isEmpty check sees a string.
	 */
	@Override
	public void setOnCancelListener(OnCancelListener listener) {
		super.setOnCancelListener(listener);		
		if (link == null) {
			link = "";
		}
	}

	@Override
	public void show() {
		Log.d(TAG, "exitView opend");
		super.show();
	}

	@Override
	public void dismiss() {
		Log.d(TAG, "exitView closed");
		super.dismiss();
	}
}
