/*
 * Decides whether payment may proceed and which pay URLs to use, and reports through one
 * OnEnvListener callback. checkPayEnvironment stores the listener and calls setEnvironment. Only
 * store code "MS" is handled; with a user ID it sends an environment request whose reply goes to
 * marbleStoreCallback, and without one it reports OK at once. The callback maps the server's zone
 * and status codes to a result and, when allowed, to URLs from NMZone, which it keeps in fields
 * that later reports reuse.
 */
package net.zalvovan.m.billing.pluto.impl;

import android.content.Context;

import net.zalvovan.m.billing.pluto.helper.DeviceManager;
import net.zalvovan.m.billing.pluto.helper.Utility;
import net.zalvovan.m.billing.pluto.impl.NMZone.PayUrl;
import net.zalvovan.m.billing.pluto.network.Network;
import net.zalvovan.m.billing.pluto.network.callback.OnEnvironmentCallback;
import net.zalvovan.m.billing.pluto.network.data.MSStateData;
import net.zalvovan.m.billing.pluto.protocol.ProtocolInformation;
import net.zalvovan.m.billing.pluto.refer.NMIAPResult;
import net.zalvovan.m.billing.pluto.refer.NMIAPResult.NMIAPResponse;

public class NMEnvironment 
{
	public static interface OnEnvListener 
	{
		void onPayEnvironment(NMIAPResult result, String urlMain, String urlSuccess, String urlFBack);
	}
	
	private static final String TAG = "NMEnvironment";
	
	/**
	 * Static, so every instance shares the context of the most recently constructed one.
	 */
	private static Context mContext = null;
	
	private OnEnvListener mPayEnvlistener;
	
	private NMZone mPayZone = null;
	private Network mNetwork;
	
	/**
	 * Set before the request is sent, so the callback can compare it with the seller CN in the
	 * reply.
	 */
	private String mAccountSeq = "";
	
	/**
	 * These start empty and keep their last values on this instance, so a report that does not
	 * choose new URLs repeats the earlier ones.
	 */
	private String mUrlMain = "";
	private String mUrlFBack = "";
	private String mUrlSuccess = "";
	
	public NMEnvironment(Context context) 
	{
		mContext = context;
		
		mNetwork = new Network(mContext);
		
		mPayZone = new NMZone(mContext, "net.zalvovan.m.billing.pluto.env");
	}
	
	public void checkPayEnvironment(ProtocolInformation paydata, OnEnvListener listener) 
	{
		mPayEnvlistener = listener; 
		
		setEnvironment(paydata);
		
		return;
	}
	
	private void setEnvironment(ProtocolInformation paydata)
	{
		// Only the API address of the default URL set is used here, as the target of the
		// environment request.
		PayUrl payUrl = mPayZone.getPayUrl(false);
		
		if ("MS".equalsIgnoreCase(paydata.getStoreCd())) 
		{	
			if ( paydata.getUserId() != null && paydata.getUserId().length() > 0) 
			{
				String packageName = DeviceManager.getPackageName(mContext);
				int packageCode = DeviceManager.getPackageVersionCode(mContext);
				
				mAccountSeq = paydata.getAccountSeq();
				
				mNetwork.sendEnvironment(payUrl.getAPI(), paydata.getAccountSeq(), paydata.getUserId(), packageName, packageCode, marbleStoreCallback);
			
			} else {
				
				NMIAPResult result = new NMIAPResult(NMIAPResponse.RESPONSE_OK);				// 로그인 전 상태도 결제 가능
				mPayEnvlistener.onPayEnvironment(result, mUrlMain, mUrlSuccess, mUrlFBack);
			}
		}
		else 
		{
			NMIAPResult nmresult = new NMIAPResult(NMIAPResult.NMIAPResponse.NO_SUPPORTED_API);
			// Any store code other than "MS", compared case-insensitively, gets NO_SUPPORTED_API
			// with null URLs.
			mPayEnvlistener.onPayEnvironment(nmresult, null, null, null);
		}
	}
	
	private OnEnvironmentCallback marbleStoreCallback = new OnEnvironmentCallback() 
	{
		
		// Error 0 leads to the zone checks, 1 means UNREG_APP and any other code is
		// ENVIRONMENT_CHECK_FAIL.
		@Override
		public void onEnvironment(int ErrorCode, MSStateData data) 
		{	
			NMIAPResult nmresult = null;
			
			Utility.logIAP(TAG, "ErrorCode: "+ErrorCode);
			
			try 
			{
				if (ErrorCode == 0) 
				{
					PayUrl payUrl = null;
					String billFlag = "";
					String zoneFlag = "";
					String appStatus = "";
					String apkStatus = "";
					String sellercn = "";
					String zoneCd = "";
					
					billFlag = data.getBillFlag();
					zoneFlag = data.getZoneFlag();
					appStatus = data.getAppStatusCd();
					apkStatus = data.getApkStatusCd();
					sellercn = data.getSellerCn();
					zoneCd = data.getZoneCd();
					
					Utility.logIAP(TAG, "zoneCd : "+zoneCd+", zoneFlag : "+zoneFlag+", billFlag : "+billFlag+", appStatus : "+appStatus+", apkStatus : "+apkStatus);
					
					// Zone "P" needs app status "S" and apk status "A", and uses the default
					// (false) URL set.
					if ( zoneCd.equals("P") && appStatus.equals("S") && apkStatus.equals("A") )
					{
						nmresult = new NMIAPResult(NMIAPResponse.RESPONSE_OK);
						
						payUrl = mPayZone.getPayUrl(false);
					}
					else if ( zoneCd.equals("G") && apkStatus.equals("A") )
					{
						if ( zoneFlag.equals("Y") ) 
						{	
							nmresult = new NMIAPResult(NMIAPResponse.RESPONSE_OK);
							
							// With zoneFlag "Y", a billFlag of "Y" picks the true URL set and "N"
							// the false one; any other billFlag still gives RESPONSE_OK but leaves
							// payUrl null, so the earlier URL fields are reported.
							if (billFlag.equals("Y"))
							{
								payUrl = mPayZone.getPayUrl(true);
							} 
							else if (billFlag.equals("N"))
							{
								payUrl = mPayZone.getPayUrl(false);
							}
						} 
						else
						{	
							nmresult = new NMIAPResult(NMIAPResponse.ENVIRONMENT_CHECK_FAIL);
						}
					}
					else if ( zoneCd.equals("A") && mAccountSeq.equalsIgnoreCase(sellercn) && apkStatus.equals("A") )
					{
						// Zone "A" passes only when the seller CN matches the stored account
						// sequence, ignoring case, and always uses the true URL set.
						nmresult = new NMIAPResult(NMIAPResponse.RESPONSE_OK);
						
						payUrl = mPayZone.getPayUrl(true);
					}
					else 
					{
						nmresult = new NMIAPResult(NMIAPResponse.ENVIRONMENT_CHECK_FAIL);
					}
					
					if ( payUrl != null ) 
					{
						mUrlMain = payUrl.getMAIN();
						mUrlFBack = payUrl.getFBAK();
						mUrlSuccess = payUrl.getSUCC();
					}
				}
				else if (ErrorCode == 1) 
				{
					nmresult = new NMIAPResult(NMIAPResponse.UNREG_APP);
				}
				else 
				{
					nmresult = new NMIAPResult(NMIAPResponse.ENVIRONMENT_CHECK_FAIL);
				}

			} 
			catch (Exception e) 
			{
				// A null field in the reply data, for example a missing zone code, throws here and
				// is reported as EXCEPTION_OCCURE.
				nmresult = new NMIAPResult(NMIAPResponse.EXCEPTION_OCCURE);
			}
			
			// The listener is called exactly once for each reply, on every path, with the URL
			// fields as they now stand.
			mPayEnvlistener.onPayEnvironment(nmresult, mUrlMain, mUrlSuccess, mUrlFBack);
			
			return;					
		}
	};
	
}
