/*
 * Fetches game constants from a remote endpoint and hands them to a listener, falling back to
 * locally stored constants when the fetch brings nothing new. getGMC2 records the context, config
 * and listener in fields, picks the URL, loads the saved constants and their checksum through
 * DataManager, then sends a GetGMC2Request. Its answer arrives at the private callback, which
 * reads those same fields. A second getGMC2 call before the first answer therefore replaces the
 * state the first answer will use.
 */
package net.zalvovan.m.billing.pluto.network.gmc2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.billing.pluto.network.callback.OnGetGMC2Callback;
import net.zalvovan.m.billing.pluto.network.request.GetGMC2Request;

public class GMC2Controller {
	/**
	 * 에러 및 상태값
	 */
	public static final int NEED_CHANGE_CONST = 0;
	public static final int NO_NEED_CHANGE_CONSTS = 1;
	public static final int ERROR_OCCURE = -1;

	/**
	 * 게임상수를 받기 위한 URL
	 */
	 private static  String GMC2_URL = "https://mmobileapi.gamepublisher.example/v2/commonCs/getKey";
	 private static  String GCM2_DOMAIN = ".gamepublisher.example";
	
	/**
	 * 게임 상수를 load / save 할지 판단하는 변수 default 값 : true
	 */
	 private boolean isSave = true;
	
	/**
	 * 게임상수를 받는 listener
	 */
	 private OnGetGMC2Listener listener = null;

	 /**
	 * 요청 전송에 사용하는 thread pool
	 */
	private ThreadPoolExecutor threadPool = null;

	// ====================================================================
	// PUBLIC

	/**
	 * GMC2Controller 객체를 생성하는 생성자
	 */
	public GMC2Controller() {}

	/**
	 * 요청 전송에 사용할 thread pool 을 지정하는 생성자
	 */
	public GMC2Controller (ThreadPoolExecutor thpool) {
		this.threadPool = thpool;	
	}
	
	private Context context = null;
	private SettingConfig config;
	private Map<String, String> preConsts;
	/**
	 * 게임상수를 받기 위한 함수
	 * 
	 * @param context Context 값이 넘어온다.
	 * @param environment 서비스 정보가 넘어온다.
	 * @param listener 게임상수를 받는 리스너가 넘어온다.
	 * @return 통신을 성공적으로 진행 가능하면 true, 못하면 false 를 리턴
	 */
	public boolean getGMC2(Context context, SettingConfig environment, OnGetGMC2Listener listener) {
		
		if ( context == null || listener == null )
			return false;
		config = environment;
		this.context = context;
		
		this.listener = listener;

		ApplicationInfo info = null;
		try {
			info = context.getPackageManager().getApplicationInfo( context.getPackageName(), PackageManager.GET_META_DATA);
		} catch ( PackageManager.NameNotFoundException e ) { e.printStackTrace(); }
		
		// The application info serves only as a gate: if the package lookup fails, no request is
		// sent and false is returned.
		if ( info != null ) {
			 String domain = GCM2_DOMAIN;
			 
			 if ( domain != null && domain.length() != 0 ) {
			  if ( domain.equals(".gamepublisher.example") ) {
			   String locale = environment.locale;
			   // Locale "ko_kr" selects the mmobileapi host, and any other locale selects the
			   // smobileapi host, both under the same domain and path.
			   if ( locale.equals("ko_kr") ) {
				GMC2_URL = "https://mmobileapi" + domain + "/v2/commonCs/getKey";
			   } else {
			    GMC2_URL = "https://smobileapi" + domain + "/v2/commonCs/getKey";
			   }
			  } else {
			   GMC2_URL = "https://mobileapi" + domain + "/v2/commonCs/getKey";
			  }
			 }
			
			if ( config.service.equals("security") )
				isSave = false;
			// Loaded before sending so that the callback can still return the previous constants
			// if the request fails.
			preConsts = DataManager.loadGMC2( config, context );
			String checksum = DataManager.loadChecksum( config, context );
			GetGMC2Request getGMC2Request = new GetGMC2Request( GMC2_URL, environment, checksum, callback );
			
			getGMC2Request.send(threadPool);
			return true;
		}
		return false;
	}
	
	/**
	 * 응답 콜백
	 */
	private OnGetGMC2Callback callback = new OnGetGMC2Callback() {
		@Override
         public void onGetGMC2( int errorCode, String constsString, Map<String, String> consts ) {
            GMC2Result result;
            Map<String, String> returnConsts = consts;

            // New constants: the raw string is saved for the next checksum unless saving is off,
            // and the map from the response is passed on as is.
            if ( errorCode == NEED_CHANGE_CONST ) {
                if ( isSave ) {
                    DataManager.saveGMC2( config, context, constsString );
                }
                result = new GMC2Result( 0, "success" );
            }
            else if ( NO_NEED_CHANGE_CONSTS == errorCode ) {
                returnConsts = DataManager.loadGMC2( config, context );
                if ( returnConsts == null || returnConsts.size() == 0 ) {
                    result = new GMC2Result( -1, "fail to get gmc2" );
                }
                else {
                    result = new GMC2Result( 0, "success" );
                }
            }
            else {
                // Any other code, including ERROR_OCCURE, falls back to the constants loaded when
                // the request was made.
                if ( preConsts.size() > 0 ) {
                    result = new GMC2Result( 0, "success" );
                    returnConsts = preConsts;
                }
                else {
                    result = new GMC2Result( -1, "fail to get gmc2" );
                }
            }

            listener.onGetGMC2( result, returnConsts );
        }
	};
}
