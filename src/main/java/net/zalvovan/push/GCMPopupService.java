/*
 * Shows a push message as an overlay popup drawn over other apps, or skips the popup and goes
 * straight to the launch path when the extras ask for that. onStartCommand copies the intent
 * extras into fields and checks the overlay permission. It then inflates the nm_push_layout
 * resource by name, fills in the title, message and image, and adds the view through the window
 * manager. The run button and the no-popup path both call startActivity(int), which reads the game
 * code from the nmconfiguration XML resource, logs the execute event, opens the URL or the app's
 * launcher activity, and cancels the notification. That method reads the fields set in
 * onStartCommand, so it relies on onStartCommand having run first.
 */
package net.zalvovan.push;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import net.zalvovan.Configuration;
import net.zalvovan.Log;
import net.zalvovan.impl.ZalvovanLog;
import net.zalvovan.push.impl.PushNetwork;
import net.zalvovan.util.AlarmWakeLock;
import net.zalvovan.util.Utils;

import org.xmlpull.v1.XmlPullParser;

/**
 * 푸쉬 정보를 Popup 노출 하게 하는 Service
 */
public class GCMPopupService extends Service {

	private static final String TAG = "net.zalvovan.push.GCMPopupService";
	private WindowManager windowManager;
	/**
	 * The popup view that is added at the end of onStartCommand; removePushLayout detaches it
	 * before a new one is inflated and when a button is released.
	 */
	private View pushLayout;
	
	/**
	 * windows에 추가된 layout 제거
	 */
	private void removePushLayout() {
		// windowManager is assigned in onStartCommand just before the first call here, so this
		// method relies on onStartCommand having reached that step.
		if (pushLayout != null) {
			windowManager.removeView(pushLayout);
		}
	}

    /**
     * Walks the pull-parser events and remembers the name of the latest start tag. It takes the
     * text that follows a tag named gameCode, ignoring case, so with several such tags the last
     * one wins. Returns "" when no such tag is found or when parsing throws; the exception is
     * logged and not rethrown.
     */
    private String loadGameCode(XmlPullParser xmlParser) {
        String gameCode = "";
        String tag = null;

        try {
            int eventType = xmlParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    tag = xmlParser.getName();
                    break;
                case XmlPullParser.TEXT:
                    if (tag.equalsIgnoreCase("gameCode"))
                        gameCode = xmlParser.getText();
                    break;
                }
                
                eventType = xmlParser.next();
            }
        } catch (Exception e) {
            Log.w(TAG, "nmconfiguration.xml file parsing fail. Send log with no gameCode.");
            e.printStackTrace();
        }
        
        return gameCode;
    }
    
	/**
	 * Push 동작
	 * @param notificationID 취소할 notification 번호
	 */
	private void startActivity(final int notificationID) {
		Log.v(TAG, "startActivity : " + notificationID);

        //Receive push execute
        int id = getResources().getIdentifier("nmconfiguration", "xml", getPackageName());
        
        // getIdentifier returns 0 when no xml resource named nmconfiguration exists; the execute
        // event is then skipped, but the activity is still opened.
        if (0 == id) {
            Log.w(TAG, "nmconfiguration.xml file is not found.");
        } else {
            XmlResourceParser xmlParser = getResources().getXml(id);
            String gameCode = loadGameCode(xmlParser);
    
            // The ids come from the fields set in onStartCommand and keep their defaults when the
            // extras lack them: 0 for pushId and -1 for the others.
            ZalvovanLog.receivedPushExecute(GCMPopupService.this, gameCode, pushId, csId, hId, sId);
        }

		//runningTask
		Intent intent;
		
		// A null or empty url opens the app's own launcher activity; any other url is opened with
		// ACTION_VIEW. FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
		// Service context, not from an Activity.
		if (TextUtils.isEmpty(url)) {
			String packageName = getPackageName();
        	intent = getPackageManager().getLaunchIntentForPackage(packageName);
        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);	
		} else {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	
		}
        startActivity(intent);
        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // Cancels the notification number given by the caller; the run button passes 0.
        notificationManager.cancel(notificationID);
        stopSelf();
	}
	
	private long pushId;
	private String title;
	private String message;
	private String imageUrl;
	private String url;
    private long csId, hId, sId;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        // Restores the shared Configuration context from the application context when it is null,
        // so the Log and Utils calls below have one to use.
        if (Configuration.getContext () == null) {
            android.util.Log.w(TAG, "Configuration.getContext is null");
            Configuration.setContext(getApplicationContext());
        }
		Log.d(TAG, "GCMPopupService onStartCommand");
		
		// The system passes a null intent when it restarts the service without a pending command;
		// with nothing to show, the service stops.
		if (intent == null) {
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}
		
		
		final Bundle bundle = intent.getExtras();
		if (bundle != null) {
			title = bundle.getString("title");
			message = bundle.getString("message");
			imageUrl = bundle.getString("imageUrl");
			url = bundle.getString("url");
            pushId = bundle.getLong("pushId", 0);
            csId = bundle.getLong("csId", -1);
            hId = bundle.getLong("hId", -1);
            sId = bundle.getLong("sId", -1);
			
			// isShowPopup defaults to true. False skips the overlay and launches at once, using
			// notificationID (0 when absent) for the cancel.
			boolean isShowPopup = bundle.getBoolean("isShowPopup", true); 
			if (!isShowPopup) {
				int notificationID = bundle.getInt("notificationID");
				startActivity(notificationID);
				stopSelf();
				return super.onStartCommand(intent, flags, startId);
			}
		}
		
		
		// Popup 표시를 위해서 ALERT 권한 필요함
		boolean isGrantedSystemAlertWindow = Utils.checkPermission(this, "android.permission.SYSTEM_ALERT_WINDOW");
		// Without the overlay permission the popup can't be added, so the service stops without
		// showing or launching anything.
		if (!isGrantedSystemAlertWindow) {
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}
		
		
		AlarmWakeLock.releaseWakeLock();
		
		
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		
		// Removes any popup left by an earlier command before a new one is inflated.
		removePushLayout();
		
		//nm_push_layout 설정
		int id =  Utils.getResourceId(getApplicationContext(), "layout", "nm_push_layout");
		// getResourceId returns 0 when the app has no layout named nm_push_layout.
		if(id == 0){
			Log.e("ZalvovanS.Push","Layout not found : " + "nm_push_layout" + ".xml");
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}
		
		//nm_push_layout를 inflate
		LayoutInflater inflate = LayoutInflater.from(getApplicationContext());
		// It is inflated with no parent because the window's layout params are supplied later by
		// addView.
		pushLayout = inflate.inflate(id, null);
		
		//2. = Button 생성
		id =  Utils.getResourceId(getApplicationContext(), "id", "nm_push_close");
        Button buttonClose = (Button) pushLayout.findViewById(id);

		//3. = button에 touch listener 등록
        buttonClose.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                boolean isConsumed = false;
                // Only ACTION_UP closes the popup and consumes the event; any other action only
                // calls stopSelf and returns false.
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    GCMPopupService.this.removePushLayout();
                    GCMPopupService.this.stopSelf();
                    isConsumed = true;
                } else {
                    GCMPopupService.this.stopSelf();
                }
                
                return isConsumed;
            }
        });
        
		//5. = Button 생성
        id =  Utils.getResourceId(getApplicationContext(), "id", "nm_push_run");
        Button buttonRun = (Button) pushLayout.findViewById(id);

        //6. = button에 touch listener 를 등록
        buttonRun.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                boolean isConsumed = false;
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    GCMPopupService.this.removePushLayout();
                    GCMPopupService.this.stopSelf();
                    // Runs after the popup is removed, so the launch path opens the URL or app and
                    // cancels notification 0.
                    GCMPopupService.this.startActivity(0);
                    isConsumed = true;
                } else {
                    GCMPopupService.this.stopSelf();
                }
                
                return isConsumed;
            }
        });
		
        //7. Text 변경 
        id =  Utils.getResourceId(getApplicationContext(), "id", "nm_push_title");
        TextView titleTextView = (TextView)pushLayout.findViewById(id);
        // The title is parsed as HTML markup, so tags in the push text are rendered rather than
        // shown literally.
        if(TextUtils.isEmpty(title)){
        	titleTextView.setVisibility(View.GONE);
        }else{
        	titleTextView.setText( Html.fromHtml(title));
        }
		
        id =  Utils.getResourceId(getApplicationContext(), "id", "nm_push_message");
        TextView messageTextView = (TextView) pushLayout.findViewById(id);
        if(TextUtils.isEmpty(message)){
        	messageTextView.setVisibility(View.GONE);
        }else{
        	messageTextView.setText(Html.fromHtml(message));
        }
        
        //8. image 변경
        id =  Utils.getResourceId(getApplicationContext(), "id", "nm_push_image");
        final ImageView imageView = (ImageView) pushLayout.findViewById(id);
        if(TextUtils.isEmpty(imageUrl)){
        	imageView.setVisibility(View.GONE);
        }else{
        	// When an image URL is given, the title and message are hidden so the popup shows only
        	// the image. If the download then fails, the image is hidden as well.
        	titleTextView.setVisibility(View.GONE);
        	messageTextView.setVisibility(View.GONE);
        	
        	// getBitmap first looks for a cached file named after the URL's last path segment, for
        	// example ".../img/banner.png" gives banner.png in the files directory. It downloads
        	// only when that file is missing.
        	PushNetwork.getBitmap(getApplicationContext(), imageUrl, new PushNetwork.GetBitmapListener() {

                @Override
                public void onGet(int errorCode, final Bitmap bitmap) {
                    // PushNetwork reports success with errorCode 0 and failure with -1.
                    if(errorCode == 0){
                        imageView.setImageBitmap(bitmap);
                    }else{
                        imageView.setVisibility(View.GONE);
                    }
                }
            });
        }
        
		int layoutTheme = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
		setTheme(layoutTheme);
		
		// 다른 앱 위에 표시되는 TYPE_PHONE 창으로 popup 추가
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		
		WindowManager windowMgr = (WindowManager) getSystemService(WINDOW_SERVICE);
		windowMgr.addView(pushLayout, params);
		
		// Service는 finish하면 안되고 stopSelf() 혹은 stopService() 해줘야 함
		stopSelf();
	
		return super.onStartCommand(intent, flags, startId);
	} 

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started and not bound.
		return null;
	}
	
	@Override
	public void onDestroy() 
	{
		Log.v(TAG, "onDestroy");
		super.onDestroy();
	}
}
