package net.zalvovan.m.billing.pluto.impl;

import android.content.Context;

import net.zalvovan.m.billing.pluto.helper.DeviceInfo;
import net.zalvovan.m.billing.pluto.helper.DeviceManager;
import net.zalvovan.m.billing.pluto.helper.Utility;

/**
 * Static helpers that shape device data into display strings.
 */
public class NMDeviceInfo 
{
	private static final String TAG = "NMDeviceInfo";
	
	/**
	 * Returns the text between the second '[' and the next ']'; for example "a[b]c[123456]" splits
	 * into "a", "b]c" and "123456]", which gives "123456". Any failure, including a null message
	 * or too few brackets, returns "".
	 */
	public static String mobileAuthNumber(String authMsg) 
	{
		String authCoder = "";
		
		try 
		{
			String content = authMsg;
			
			String array[] = content.split("\\[");
			
			authCoder = array[2].split("\\]")[0];
			
			Utility.logIAP(TAG, "deliver authCoder : "+authCoder);  
			
		} catch (Exception e) {
		 
			e.printStackTrace();
		}
		
		return authCoder;
	}
	
	public static String mobilePhoneNumber(Context context) 
	{
		String phoneNumber = "";
		
		DeviceInfo deviceInfo = DeviceManager.getDeviceInfo(context);
		
		String makeNumber = deviceInfo.getPhoneNumber();
		
		Utility.logIAP(TAG, "phone number : " + makeNumber);
		
		// A null or empty number returns null, while a formatting exception returns whatever was
		// built so far, possibly "".
		if (makeNumber != null && makeNumber.length() > 0 ) {
			
			try {
				
				// With a '+', the first three characters become "0"; for example "+821012345678"
				// becomes "01012345678", whose length of 11 gives "010-1234-5678", while a
				// 10-digit number gives a 3-3-4 split.
				if ( makeNumber.contains("+") ) {
					makeNumber = makeNumber.substring(3, makeNumber.length());
					makeNumber = "0"+makeNumber;
				}

				phoneNumber = makeNumber.substring(0, 3)+"-";
				
				if (makeNumber.length() > 10) {
					phoneNumber += makeNumber.substring(3, 7)+"-";
				} else {
					phoneNumber += makeNumber.substring(3, 6)+"-";
				}
				
				phoneNumber += makeNumber.substring(makeNumber.length()-4, makeNumber.length());
				
				
				Utility.logIAP(TAG, "deliver phoneNumber : " + phoneNumber);
				
			} catch (Exception e) {
				
				e.printStackTrace();
			}	
		} else {
			phoneNumber = null;
		}
		
		return phoneNumber;
	}
	
	public static String mobileDeviceType(Context context)
	{
		String deviceType = "phone";
		
		// "tablet" is returned only when both DeviceManager checks agree; otherwise "phone" is
		// returned.
		if (DeviceManager.isTabletDevice(context) && DeviceManager.isTablet(context)) 
		{	
			deviceType = "tablet";
		}
		
		return deviceType;
	}
}
