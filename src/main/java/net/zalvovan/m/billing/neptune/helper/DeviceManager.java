/*
 * Collects device identity for billing: the WiFi MAC address, a SHA-256 key derived from it, and
 * telephony and build properties, all bundled into a DeviceInfo. getDeviceInfo drives the flow by
 * calling getMacAddress, then generateDeviceKey only when a MAC was found, then reading the
 * telephony fields. getMacAddress can block the calling thread for about 10 seconds and may switch
 * WiFi on and off. Two separate checks classify a device as a tablet.
 */
package net.zalvovan.m.billing.neptune.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.UnsupportedEncodingException;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceManager {

	/*
	 * WIFI Mac Address를 얻는다.
	 * 
	 * @param context : Context
	 * @return Mac Address
	 */
	public static String getMacAddress(Context context) {
        // Get MAC address using specified wifi manager
		WifiManager wfManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wfInfo = wfManager.getConnectionInfo();
        String wfMacAddress = wfInfo.getMacAddress();
        boolean bWifiOff = false;

        //"wifi state disabled"
        long time = System.currentTimeMillis();
        // An empty MAC can mean WiFi is off, so WiFi is switched on for a moment and polled.
        if(wfMacAddress == null || wfMacAddress.equals( "" )) {
            if( !wfManager.isWifiEnabled() ) {
                wfManager.setWifiEnabled( true );
                bWifiOff = true;
            }
            
            // Polls every 100 ms until a MAC appears or more than 10000 ms have passed since time
            // was taken, which is roughly 100 polls at most.
            while(wfMacAddress == null || wfMacAddress.equals( "" )) {
            	wfMacAddress = wfManager.getConnectionInfo().getMacAddress();
            	if(System.currentTimeMillis() - time > 10000) {
            		break;
            	}
            	SystemClock.sleep(100);
            }
            // Restores the WiFi state only when this method turned it on.
            if(bWifiOff) {
                wfManager.setWifiEnabled( false );
            }
        }
        // An empty string becomes null, so callers only need to test for null.
        if(wfMacAddress == null) {
        	wfMacAddress = null;
        }
        else if(wfMacAddress.equals("")) {
        	wfMacAddress = null;
        }
        return wfMacAddress;	
	}
	
	/*
	 * Mac Address를 sha256으로 key값을 얻는다.
	 * 
	 * @param macAddress :  Mac Address 
	 * @return key값
	 */
	public static String generateDeviceKey(Context context, String macAddress) throws InvalidParameterException,
		NullPointerException {

		// A null MAC throws NullPointerException and an empty one throws
		// InvalidParameterException. getDeviceInfo guards only against null.
		if (macAddress == null)
			throw new NullPointerException("'macAddress' is null. checking your parameter.");
		else if (macAddress.equals(""))
			throw new InvalidParameterException("'macAddress' is invalid. checking your parameter.");

		String macMD5 = null;
		
		// A fixed suffix is appended before hashing, so the key is not a plain hash of the MAC.
		String source = macAddress + "ZalvovanMobileHashKeyGenerate";

		try {
			MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
			byte[] hash = sha256.digest(source.getBytes("UTF-8"));

			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < hash.length; ++i) {
				// Adding 0x100 gives a three-digit hex string, and substring(1) keeps two
				// zero-padded digits: byte 0x0a becomes "10a" and then "0a".
				sb.append(Integer.toString((hash[i] & 0xff) + 0x100, 16)
						.substring(1));
			}

			// A 64-character lowercase hex digest; it stays null if SHA-256 or UTF-8 is
			// unavailable.
			macMD5 = sb.toString();
		} catch (NoSuchAlgorithmException nsaE) {
			nsaE.printStackTrace();
		} catch (UnsupportedEncodingException uee) {
			uee.printStackTrace();
		}

		return macMD5;
    }

    /*
     * 단말의 device 정보를 얻는다.
     *  
     * @param context : Context
     */
    public static DeviceInfo getDeviceInfo(Context context) {
    	TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String macAddress = getMacAddress(context);
		String generatedDeviceKey = null;
		// With no MAC, the device key stays null.
		if (macAddress != null)
			generatedDeviceKey = generateDeviceKey(context, macAddress);
		
		// device info
		String firmwareVersion = telManager.getDeviceSoftwareVersion();
		String modelName = Build.MODEL;
		String osVersion = Build.VERSION.RELEASE;
		String simOperatorName = telManager.getSimOperator();
		String phoneNumber = telManager.getLine1Number();
		
		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.setDeviceKey(generatedDeviceKey);
		deviceInfo.setFirmwareVersion(firmwareVersion);
		deviceInfo.setMacAddress(macAddress);
		deviceInfo.setModelName(modelName);
		deviceInfo.setOsVersion(osVersion);
		deviceInfo.setSimOperatorName(simOperatorName);
		deviceInfo.setPhoneNumber(phoneNumber);
		
		return deviceInfo;
    }
    
    /**
     * Treats a device with no telephony radio as a tablet.
     */
    public static boolean isTablet(Context context) {
    	TelephonyManager manager = (TelephonyManager) context.getSystemService ( Context.TELEPHONY_SERVICE);
    	return manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE;
    }
    
    public static boolean isTabletDevice(Context context){
    	// True only for SCREENLAYOUT_SIZE_XLARGE screens.
    	boolean device_large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
    	
    	if (device_large) {
	    	DisplayMetrics metrics = new DisplayMetrics();
	    	// The context must be an Activity, otherwise this cast throws ClassCastException.
	    	Activity act = (Activity)context;
	    	act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    	
	    	// Only these four densities count; any other density, such as low, falls through to
	    	// false.
	    	if (metrics.densityDpi==DisplayMetrics.DENSITY_DEFAULT
				|| metrics.densityDpi==DisplayMetrics.DENSITY_HIGH
				|| metrics.densityDpi==DisplayMetrics.DENSITY_MEDIUM
				|| metrics.densityDpi==DisplayMetrics.DENSITY_XHIGH)
	    	{
	    	    return true;
	    	}
    	} 
    	else 
    	{
    		return false;
    	}
    	return false;
    }
	
}
