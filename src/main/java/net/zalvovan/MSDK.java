package net.zalvovan;

import net.zalvovan.impl.MSDKImpl;

/**
 * Tencent MSDK values for the Tencent payment (Midas) of the signed in QQ or WeChat account.
 */
public abstract class MSDK {

	/**
	 * @return the pay token: QQ's pay token, or WeChat's access token
	 */
	public static String getPayToken() {
		String api = "String MSDK.getPayToken()";
		Log.APICalled(api, null);
		String payToken = MSDKImpl.getInstance().getPayToken();
		Log.APIReturn(api, "payToken : " + payToken);
		return payToken;
	}

	public static String getPfKey() {
		String api = "String MSDK.getPfKey()";
		Log.APICalled(api, null);
		String pfKey = MSDKImpl.getInstance().getPfKey();
		Log.APIReturn(api, "pfKey : " + pfKey);
		return pfKey;
	}

	public static String getPf(String gameCustomInfo) {
		String api = "String MSDK.getPf()";
		Log.APICalled(api, "gameCustomInfo : " + gameCustomInfo);
		String pf = MSDKImpl.getInstance().getPf(gameCustomInfo);
		Log.APIReturn(api, "pf : " + pf);
		return pf;
	}
}
