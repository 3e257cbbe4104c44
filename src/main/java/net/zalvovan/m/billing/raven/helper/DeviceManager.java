/*
 * Gathers device identifiers, network details and locale data on Android and packs them into
 * DeviceInfo objects. getDeviceInfo is the main path: it reads the Wi-Fi MAC, possibly by
 * switching Wi-Fi on briefly, and derives a SHA-256 device key from it. It then adds telephony
 * values, build values and locale values. getDeviceLocaleInfo fills only the locale part, and the
 * remaining helpers check the local IPv4 address and whether the device looks like a tablet.
 */
package net.zalvovan.m.billing.raven.helper;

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
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Locale;

public class DeviceManager {
	/**
	 * Reads the MAC from the current Wi-Fi connection info. If that is null or empty, it switches
	 * Wi-Fi on when it was off, then polls every 100 ms for up to about 10 seconds, so the calling
	 * thread can block that long. It turns Wi-Fi back off only when this method switched it on,
	 * and returns null rather than an empty string.
	 */
	@SuppressWarnings("deprecation")
	public static String getMacAddress(Context context){
        String wfMacAddress = null;
        WifiManager wfManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wfInfo = wfManager.getConnectionInfo();
        wfMacAddress = wfInfo.getMacAddress();
        
        // The start time is taken before any polling, so the 10-second limit counts from the first
        // failed read.
        long time = System.currentTimeMillis();
        boolean bWifiOff = false;
        
        if (wfMacAddress == null || wfMacAddress.equals("") == true) {
        	if (wfManager.isWifiEnabled() == false) {
        		wfManager.setWifiEnabled(true);
        		bWifiOff = true;
        	}
        	
        	while (true) {
        		if (wfMacAddress == null || wfMacAddress.equals("") == true) {
        			wfMacAddress = wfManager.getConnectionInfo().getMacAddress();
        		} else {
        			break;
        		}

        		// The timeout is checked only after a read, so one last attempt always happens
        		// before giving up; at 100 ms per pass that is roughly 100 reads.
        		if (System.currentTimeMillis() - time > 10000) {
        			break;
        		}
        		
        		SystemClock.sleep(100);
        	}
        	
        	if (bWifiOff == true) {
        		wfManager.setWifiEnabled(false);
        	}
        }

        // Turns an empty result into null, so callers only need a null check.
        if (wfMacAddress == null) {
        	wfMacAddress = null;
        } else if (wfMacAddress.equals("") == true) {
        	wfMacAddress = null;
        }
        
        return wfMacAddress;
    }
    
    public static String getLocalIpAddress()
    {
        try
        {
	        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
	        {
	            NetworkInterface intf = en.nextElement();
	            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
	            {
	                InetAddress inetAddress = enumIpAddr.nextElement();
	                if (!inetAddress.isLoopbackAddress())
	                { 
	                	// If it isn't loopback address
	                	if (inetAddress instanceof Inet4Address) {
	                		return inetAddress.getHostAddress();
	                	}
	                }
	            }
	        }
        }
        catch (SocketException ex)
        {
            ex.printStackTrace();
        }
        
        return "0.0.0.0";
    }
    
    /**
     * A null MAC throws NullPointerException and an empty one throws InvalidParameterException.
     * Otherwise the MAC plus a fixed suffix is hashed with SHA-256 over UTF-8 bytes, giving 64
     * lowercase hex characters, or null if the algorithm or encoding is unavailable.
     */
    public static String generateDeviceKey(Context context, String macAddress) throws InvalidParameterException, NullPointerException {
    	String generatedKey = null;
    	
    	if (macAddress == null) {
    		throw new NullPointerException("'macAddress' is null. checking your parameter.");
    	} else {
    		if (macAddress.equals("") == true) {
    			throw new InvalidParameterException("'macAddress' is invalid. checking your parameter.");
    		}
    	}
    	
    	String tempKey = macAddress + "ZalvovanMobileHashKeyGenerate";
    	
    	StringBuffer sb = new StringBuffer();
    	
    	try {
    		MessageDigest md = MessageDigest.getInstance("SHA-256");
        	byte[] output = md.digest(tempKey.getBytes("UTF-8"));
        	for(int i=0;i<output.length;i++)
        		sb.append(Integer.toString((output[i]&0xff)+0x100, 16).substring(1));
        	generatedKey = sb.toString();
        	
    	} catch(NoSuchAlgorithmException ne) {
    		ne.printStackTrace();
    	} catch (UnsupportedEncodingException une) {
    		une.printStackTrace();
    	}
    	
    	return generatedKey;
    }
    
    @SuppressWarnings("deprecation")
	public static DeviceInfo getDeviceInfo(Context context) {
    	TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    	
    	String macAddress = getMacAddress(context);
    	String deviceKey = null;
    	String deviceUDID = null;
    	String osVersion = null;
    	String firmwareVersion = null;
    	String modelName = null;
    	String simOperatorName = null;
    	String simContryIso = null;
    	String networkOperatorName = null;
    	String networkContryIso = null;
    	
    	if (macAddress != null) {
    		deviceKey = generateDeviceKey(context, macAddress);
		}
    	
    	deviceUDID = telManager.getDeviceId();
    	firmwareVersion = telManager.getDeviceSoftwareVersion();
    	modelName = android.os.Build.MODEL;
    	osVersion = android.os.Build.VERSION.RELEASE;
    	simOperatorName = telManager.getSimOperator();
    	networkOperatorName = telManager.getNetworkOperatorName();
    	simContryIso = telManager.getSimCountryIso();
    	networkContryIso = telManager.getNetworkCountryIso();
    	
    	DeviceInfo deviceInfo = new DeviceInfo();
    	deviceInfo.setDeviceKey(deviceKey);
    	deviceInfo.setDeviceUDID(deviceUDID);
    	deviceInfo.setFirmwareVersion(firmwareVersion);
    	deviceInfo.setMacAddress(macAddress);
    	deviceInfo.setModelName(modelName);
    	deviceInfo.setOsVersion(osVersion);
    	deviceInfo.setSimOperatorName(simOperatorName);
    	deviceInfo.setNetworkOperatorName(networkOperatorName);
    	deviceInfo.setSimContryIso(simContryIso);
    	deviceInfo.setNetworkContryIso(networkContryIso);
    	// The default JVM locale supplies both the locale and culture code, while country and
    	// language come from the resources configuration locale, so the two sources can differ if
    	// the app overrides its configuration.
    	deviceInfo.setDeviceLocale(Locale.getDefault().toString());
		deviceInfo.setDeviceContry(context.getResources().getConfiguration().locale.getCountry());
		deviceInfo.setDeviceLanguage(context.getResources().getConfiguration().locale.getLanguage());
		deviceInfo.setCultureCode(Locale.getDefault().toString());
        
		return deviceInfo;
    }
    
    /**
     * Leaves every identity and telephony field null and touches neither Wi-Fi nor telephony, so
     * it returns without the delay of getDeviceInfo.
     */
    public static DeviceInfo getDeviceLocaleInfo(Context context) {
    	DeviceInfo deviceInfo = new DeviceInfo();
    	deviceInfo.setDeviceLocale(Locale.getDefault().toString());
		deviceInfo.setDeviceContry(context.getResources().getConfiguration().locale.getCountry());
		deviceInfo.setDeviceLanguage(context.getResources().getConfiguration().locale.getLanguage());
		deviceInfo.setCultureCode(Locale.getDefault().toString());
		return deviceInfo;
    }
    
    /**
     * Treats a device with no telephony radio (phone type NONE) as a tablet, so a phone-sized
     * device without a radio also returns true.
     */
    public static boolean isTablet(Context context) {
        TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            return true;
        }
        else {
            return false;
        }
    }
    
    /**
     * Returns true only for an xlarge screen layout combined with one of the listed densities; any
     * other density, or a smaller layout, gives false. In the xlarge case the context is cast to
     * Activity to read display metrics, so it must be an Activity there.
     */
    public static boolean isTabletDevice(Context context) {
        boolean isTabletDevice = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
        if (isTabletDevice) {
        	DisplayMetrics metrics = new DisplayMetrics();
        	Activity activity = (Activity) context;
        	activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        	if (metrics.densityDpi == DisplayMetrics.DENSITY_HIGH) {
        		return true;
        	} else if (metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
        		return true;
        	} else if (metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT) {
        		return true;
        	} else if (metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
        		return true;
        	}
        }
        
        return false;
    }
}
