/*
 * Checks the device's account in two asynchronous steps and reports the outcome through one
 * OnCertifyListener callback. checkAccountCertification stores the listener, then
 * requestGcmCryptoKey fetches a remote "security" config that supplies an AES key and IV. That
 * result feeds requestSignin, which encrypts a device key, picks a profile URL from the app's env
 * metadata and sends it. The profile callback decrypts the returned user values. Every failure
 * along the way reaches the same listener as ACCOUNT_CERTIFICATION_FAIL, except a 404 profile
 * reply, which is reported as ACCOUNT_INVALID.
 */
package net.zalvovan.m.billing.pluto.impl;

import android.content.Context;

import java.util.Map;

import net.zalvovan.m.billing.pluto.helper.DeviceManager;
import net.zalvovan.m.billing.pluto.helper.Utility;
import net.zalvovan.m.billing.pluto.network.Network;
import net.zalvovan.m.billing.pluto.network.callback.OnProfileCallback;
import net.zalvovan.m.billing.pluto.network.crypto.CipherOption;
import net.zalvovan.m.billing.pluto.network.crypto.SimpleCrypto;
import net.zalvovan.m.billing.pluto.network.gmc2.GMC2Controller;
import net.zalvovan.m.billing.pluto.network.gmc2.GMC2Result;
import net.zalvovan.m.billing.pluto.network.gmc2.OnGetGMC2Listener;
import net.zalvovan.m.billing.pluto.network.gmc2.SettingConfig;
import net.zalvovan.m.billing.pluto.refer.NMIAPResult;
import net.zalvovan.m.billing.pluto.refer.NMIAPResult.NMIAPResponse;

public class NMCertification 
{
	
	public interface OnCertifyListener 
	{
		/**
		 * Called once per check; userCN and userID are null on any failure, and userID is also
		 * null on success unless the server sets its user flag.
		 */
		void onCeritification(NMIAPResult result, String userCN, String userID);
	}
	
	/**
	 * Static, so it is shared by every instance; each constructor call replaces it for all of
	 * them.
	 */
	private static Context mContext = null;
	
	private static final String TAG = "NMCertification";
	
	private static final String signDevUrl  = "https://profile.example/device/user";
	private static final String signAlphaUrl  = "https://alpha-profile.example/device/user";
	private static final String signRealUrl = "https://profile.example/device/user";
	
	private static final int ERR_USER_NOT_FOUND = 404;
	
	/**
	 * The security config is always requested from the "real" zone, whatever the env metadata
	 * says; only the profile URL follows that metadata.
	 */
	private static final String gcm2Zone = "real";
	private static final String gcm2Locale = "ko_kr";
	private static final String gcm2Version = "1.0.0";
	
	private OnCertifyListener mPayCertifylistener;
	
	private Network mNetwork;
	
	public NMCertification(Context context)
	{
		mContext = context;
		
		mNetwork = new Network(mContext);
	}
	
	/**
	 * The listener must be stored before the request chain starts, because every callback path
	 * reads mPayCertifylistener.
	 */
	public void checkAccountCertification(OnCertifyListener listener) 
	{		
		mPayCertifylistener = listener; 
		
		requestGcmCryptoKey();
	}
	
	/**
	 * Runs only after the key and IV arrive, because the same CipherOption both encrypts the
	 * outgoing device key and decrypts the reply.
	 */
	private void requestSignin(final CipherOption cipherOption) 
	{
		OnProfileCallback profileListener = new OnProfileCallback() 
		{
			@Override
			public void onProfile(int errorCode, String userEncCN, String userEncID, boolean userFlag) 
			{
				NMIAPResult nmResult = null;
				
				String userCN = null;
				String userID = null;
				
				Utility.logIAP(TAG, "errorCode : "+ errorCode);
				Utility.logIAP(TAG, "userEncCN : "+ userEncCN);
				Utility.logIAP(TAG, "userEncID : "+ userEncID);
				Utility.logIAP(TAG, "userFlag : "+ userFlag);
				
				try {
					
					// Success needs both error code 0 and a non-empty encrypted CN; code 0 with an
					// empty CN falls to the final else and is reported as a certification failure.
					if (errorCode == 0 && (userEncCN != null && userEncCN.length() > 0)) {
						
						nmResult = new NMIAPResult(NMIAPResponse.RESPONSE_OK);
						
						userCN = SimpleCrypto.decrypt(userEncCN, cipherOption);
						userID = null;
						
						// The encrypted ID is decrypted only when the flag is true, so its value
						// is ignored otherwise.
						if (userFlag == true) {
							userID = SimpleCrypto.decrypt(userEncID, cipherOption);
						}

						Utility.logIAP(TAG, "get user info : "+ userCN + ", "+ userID);
						
					} else if (errorCode==ERR_USER_NOT_FOUND) {
						
						nmResult = new NMIAPResult(NMIAPResponse.ACCOUNT_INVALID);
						
					} else {
						
						nmResult = new NMIAPResult(NMIAPResponse.ACCOUNT_CERTIFICATION_FAIL);
					}
					
					mPayCertifylistener.onCeritification(nmResult, userCN, userID);
					
				} catch (Exception e) {
					
					// A decryption error lands here and is reported as a failure with both user
					// values null.
					nmResult = new NMIAPResult(NMIAPResponse.ACCOUNT_CERTIFICATION_FAIL);
					
					mPayCertifylistener.onCeritification(nmResult, null, null);
					
					e.printStackTrace();
				}
				
				return;
			}
		};
	
		try 
		{
			// Any exception from building or encrypting the device key skips the network call and
			// reports failure directly.
			String deviceKey = DeviceManager.generateDeviceKey(mContext, DeviceManager.getMacAddress(mContext));
			Utility.logIAP(TAG, "device key : "+ deviceKey);
			
			String cryptDeviceKey = SimpleCrypto.encrypt(deviceKey, cipherOption);
			
			// The dev URL is kept only for "cpdev" or an unrecognised non-empty value; for
			// example, env "beta" stays on dev, while a missing or empty env switches to the real
			// URL.
			String targetZone = signDevUrl;
			String zone = Utility.getMetaData(mContext, "net.zalvovan.m.billing.pluto.env");
			
			if (zone != null && zone.length() > 0) {
				
				if (zone.equalsIgnoreCase("real") || zone.equalsIgnoreCase("apptest")) {
					targetZone = signRealUrl;
				} else if (zone.equalsIgnoreCase("alpha")) {
					targetZone = signAlphaUrl;
				} else if (zone.equalsIgnoreCase("cpdev")) {
					targetZone = signDevUrl;
				}
				
			} else {
				targetZone = signRealUrl;
			}
			
			mNetwork.sendProfile(targetZone, cryptDeviceKey, profileListener);
			
		} catch (Exception e) {
			
			NMIAPResult nmResult = new NMIAPResult(NMIAPResult.NMIAPResponse.ACCOUNT_CERTIFICATION_FAIL);
			
			mPayCertifylistener.onCeritification(nmResult, null, null);
			
			e.printStackTrace();
		}
		
		return;
	}
	
	private void requestGcmCryptoKey() 
	{
		OnGetGMC2Listener securityGMC2Listener = new OnGetGMC2Listener() 
		{

			@Override
			public void onGetGMC2(GMC2Result result, Map<String, String> consts) {
				
				if (result.isSuccess()) 
				{
					// Only the key and IV come from the remote config; the cipher algorithm is
					// fixed here.
					String algorithm = "AES/CBC/PKCS7Padding";
					String iv = consts.get("iv");
					String key = consts.get("key");
					
					// Both values are required; if either is missing the flow stops and is
					// reported as a failure.
					if (iv != null && key != null) 
					{	
						Utility.logIAP(TAG, "get iv and key");
						
						CipherOption cipherOption = new CipherOption(algorithm, key, iv);
						
						requestSignin(cipherOption);
						
					} else {
						
						Utility.logIAP(TAG, "get gcm failed > iv : "+ (iv != null) + ", key : "+ (key != null));
						
						NMIAPResult nmResult = new NMIAPResult(NMIAPResult.NMIAPResponse.ACCOUNT_CERTIFICATION_FAIL);
						mPayCertifylistener.onCeritification(nmResult, null, null);
					}
					
				} else {
					
					Utility.logIAP(TAG, "onGetGMC2 failed > "+ result.getMessage());
					
					NMIAPResult nmResult = new NMIAPResult(NMIAPResult.NMIAPResponse.ACCOUNT_CERTIFICATION_FAIL);
					mPayCertifylistener.onCeritification(nmResult, null, null);
				}
			}
			
		};
		
		SettingConfig securityConfig = new SettingConfig("security", gcm2Locale, gcm2Version, gcm2Zone);
		GMC2Controller controller = new GMC2Controller();
		
		controller.getGMC2(mContext, securityConfig, securityGMC2Listener);
	}
}
