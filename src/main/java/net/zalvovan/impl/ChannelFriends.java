package net.zalvovan.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalvovan.Channel;
import net.zalvovan.Configuration;
import net.zalvovan.Log;
import net.zalvovan.Result;
import net.zalvovan.core.HttpAsyncTask;
import net.zalvovan.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the channel wrappers share: the player IDs of channel friends from the auth server, and answers on the UI thread.
 */
class ChannelFriends {
    private static final String TAG = ChannelFriends.class.getName();

    interface PlayerIDsListener
    {
        void onReceive(Result result, Map<String, String> playerIDs);
    }

    /**
     * Asks the auth server which of the channel IDs belong to players of this game.
     * The listener gets a map from the channel ID to the player ID, on the UI thread.
     */
    static void requestPlayerIDs(final Channel channel, List<String> channelIDs, final PlayerIDsListener listener)
    {
        SessionImpl sessionImpl = SessionImpl.getInstance();
        HttpAsyncTask.HttpAsyncTaskListener httpAsyncTaskListener = new HttpAsyncTask.HttpAsyncTaskListener() {
            @Override
            public void onReceive(Result result, String response) {
                final Map<String, String> playerIDs = new HashMap<String, String>();
                if (result.isSuccess()) {
                    try {
                        JSONObject responseJson = new JSONObject(response);
                        int resultCode = responseJson.optInt("resultCode", -1);
                        if (200 == resultCode) {
                            JSONArray array = responseJson.getJSONObject("resultData").getJSONArray("players");
                            for (int index = 0; index < array.length(); index++) {
                                JSONObject playerJson = array.getJSONObject(index);
                                String playerID = playerJson.optString("playerId");
                                String channelID = playerJson.optString(channel.getIdKey());
                                if (!TextUtils.isEmpty(playerID) && !TextUtils.isEmpty(channelID)) {
                                    playerIDs.put(channelID, playerID);
                                }
                            }
                        } else {
                            result = new Result(65538, "auth server error. resultCode : " + resultCode + ", resultMessage : " + responseJson.optString("resultMessage"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        result = new Result(196613, e.getMessage());
                    }
                }
                Log.v(TAG, channel + " playerIDs : " + playerIDs);

                final Result result1 = result;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onReceive(result1, playerIDs);
                    }
                });
            }
        };

        SessionNetwork.profiles(sessionImpl.getApplicationContext(), sessionImpl.getUrl("authUrl"), sessionImpl.getDeviceKey(), sessionImpl.getPlayerID(),
                channel.getChannelCode(), Configuration.getGameCode(), channelIDs, sessionImpl.getGameToken(), httpAsyncTaskListener);
    }

    /**
     * @return the string resource of the name, or null
     */
    static String getString(Context context, String name)
    {
        int id = Utils.getResourceId(context, "string", name);
        return 0 == id ? null : context.getString(id);
    }

    static void runOnUiThread(Runnable runnable)
    {
        Activity activity = SessionImpl.getInstance().getActivity();
        if (null == activity) {
            runnable.run();
        } else {
            activity.runOnUiThread(runnable);
        }
    }
}
