/*
 * Shows a secondary page in its own full-screen web view: the caller passes the page in the "url"
 * extra and the orientation in "landscape", and the activity locks to that orientation and loads
 * the URL. Page scripts reach NoticeBridge as NMNOTICE to open a further notice page or close this
 * one. Its HelperListener only logs and disposes the web view, so nothing is reported back to the
 * payment flow.
 */
package net.zalvovan.m.billing.neptune.impl;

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

import net.zalvovan.m.billing.neptune.helper.Utility;
import net.zalvovan.m.billing.neptune.helper.WvHelper;
import net.zalvovan.m.billing.neptune.helper.WvHelperListener;

public class NMNoticeActivity extends Activity
{
    private static final String TAG = "NMNoticeActivity";
    
    private Context mContext;
    private boolean mLandscape = false;
    private WvHelper mHelper;
    private HelperListener mHelperListener;
    private NoticeBridge mBridge;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Utility.logIAP(TAG, "NMNoticeActivity onCreate");
        super.onCreate(savedInstanceState);
        
        mContext = this;
        
        // prepareActivty runs before the extras are read so that mHelper exists when
        // requestNoticeUrl loads the page.
        prepareActivty();
        
        Bundle args = getIntent().getExtras();
        String url = args.getString("url");
        mLandscape = args.getBoolean("landscape");
        
        // Unlike NMIAPActivity, the sensor orientations are set here without an API-level check.
        if(mLandscape)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        
        // Without a url the activity closes at once.
        if(url == null) {
            onBackPressed();
        }
        else {
            requestNoticeUrl(url);
        }
    }
    
    @SuppressWarnings("deprecation")
    private void prepareActivty()
    {
        mHelper = new WvHelper(this);
        mHelperListener = new HelperListener();
        mBridge = new NoticeBridge(this);
        
        // Both optional arguments are null here, where the payment activity passes its success
        // URL.
        mHelper.init(this, mHelperListener, null, null);
        
        // Scripts see NoticeBridge as NMNOTICE; the web view itself joins the layout in
        // onInitialize.
        mHelper.enableJavascriptInterface(mBridge, "NMNOTICE");
        
        LinearLayout ll = new LinearLayout(this);
        ll.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        setContentView(ll);
    }
    
    private void requestNoticeUrl(String url)
    {
        Utility.logIAP(TAG, "requestNoticeUrl");
        mHelper.requestWithUrl(url);
    }
    
    @Override
    protected void onResume()
    {
        // Reapplies the orientation from the launch extra when the activity returns to the
        // foreground.
        if(mLandscape)
        {
            if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }
        else if(!mLandscape)
        {
            if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }
        super.onResume();
    }
    
    /**
     * Errors and completion only dispose the web view; the activity stays open until the page
     * closes it or the back key does.
     */
    private class HelperListener implements WvHelperListener
    {
        @SuppressWarnings("deprecation")
        @Override
        public void onInitialize(WvHelperResponse response, String message)
        {
            Utility.logIAP(TAG, "Notice init "+response.getResponse()+"|"+response.getMessage());
            addContentView( mHelper, new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT ) );
        }
        
        @Override
        public void onPaymentError(WvHelperResponse response, String message)
        {
            Utility.logIAP(TAG, "Notice Error "+response.getResponse()+"|"+response.getMessage());
            mHelper.dispose();
        }

        @Override
        public void onPaymentComplete(WvHelperResponse response, String message)
        {
            Utility.logIAP(TAG, "Notice Complete "+response.getResponse()+"|"+response.getMessage());
            mHelper.dispose();
        }

        @Override
        public void onPaymentFinish(WvHelperResponse response, String message)
        {
            Utility.logIAP(TAG, "Notice Finished "+response.getResponse()+"|"+response.getMessage());
        }
    }
    
    public class NoticeBridge
    {
        /**
         * Bound to the UI thread that built the bridge in onCreate; script calls arrive on a
         * background thread and are posted here.
         */
        private final Handler handler = new Handler();
        private Context mContext;
        
        NoticeBridge(Context c)
        {
           mContext = c;
        }
        
        @JavascriptInterface
        public void openNoticeBrowser(final String url)
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    Utility.logIAP(TAG, "openNoticeBrowser");
                    
                    // Starts a notice for url with this activity's orientation; REORDER_TO_FRONT
                    // brings an existing NMNoticeActivity forward rather than adding another.
                    Intent intent = new Intent(mContext, NMNoticeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("url", url);
                    intent.putExtra("landscape", mLandscape);
                    NMNoticeActivity.this.startActivity(intent);
                }
            });
        }
        
        @JavascriptInterface
        public void closeNoticeBrowser()
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    Utility.logIAP(TAG, "closeNoticeBrowser");
                    // Closes only this notice, returning to the activity beneath it.
                    finish();
                }
            });
        }
    }
}
