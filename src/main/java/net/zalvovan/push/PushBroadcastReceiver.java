package net.zalvovan.push;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gcm.GCMBroadcastReceiver;

import net.zalvovan.util.Utils;

/**
 * The GCM receiver: hands registration answers and messages to the custom push service named in meta-data
 * net.zalvovan.push.custom, or else to GCMIntentService.
 */
public class PushBroadcastReceiver extends GCMBroadcastReceiver {

	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		String customPushService = Utils.getMetaDataString(context, GCMIntentService.KEY_CUSTOM_PUSH_SERVICE);
		return TextUtils.isEmpty(customPushService) ? GCMIntentService.class.getName() : customPushService;
	}
}
