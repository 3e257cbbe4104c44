/*
 * Static helpers that read device and package details from an Android Context. getDeviceInfo
 * drives the main path: it reads the Wi-Fi MAC address, hashes it into a device key through
 * generateDeviceKey, then adds telephony, build and locale values into a DeviceInfo. The tablet
 * checks and the package name and version lookups stand apart; the version lookups fall back to -1
 * or "0.0" when the package is not found.
 */
package net.zalvovan.m.billing.pluto.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import java.util.Locale;

/**
 * 단말 관리 클래스
 */
public class DeviceManager
{
	/**
	 * 기기의 고유식별번호를 반환한다.
	 * 
	 * @param context 컨텍스트 객체
	 * @return MAC 주소
	 */	
	public static String getMacAddress( Context context )
	{		
		WifiManager wfManager = ( WifiManager ) context.getSystemService( Context.WIFI_SERVICE );
		WifiInfo wfInfo = wfManager.getConnectionInfo();
		String wfMacAddress = wfInfo.getMacAddress();
		// Start time is taken before Wi-Fi may be switched on, so the 10-second limit covers the
		// whole wait.
		long lTimeStart = System.currentTimeMillis();
		
		// Start getting MAC Address
		if ( wfMacAddress == null || wfMacAddress.equals( "" ) )
		{
			// Wait for MAC Address if Wifi connection is needed.
			boolean bWifiOff = false;
			
			// Wi-Fi is turned on only when the address is empty and the radio is off, and the flag
			// remembers to turn it off again afterwards.
			if ( wfManager.isWifiEnabled() == false )
			{
				wfManager.setWifiEnabled( true );
				bWifiOff = true;
			}
			
			long lTimeEnd = 0L;
			final long LIMIT_WAIT_MILLISECONDS = 1000 * 10; // Timeout wait second
			final long INTERVAL_CHECK_MILLISECONDS = 100; // Checking interval millisecond
			
			// Polls every 100 ms until an address appears or more than 10 s have passed, blocking
			// the calling thread for the whole wait.
			while ( wfMacAddress == null || wfMacAddress.equals( "" ) )
			{
				wfInfo = wfManager.getConnectionInfo();
				wfMacAddress = wfInfo.getMacAddress();
				
				lTimeEnd = System.currentTimeMillis();
				
				if ( ( lTimeEnd - lTimeStart ) > LIMIT_WAIT_MILLISECONDS )
				{
					break;
				}
				
				SystemClock.sleep( INTERVAL_CHECK_MILLISECONDS );
			}
			
			// Restore status of wifi manager on context
			if ( bWifiOff )
				wfManager.setWifiEnabled( false );
		}
		
		// Both null and empty end as null, so callers such as getDeviceInfo only need a null
		// check.
		if ( wfMacAddress == null )
		{
			wfMacAddress = null;
		}
		else if ( wfMacAddress.equals( "" ) )
		{
			wfMacAddress = null;
		}

		return wfMacAddress;
	}
	
	/**
	 * 기기 고유 키값을 생성한다.
	 * 
	 * @param context 컨텍스트 객체
	 * @param macAddress Mac 주소
	 * @return 기기 고유 키값
	 */	
	public static String generateDeviceKey( Context context, String macAddress ) throws InvalidParameterException, NullPointerException
	{
		// Null gives NullPointerException and empty gives InvalidParameterException; getDeviceInfo
		// triggers neither because getMacAddress returns null instead of an empty string.
		if ( macAddress == null )
		{
			throw new NullPointerException( "'macAddress' is null. checking your parameter." );
		}
		else if ( macAddress.equals( "" ) )
		{
			throw new InvalidParameterException( "'macAddress' is invalid. checking your parameter." );
		}
		
		String deviceKey = null;
		// A fixed suffix is appended so the key is not the plain hash of the MAC alone.
		String hashSource = macAddress + "ZalvovanMobileHashKeyGenerate";
		MessageDigest md;

		try
		{
			md = MessageDigest.getInstance( "SHA-256" );
			byte[] byteData = md.digest( hashSource.getBytes( "UTF-8" ) );
			StringBuffer sb = new StringBuffer();
			
			for ( int i = 0; i < byteData.length; i++ )
			{
				// Adding 0x100 forces three hex digits and substring(1) drops the leading one,
				// giving zero-padded pairs: byte 0x0a becomes 266, "10a", then "0a". The 32
				// SHA-256 bytes yield 64 hex characters.
				sb.append( Integer.toString( ( byteData[i] & 0xff ) + 0x100, 16 ).substring( 1 ) );
			}
			
			deviceKey = sb.toString();
		} 
		catch ( NoSuchAlgorithmException e ) 
		{
			e.printStackTrace();
		}
		catch ( UnsupportedEncodingException e ) 
		{
			e.printStackTrace();
		}

		// Null if SHA-256 or UTF-8 is unavailable, since the exceptions are only printed.
		return deviceKey;
	}
	
	/**
	 * 기기 정보를 반환한다.
	 * 
	 * @param context 컨텍스트 객체
	 * @return 기기 정보
	 */	
	public static DeviceInfo getDeviceInfo( Context context )
	{
		TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String macAddress = getMacAddress( context );
		String deviceKey = null;
		
		if ( macAddress != null )
			deviceKey = generateDeviceKey( context, macAddress );
		
		// Telephony values are stored unchanged, so any null returned here stays null in the
		// DeviceInfo.
		String firmwareVersion = telManager.getDeviceSoftwareVersion();
		String modelName = Build.MODEL;
		String osVersion = Build.VERSION.RELEASE;
		String simOperatorName = telManager.getSimOperator();
		String phoneNumber = telManager.getLine1Number( );
		DeviceInfo deviceInfo = new DeviceInfo();
		
		deviceInfo.setDeviceKey( deviceKey );
		deviceInfo.setFirmwareVersion( firmwareVersion );
		deviceInfo.setMacAddress( macAddress );
		deviceInfo.setModelName( modelName );
		deviceInfo.setOsVersion( osVersion );
		deviceInfo.setSimOperatorName( simOperatorName );
		deviceInfo.setPhoneNumber( phoneNumber );
		deviceInfo.setDeviceLocale( Locale.getDefault().toString() );
		// Country and language come from the resource configuration locale, while the line above
		// uses the default locale.
		deviceInfo.setDeviceContry( context.getResources().getConfiguration().locale.getCountry() );
		deviceInfo.setDeviceLanguage( context.getResources().getConfiguration().locale.getLanguage() );
		
		return deviceInfo;
	}

	/**
	 * 태블릿PC 모드 체크하는 메소드
	 * @param Context context
	 * @return boolean isTablet
	 * @see
	 */
	public static boolean isTablet( Context context )
	{
		TelephonyManager manager = (TelephonyManager) context.getSystemService( Context.TELEPHONY_SERVICE );
		// True whenever the device reports no phone radio type.
		return (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE);
	}
	
	public static boolean isTabletDevice(Context context)
	{
		// Masked value 4 is SCREENLAYOUT_SIZE_XLARGE; any smaller layout returns false without
		// touching the display.
		boolean xlarge = ((context.getResources().getConfiguration().screenLayout
		& Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
		if(xlarge)
		{
			DisplayMetrics metrics = new DisplayMetrics();
			// Requires an Activity context; any other Context type throws ClassCastException here.
			Activity activity = (Activity)context;
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int densityDpi = metrics.densityDpi;
			// Only medium, high and xhigh densities count; an xlarge screen at low or xxhigh
			// density still returns false.
			if (densityDpi == DisplayMetrics.DENSITY_MEDIUM ||  densityDpi == DisplayMetrics.DENSITY_HIGH ||
				densityDpi == DisplayMetrics.DENSITY_MEDIUM ||  densityDpi == DisplayMetrics.DENSITY_XHIGH)
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Get Package name.
	 * 
	 * @return Package name
	 */
	public static String getPackageName( Context context )
	{
		String packageName = null;
		
		try
		{
			// On any exception the error is printed and null is returned.
			packageName = context.getPackageName();
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		
		return packageName;
	}
	
	/**
	 * Get Package version code.
	 * 
	 * @return Package version code
	 */
	public static int getPackageVersionCode( Context context )
	{
		// -1 is returned when the package lookup fails.
		int versionCode = -1;
		
		try 
		{
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo( context.getPackageName(), 0 );
			versionCode = packageInfo.versionCode;
		}
		catch ( PackageManager.NameNotFoundException e ) 
		{
			e.printStackTrace();
		}
		
		return versionCode;
	}
	
	/**
	 * Get Package version name.
	 * 
	 * @return Package version name
	 */
	public static String getPackageVersionName( Context context )
	{
		// "0.0" is returned only when the lookup throws; otherwise the package's versionName is
		// passed through as is.
		String versionName = "0.0";
		
		try 
		{
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo( context.getPackageName(), 0 );
			versionName = packageInfo.versionName;
			
		} 
		catch ( PackageManager.NameNotFoundException e )
		{
			e.printStackTrace();
		}
		
		return versionName;
	}
}
