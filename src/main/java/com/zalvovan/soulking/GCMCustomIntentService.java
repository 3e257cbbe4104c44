/*
 * Push service built on a base GCM service. After the base class handles a message, an in-game
 * push has its URL-encoded alert logged in decoded form. A new registration id goes to Unity's
 * NativeUtil object.
 */
package com.zalvovan.soulking;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.net.URLDecoder;

import net.zalvovan.push.GCMIntentService;

public class GCMCustomIntentService extends GCMIntentService {
    private static final String TAG = "GCMCustomIntentService";

    /**
     * 디코딩 (실패 시 원본 메시지 반환)
     *
     */
    private String decodeString(String encodeMessage) {
        String resultMessage = new String();
        try {
            // UTF-8 URL decoding turns "%20" and "+" into spaces. Malformed escapes or null input
            // throw, and the catch then returns the input as given.
            String decodedUTF8 = URLDecoder.decode(encodeMessage, "UTF-8");
            resultMessage = decodedUTF8;
        } catch (Exception e) {
            resultMessage = encodeMessage;
        }

        return resultMessage;
    }
    
    @Override
    protected void onMessage(Context context, Intent intent) {
        super.onMessage(context, intent);

        boolean isInGamePush = isInGamePush(intent);
        if (isInGamePush == true) {
            Log.i(TAG, "On Message");

            String alertBodyData = intent.getExtras().getString("alert");
            Log.i(TAG, "Alert: " + decodeString(alertBodyData));
        }
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.i("registrationId", registrationId);
        super.onRegistered(context, registrationId);

        // Unity gets the id only after the base class has processed the registration.
        UnityPlayer.UnitySendMessage("NativeUtil","SetPushRegistrationID",registrationId);
    }
}
