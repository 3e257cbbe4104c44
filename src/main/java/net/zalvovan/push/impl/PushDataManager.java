package net.zalvovan.push.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import net.zalvovan.Configuration;
import net.zalvovan.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 푸쉬에 필요한 값을 SharedPreferences에 저장하는 클래스
 */
public class PushDataManager {
	
	private final String TAG = "PushDataManager";
	private SharedPreferences preference;

	public PushDataManager(Context context) {
		String preferenceName = "marblePush.";
		preferenceName += "ko_Kr";
		preferenceName += ".";
		preferenceName += Configuration.getZone();
		preference = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
	}
	
	/**
	 * SharedPreferences에 저장된 userKey값을 return 한다.
	 * @return SharedPreferences가 생성되지 않았거나 userKey값이 없다면 null, 있다면 해당 값 return.
	 */
	public String loadUserKey(){
        return (preference != null) ? preference.getString("userKey", null) : null;
	}
	
	
	/**
	 * userKey값을 SharedPreferences에 업데이트한다.
	 * @param userKey 업데이트 해야 하는 userKey값
	 */
	public void saveUserKey(String userKey) {
		if(preference != null){
			SharedPreferences.Editor editor = preference.edit(); 
			if(userKey == null){
				editor.remove("userKey");
			}else{
				editor.putString("userKey", userKey);
			}
			editor.commit();
		}
	}
	

	/**
	 * SharedPreferences로부터 RegistrationId값을 return 한다.
	 * @return SharedPreferences가 생성되지 않았다면 null, registrationId값이 없다면 null, registrationId값이 있다면 해당 값 return.
	 */
	public String loadRegistrationId(){
        return (preference != null) ? preference.getString("registrationId", null) : null;
	}
	
	
	/**
	 * RegistrationId값을 SharedPreferences에 업데이트한다.
	 * @param registrationId 저장할 registrationId값.
	 */
	public void saveRegistrationId(String registrationId) {
        if(preference != null){
            SharedPreferences.Editor editor = preference.edit();
            if (registrationId == null) {
                editor.remove("registrationId");
            } else {
                editor.putString("registrationId", registrationId);
            }
            editor.commit();
        }
	}


	/**
	 * App이 깔려진 후 최초의 푸시 토큰 발급인지 여부
	 * @return 최초 푸시 요청이면 true, 이미 푸시 토큰이 생성된적이 있으면 false
	 */
	public boolean isFirstPushRegistration(){
        return (preference != null) ? preference.getBoolean("isFirstPushRegistration", true) : true;
	}
	
	/**
	 * 최초 푸시 토큰 발급을 시도한 상태로 저장한다.
	 */
	public void saveIsFirstPushRegistration(boolean isFirstPushRegistration) {
        if(preference != null){
            SharedPreferences.Editor editor = preference.edit();
            editor.putBoolean("isFirstPushRegistration", isFirstPushRegistration);
            editor.commit();
        }
	}
	
	/**
	 * PushVersion값을 SharedPreferences로부터 return 한다.
	 * @return SharedPreferences가 생성되지 않았다면 null, PushVersion값이 없다면 null, PushVersion값이 있다면 해당 값 return.
	 */
	public String loadPushVersion() {
        return (preference != null) ? preference.getString("pushVersion", null) : null;
	}
	
	
	/**
	 * PushVersion값을 SharedPreferences 업데이트 
	 * @param pushVersion 업데이트 해야 하는 PushVersion값
	 */
	public void savePushVersion(String pushVersion) {
        if(preference != null){
            SharedPreferences.Editor editor = preference.edit();
            if (pushVersion == null) {
                editor.remove("pushVersion");
            } else {
                editor.putString("pushVersion", pushVersion);
            }
            editor.commit();
        }
	}
	
	/**
	 * pushAllowFlag 값을 SharedPreferences로부터 return 한다.
	 * @return 저장된 pushAllowFlag값, 없으면 2
	 */
	public int loadPushAllowFlag() {
        return (preference != null) ? preference.getInt("pushAllowFlag", 2) : 2;
	}
	
	
	/**
	 * pushAllowFlag 값을 SharedPreferences에 업데이트 
	 * @param pushAllowFlag 저장할 pushAllowFlag 값
	 */
	public void savePushAllowFlag(int pushAllowFlag) {
        if(preference != null){
            SharedPreferences.Editor editor = preference.edit();
            editor.putInt("pushAllowFlag", pushAllowFlag);
            editor.commit();
        }
	}

    /**
     * 현재 단말의 locale 값을 return 한다.
     * @return 현재 단말의 locale 값
     */
    public String loadLocale() {
        return (preference != null) ? preference.getString("locale", null) : null;
    }
    
    /**
     * 현재 단말의 locale 값 업데이트
     * @param locale 현재 단말의 locale 값
     */
    public void saveLocale(String locale) {
        if(preference != null){
            SharedPreferences.Editor editor = preference.edit();
            editor.putString("locale", locale);
            editor.commit();
        }
    }

    /**
     * 현재 앱 버전을 return 한다.
     * @return 현재 앱 버전
     */
    public String loadAppversion() {
        return (preference != null) ? preference.getString("appVersion", null) : null;
    }
    
    /**
     * 현재 앱 버전 업데이트
     * @param appVersion 현재 앱 버전
     */
    public void saveAppversion(String appVersion) {
        if(preference != null){
            SharedPreferences.Editor editor = preference.edit();
            editor.putString("appVersion", appVersion);
            editor.commit();
        }
    }

    /**
     * 저장된 geoLocation 값을 return 한다.
     */
    public String loadGeoLocation() {
        return (preference != null) ? preference.getString("geoLocation", null) : null;
    }
    
    
    public void saveGeoLocation(String geoLocation) {
        if(preference != null){
            SharedPreferences.Editor editor = preference.edit();
            editor.putString("geoLocation", geoLocation);
            editor.commit();
        }
    }
    
    /**
     * 저장된 region 값을 return 한다.
     */
    public String loadRegion() {
        return (preference != null) ? preference.getString("region", null) : null;
    }

    public void saveRegion(String geoLocation) {
        if(preference != null){
            SharedPreferences.Editor editor = preference.edit();
            editor.putString("region", geoLocation);
            editor.commit();
        }
    }
    
    /**
     * 현재 사용 중인 LocalNotification ID를 return 한다.
     */
    public int loadCurrentLocalNotificationID() {
        return (preference != null) ? preference.getInt("localNotificationID", 0) : 0;
    }
    
    public void saveCurrentLocalNotificationID(int localNotificationID) {
        if(preference != null){
            SharedPreferences.Editor editor = preference.edit();
            editor.putInt("localNotificationID", localNotificationID);
            editor.commit();
        }
    }
    
    
    /**
     * LocalNotification별 사용 여부를 저장한 문자열을 return 한다.
     * 데이터 포멧 : [{"notificationID":..., "isUse":...}, ...] 형태의 JSON 배열
     */
    public String loadUseLocalNotifications() {
        return (preference != null) ? preference.getString("useNotificationIDs", null) : null;
    }
    
    private JSONArray checkExistNotificationID(JSONArray oldArray, boolean isUse, int notificationId) {
        JSONArray ret = oldArray;
        
        try {
            boolean isContain = false;
            for(int i = 0;i < ret.length();i++) {
                JSONObject jsonObject = ret.getJSONObject(i);
                int id = jsonObject.getInt("notificationID");
                if(id == notificationId) {
                    isContain = true;
                    Log.v(TAG, "Already saved notifitionID : " + notificationId);
                    boolean value = jsonObject.getBoolean("isUse");
                    if(value == isUse) {
                        Log.v(TAG, "Same value : " + isUse);
                    } else {
                        jsonObject.put("isUse", isUse);
                    }
                    break;
                }
            }
            
            if(isContain == false) {
                //저장되어 있지 않은 ID
                JSONObject newObj = new JSONObject();
                newObj.put("isUse", isUse);
                newObj.put("notificationID", notificationId);

                ret.put(newObj);
                Log.v(TAG, "New notificationID saved. notificationID : " + notificationId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return ret;
    }
    
    private JSONArray makeJSonArray(String data) {
        JSONArray ret;
        
      //데이터가 없으면
        if(TextUtils.isEmpty(data)) {
            ret = new JSONArray();
        } else {
            try {
                ret = new JSONArray(data);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "wrong data format delete data");
                ret = new JSONArray();
            }
        }

        return ret;
    }
    
    
    public void saveUseLocalNotifications(boolean isUse, int notificationId) {
        
        if (preference != null) {
            String data = loadUseLocalNotifications();
            JSONArray array = makeJSonArray(data);
            array = checkExistNotificationID(array, isUse, notificationId);
      
            SharedPreferences.Editor editor = preference.edit(); 
            editor.putString("useNotificationIDs", array.toString());
            editor.commit();
        }
    }
}
