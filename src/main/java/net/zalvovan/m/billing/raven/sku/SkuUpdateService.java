/*
 * Service that asks SkuManager to refresh the SKU list for one store and game code. onStartCommand
 * takes that pair from the intent and saves it to the "SKU_CMD" preferences, or reloads it when it
 * is restarted with a null intent. onCreate starts a worker thread that waits until both values
 * are set and then runs checkUpdate every thirty minutes. checkUpdate blocks until the listener
 * reports a result.
 */
package net.zalvovan.m.billing.raven.sku;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.IBinder;
import android.util.Log;

import java.util.List;

import net.zalvovan.m.billing.raven.listener.OnSkuListener;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.IAPSku;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SKU Update를 위한 서비스
 * 스스로 죽지 않기 때문에, 게임에서 간헐적으로 종료해줘야 함
 * 
 */

public class SkuUpdateService extends Service implements Runnable {

	private static String TAG = "SkuUpdateService";
	
	/**
	 * 30 × 60 × 1000 = 1,800,000 ms between checks.
	 */
	private static int WAIT = 1800000; // 30분
	
	private SkuManager mManager;
	private String mStoreType = "";
	private String mGameCode = "";
	
	/**
	 * Cleared before each query and set again by the listener, and checkUpdate polls it to wait
	 * for the result.
	 */
	private boolean isNext = true;

	private OnSkuListener skuListener = new OnSkuListener() {
		@Override
		public void onSkuList(IAPResult result, List<IAPSku> list) {
			System.out.println("onSkuList: " + result.getResponse());
			System.out.println("message: " + result.getMessage());
			
			isNext = true;
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			mStoreType = intent.getStringExtra("storeType");
			mGameCode = intent.getStringExtra("gameCode");
			
			// Saving the pair lets a later restart with a null intent get it back through cmdLoad.
			cmdSave();
			
		} else {
			System.out.println("onStartCommand intent is null");
			
			cmdLoad();
		}
		
		System.out.println("onStartCommand mStoreType : " + mStoreType + ", mGameCode : " + mGameCode);
		
		// Returns Service's default restart mode.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "Check Update Service on Create");

		mManager = new SkuManager(getApplicationContext());

		Thread updateCheckThread = new Thread(this);

		updateCheckThread.start();
	}

	public void onDestory() {
		super.onDestroy();
		Log.d(TAG, "Check Update Service on Destroy");
	}

	/**
	 * 화면 회전 등 설정이 바뀔 때 호출되며 update 체크를 함
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.d(TAG, "Check Update Service on ConfigurationChanged");
		// This runs on the thread that delivers configuration changes and waits there until the
		// listener responds.
		checkUpdate();
	}

	/**
	 * 정해진 주기로 update 체크를 함
	 */
	@Override
	public void run() {
		Log.d(TAG, "Check Update Service Run");

		try {
			// Polls once a second until onStartCommand has supplied both values, because this
			// thread is started from onCreate.
			while (!isValidCommand() ) {
				Thread.sleep(1000);
			}
			
			// This loop ends only when an exception, such as an interrupt during sleep, reaches
			// the catch.
			while (true) {
				checkUpdate();
				Thread.sleep(WAIT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 실제 업데이드 체크
	 */
	private void checkUpdate() {
		Log.d(TAG, "checkSkuUpdate Process start");

		try {
			JSONObject obj = new JSONObject();
			obj.put("storeCd", mStoreType);
			obj.put("gameCode", mGameCode);
			obj.put("kindType", "D");

			Log.d(TAG, "checkUpdate : " + obj.toString() + " : " + Thread.currentThread());
			
			isNext = false;
			
			mManager.querySkuList(true, obj.toString(), skuListener);
			
			// If the listener is never called, this loop never ends.
			while (!isNext) {
				Thread.sleep(1000);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		Log.d(TAG, "checkSkuUpdate Process finish");
	}
	
	private boolean isValidCommand() {
		// Both the store type and the game code must be non-empty.
		if (mStoreType.length() > 0 && mGameCode.length() > 0) {
			return true;
		}
		
		return false;
	}
	
	private void cmdSave() {
		SharedPreferences pref = getApplicationContext().getSharedPreferences("SKU_CMD", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		
		JSONObject obj = new JSONObject();
		try {
			obj.put("storeType", mStoreType);
			obj.put("gameCode", mGameCode);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		editor.putString("CMD", obj.toString());
		
		editor.commit();
	}
	
	private boolean cmdLoad() {
		SharedPreferences pref = getApplicationContext().getSharedPreferences("SKU_CMD", Context.MODE_PRIVATE);
		// An empty stored string makes the JSONObject constructor throw, so the fields keep their
		// values and false is returned; optString gives "" for a missing key.
		String jsonStr = pref.getString("CMD", "");
		
		try {
			JSONObject obj = new JSONObject(jsonStr);
			
			mStoreType = obj.optString("storeType");
			mGameCode = obj.optString("gameCode");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return isValidCommand();
	}
}
