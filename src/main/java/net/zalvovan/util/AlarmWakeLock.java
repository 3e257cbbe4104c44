package net.zalvovan.util;

import android.content.Context;
import android.os.PowerManager;

/**
 * Wakes the screen up for the push popup and keeps it on until the popup is shown (at most 10 seconds).
 */
public class AlarmWakeLock {

	private static PowerManager.WakeLock wakeLock;

	@SuppressWarnings("deprecation")
	public static synchronized void wakeLock(Context context) {
		releaseWakeLock();
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "ZalvovanS.Push");
		wakeLock.acquire(10000);
	}

	public static synchronized void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		wakeLock = null;
	}
}
