package net.zalvovan.push.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import net.zalvovan.Configuration;
import net.zalvovan.Log;
import net.zalvovan.Result;
import net.zalvovan.core.HttpAsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushNetwork {
    // ============================================================================================
	// public (및 web request 이후 수행되는 callback)
	// ============================================================================================
	/**
	 * 해당 deviceKey에 대한 정보를 얻어오기 위해 GET /v3/devices를 호출하는 함수
	 *  
	 * @param pushUrl 푸시 서버 URL
	 * @param deviceKey ZalvovanS SDK(PUSH) 가 가지고 있는 deviceKey
	 * @param httpAsyncTaskListener 콜백 리스너
	 */
	public static void getDevicesV3(String pushUrl, String deviceKey, final HttpAsyncTask.HttpAsyncTaskListener httpAsyncTaskListener){
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceKey", deviceKey);
		params.put("serviceCode", Configuration.getGameCode());
		params.put("channelCode", "100");
					
		//HttpAsyncTask
		final String url = String.format("%s/v3/devices", pushUrl);
		HttpAsyncTask httpAsyncTask = new HttpAsyncTask(url , "GET");
		httpAsyncTask.addHeader("Accept", "application/json");
		
		//executeGet
		Log.d("ZalvovanS.Push", "getDevicesV3");
		httpAsyncTask.execute(params, httpAsyncTaskListener);		
	}
	
	/**
	 * 해당 deviceKey에 대한 정보를 삭제하기위해 DELETE /v3/devices를 호출하는 함수
	 * 
	 * @param pushUrl 푸시 서버 URL
	 * @param deviceKey ZalvovanS SDK(PUSH) 가 가지고 있는 deviceKey
	 * @param httpAsyncTaskListener 콜백 리스너
	 */
	public static void deleteDevicesV3(String pushUrl, String deviceKey, final HttpAsyncTask.HttpAsyncTaskListener httpAsyncTaskListener){
		JSONObject params = new JSONObject();
		JSONObject pushInfo = new JSONObject();		
		try {
			pushInfo.put("serviceCode",Configuration.getGameCode());
			pushInfo.put("channelCode",100);
			pushInfo.put("deviceKey",deviceKey);		
			params.put("pushInformation", pushInfo);
		} catch (JSONException e) {			
			e.printStackTrace();
			Result result = new Result(196613, e.getMessage());
			httpAsyncTaskListener.onReceive(result, null);
			return;
		}							
				
		//HttpAsyncTask
		final String url = String.format("%s/v3/devices", pushUrl);
		HttpAsyncTask httpAsyncTask = new HttpAsyncTask(url , "DELETE");
		httpAsyncTask.addHeader("Content-Type", "application/json");
		//executeDelete
		Log.d("ZalvovanS.Push", "deleteDevicesV3");
		httpAsyncTask.execute(params, httpAsyncTaskListener);		
	}
		
    /**
     * 해당 deviceKey에 대한 refresh 하기위해 POST /v3/devices를 호출하는 함수
     * 
     * @param pushUrl 푸시 서버 URL
     * @param registrationId 푸시 registrationId
     * @param deviceKey ZalvovanS SDK(PUSH)가 가지고 있는 deviceKey
     * @param pushAllowFlag 푸시수신/거부 상태
     * @param userKey 유저 키
     * @param gameToken 게임 토큰
     * @param gameVersion 게임 버전 
     * @param httpAsyncTaskListener 콜백 리스너
     */
    public static void postDevicesV3(String pushUrl, String registrationId, String deviceKey, final boolean pushAllowFlag, String userKey, String gameToken, String gameVersion, final HttpAsyncTask.HttpAsyncTaskListener httpAsyncTaskListener) {
        JSONObject params = new JSONObject();
        JSONObject pushInfo = new JSONObject();
        
        try {
            pushInfo.put("serviceCode",Configuration.getGameCode());
            pushInfo.put("channelCode",100);
            pushInfo.put("deviceKey",deviceKey);
            pushInfo.put("pushServiceType", 0);
            // 수신 허용이면 0, 거부면 1
            if (!pushAllowFlag) {
                pushInfo.put("pushAllowFlag", 1);
            } else {
                pushInfo.put("pushAllowFlag", 0);
            }            
            pushInfo.put("pushRegistrationID", registrationId);
            pushInfo.put("userKey",userKey);
            params.put("pushInformation", pushInfo);
        } catch (JSONException e) {         
            e.printStackTrace();
            Result result = new Result(196613, e.getMessage());
            httpAsyncTaskListener.onReceive(result, null);
            return;
        } 

        //HttpAsyncTask
        final String url = String.format("%s/v3/devices", pushUrl);
        HttpAsyncTask httpAsyncTask = new HttpAsyncTask(url , "POST");
        httpAsyncTask.addHeader("Content-Type", "application/json");
        httpAsyncTask.addHeader("gameToken", gameToken);
        httpAsyncTask.addHeader("gameVersion", gameVersion);
        
        //executePost
        Log.d("ZalvovanS.Push", "postDevicesV3");
        
        httpAsyncTask.execute(params, httpAsyncTaskListener);
        
    } 

    /**
     * 푸시 발송 하기위해 POST /v2/messages/ingame/를 호출하는 함수 
     * 
     * @param pushUrl 푸시 서버 URL
     * @param gameCode 게임 코드
     * @param params userKey, message, to, reserveDate 값을 담은 맵
     * @param gameToken 게임 토큰
     * @param httpAsyncTaskListener 콜백 리스너
     */
    public static void postMessagesInGame(String pushUrl, String gameCode, final Map<String, Object> params, String gameToken, final HttpAsyncTask.HttpAsyncTaskListener httpAsyncTaskListener){
        JSONObject data = new JSONObject();
        try {
            data.put("senderType", 0);
            data.put("channelCode",100);
            data.put("serviceCode",gameCode);
            if(params.containsKey("userKey"))
                data.put("userKey",params.get("userKey"));
            if (params.containsKey("message")) {
                JSONObject paramsObj = new JSONObject((String)params.get("message"));
                data.put("payload", paramsObj);
            }
            if(params.containsKey("to"))
            {
                String [] spacesStr = ((String)params.get("to")).replace(" ", "").split(",");
                JSONArray targetUserList = new JSONArray();
                for(String target: spacesStr)
                    targetUserList.put(target);
                
                data.put("targetUserList", targetUserList);
            }
            if (params.containsKey("reserveDate")) {
                data.put("reserveDate",params.get("reserveDate"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Result result = new Result(196613, e.getMessage());
            httpAsyncTaskListener.onReceive(result, null);
            return;
        }
        
        //HttpAsyncTask
        final String url = String.format("%s/v2/messages/ingame", pushUrl);
        HttpAsyncTask httpAsyncTask = new HttpAsyncTask(url , "POST");
        httpAsyncTask.addHeader("Content-Type", "application/json");
        httpAsyncTask.addHeader("gameToken", gameToken);
        
        //executePost
        Log.d("ZalvovanS.Push", "postMessagesInGame");
        httpAsyncTask.execute(data, httpAsyncTaskListener);    
    }

    /**
	 * Bitmap을 경로에 저장하는 함수 
	 * 
	 * @param context 컨텍스트
	 * @param destFileName 저장할 파일 이름
	 * @param resizeBitmap 저장할 Bitmap
	 */
	private static void saveBitmapToFile(Context context, String destFileName, Bitmap resizeBitmap){
		OutputStream outStream;
		try {
			File file = new File(context.getFilesDir(), destFileName);
			outStream = new FileOutputStream(file);
			resizeBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			outStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public interface GetBitmapListener{
		void onGet(int errorCode, Bitmap bitmap);
	}
	
	/**
	 * url로부터 비트맵을 요청하고 저장하는 함수
	 * 
	 * @param context 컨텍스트
	 * @param url 비트맵 이미지 URL
	 * @param getBitmapListener 콜백 리스너
	 */
	private static void requestBitmap(final Context context, final String url, final GetBitmapListener getBitmapListener) {   
		/**
		 * url 보내기
		 */
		HttpAsyncTask httpAsyncTask = new HttpAsyncTask(url, "GET");
		httpAsyncTask.executeBitmap(url, new HttpAsyncTask.HttpAsyncTaskBitmapListener() {
			
			@Override
			public void onReceive(Result result, Bitmap bitmap) {
				if(result.isSuccess()){
					int lastIndex = url.lastIndexOf('/');
					String fileName = url.substring(lastIndex+1);
					saveBitmapToFile(context, fileName, bitmap);
					getBitmapListener.onGet(0, bitmap);
				}else{
					getBitmapListener.onGet(-1, null);
				}
			}
		});
	}
	
	/**
	 * 비트맵을 리턴하는 함수
	 * 
	 * @param context 컨텍스트 
	 * @param url 비트맵 이미지 URL
	 * @param getBitmapListener 콜백 리스너 
	 */
	public static void getBitmap(final Context context, final String url, final GetBitmapListener getBitmapListener) {
		//URL로부터 파일명 얻기 
		int lastIndex = url.lastIndexOf('/');
		String fileName = url.substring(lastIndex+1);
		
		//해당 경로에 파일이 있는지 검사
		File resizeImage = new File(context.getFilesDir(), fileName);
		if(resizeImage != null && resizeImage.exists()){
			BitmapFactory.Options options=new BitmapFactory.Options();
			options.inPurgeable=true;
			Bitmap bitmap = BitmapFactory.decodeFile(context.getFilesDir() + "/" + fileName, options);
			getBitmapListener.onGet(0, bitmap);
		}else{
			requestBitmap(context, url, getBitmapListener);
		}
	}
}
