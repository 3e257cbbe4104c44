/*
 * Shows a notice web page in a full-screen activity and lets that page open further notices or
 * close itself. onCreate builds the WvHelper, attaches HelperListener and the NoticeBridge script
 * object, then loads the "url" extra. The WvHelper view is only added to the screen when the
 * helper reports initialization through HelperListener. The "landscape" extra fixes the
 * orientation on create and again on each resume, and NoticeBridge passes it on to any notice it
 * opens.
 */
package net.zalvovan.m.billing.pluto.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import net.zalvovan.m.billing.pluto.helper.Utility;
import net.zalvovan.m.billing.pluto.helper.WvHelper;
import net.zalvovan.m.billing.pluto.helper.WvHelperListener;

public class NMNoticeActivity extends Activity {
	private static final String TAG = "NMNoticeActivity";
	
	private Context mContext;
	
	private WvHelper mWvHelper;
	private HelperListener mHelperListener;
	private NoticeBridge mBridge;
	/**
	 * Copied from the "landscape" extra in onCreate; onResume and openNoticeBrowser read it later.
	 */
	private boolean mLandscape = false;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		Utility.logIAP(TAG, TAG + " onCreate");
		super.onCreate(savedInstanceState);
		mContext = this;
		
		prepareActivty();
		
	    Bundle extras = this.getIntent().getExtras();
	    String url = extras.getString("url");
	    // A missing "landscape" extra reads as false, so portrait is the default.
	    mLandscape = extras.getBoolean("landscape");
	    if (mLandscape) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	    else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	    
	    // Without a url there is nothing to load, so the activity backs out at once.
	    if (url == null)
	    	onBackPressed();
	    else
	    	requestNoticeUrl(url);
	}
	
	
	private void prepareActivty() {
		
		mWvHelper = new WvHelper(this);
		mHelperListener = new HelperListener();
		mBridge = new NoticeBridge(this);
		
		// HelperListener receives every helper callback, including the onInitialize that puts the
		// web view on screen.
		mWvHelper.init(this, mHelperListener, null, null);
		// Page script reaches NoticeBridge's annotated methods under the name NMNOTICE.
		mWvHelper.enableJavascriptInterface(mBridge, "NMNOTICE");
		
		LinearLayout container = new LinearLayout(this);
		container.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		// The empty container is the first content; the WvHelper view is layered over it later by
		// onInitialize.
		setContentView(container);
	}
	

	private void requestNoticeUrl(String url) {
		Utility.logIAP(TAG, "requestNoticeUrl");
		mWvHelper.requestWithUrl(url);
	}
	

	@Override
	protected void onResume() {
		// Requests the sensor-driven orientation again so it matches the landscape flag each time
		// the activity returns to the foreground.
		if (mLandscape && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		else if(!mLandscape && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		super.onResume();
	}
	
	/**
	 * Ties web helper events to the screen: initialization shows the view, error and completion
	 * dispose the helper.
	 */
	private class HelperListener implements WvHelperListener {

		@Override
		public void onInitialize(WvHelperResponse response, String data) {
			Utility.logIAP(TAG, "Notice init " + response.getResponse() + "|" + response.getMessage());
			addContentView(mWvHelper, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}

		@Override
		public void onPaymentError(WvHelperResponse response, String data) {
			Utility.logIAP(TAG, "Notice Error " + response.getResponse() + "|" + response.getMessage());
			// Disposes the helper but leaves the activity open.
			mWvHelper.dispose();
		}

		@Override
		public void onPaymentComplete(WvHelperResponse response, String data) {
			Utility.logIAP(TAG, "Notice Complete " + response.getResponse() + "|" + response.getMessage());
			mWvHelper.dispose();
		}

		@Override
		public void onPaymentFinish(WvHelperResponse response, String data) {
			Utility.logIAP(TAG, "Notice Finished " + response.getResponse() + "|" + response.getMessage());
		}
		
	}
	
	
	public class NoticeBridge {
		private Context mContext;
		/**
		 * Created while onCreate runs, so it posts to the main thread; script bridge calls arrive
		 * off that thread and must go through it.
		 */
		private final Handler handler = new Handler();
		
		NoticeBridge(Context context) {
			mContext = context;
		}
	    
	    /**
	     * 공지사항(팝업)
	     */
	    @JavascriptInterface
        public void openNoticeBrowser(final String url) {
	    	handler.post(new Runnable()
	    	{
		    	public void run() 
		    	{
		    		Utility.logIAP(TAG, "openNoticeBrowser");
		        	Intent intent = new Intent(mContext, NMNoticeActivity.class);
		            // An NMNoticeActivity already in the task is brought to the front rather than
		            // a second one being stacked.
		            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		            intent.putExtra("url", url);
		            intent.putExtra("landscape", mLandscape);
		            startActivity(intent);
		    	}
	    	});
        }
	    
	    @JavascriptInterface
        public void closeNoticeBrowser() {
	    	handler.post(new Runnable()
	    	{
		    	public void run() 
		    	{
		    		Utility.logIAP(TAG, "closeNoticeBrowser");
		    		finish();
		    	}
	    	});
        }
	}

}
