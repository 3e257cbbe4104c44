/*
 * Parses the app-state JSON response into fields keyed by MSConsts, then normalizes the result
 * code and the zone tester flag so callers see a single success code. A copy constructor
 * duplicates an already parsed instance field by field.
 */
package net.zalvovan.m.billing.pluto.network.data;

import org.json.JSONException;
import org.json.JSONObject;

public class MSStateData {
	private String appStatusCd;
	private String userCn;
	private String sellerCn;
	private String zoneCd;
	private String billFlag;
	private String zoneFlag;
	private String apkStatusCd;
	private int resultCode;
	private String resultMsg;
	
	public MSStateData(String jsonData) throws JSONException {
		JSONObject jsonObj = new JSONObject(jsonData);
		
		// Without resultCode the field stays 0, which the check below treats as success, so a
		// response lacking this key also ends with zoneFlag set to Y.
		if (jsonObj.has(MSConsts.PARAM_RES_RSCODE))
			resultCode = jsonObj.getInt(MSConsts.PARAM_RES_RSCODE);
		
		if (jsonObj.has(MSConsts.PARAM_RES_RSMSG))
			resultMsg = jsonObj.getString(MSConsts.PARAM_RES_RSMSG);
		
		if (jsonObj.has(MSConsts.PARAM_RES_APP_STS_CD))
			appStatusCd = jsonObj.getString(MSConsts.PARAM_RES_APP_STS_CD);
		
		if (jsonObj.has(MSConsts.PARAM_RES_USER_CN))
			userCn = jsonObj.getString(MSConsts.PARAM_RES_USER_CN);
		
		if (jsonObj.has(MSConsts.PARAM_RES_SELLER_CN))
			sellerCn = jsonObj.getString(MSConsts.PARAM_RES_SELLER_CN);
		
		if (jsonObj.has(MSConsts.PARAM_RES_ZONE_CD))
			zoneCd = jsonObj.getString(MSConsts.PARAM_RES_ZONE_CD);
		
		if (jsonObj.has(MSConsts.PARAM_RES_BILL_TEST_FLG))
			billFlag = jsonObj.getString(MSConsts.PARAM_RES_BILL_TEST_FLG);
		
		if (jsonObj.has(MSConsts.PARAM_RES_ZONE_TEST_FLG))
			zoneFlag = jsonObj.getString(MSConsts.PARAM_RES_ZONE_TEST_FLG);
		
		if (jsonObj.has(MSConsts.PARAM_RES_APK_STS_CD))
			apkStatusCd = jsonObj.getString(MSConsts.PARAM_RES_APK_STS_CD);
		
		/* 성공(0)이면 zone tester 로 표시하고, NOT_TESTER(2)는 성공으로 처리한다. */
		if (resultCode == MSConsts.PARAM_RES_CODE_SUCC) {
			zoneFlag = MSConsts.RESP_FLAG_YES;
		} else if (resultCode == MSConsts.PARAM_RES_CODE_NOT_TSTR) {
			resultCode = MSConsts.PARAM_RES_CODE_SUCC;
		}
	}
	
	/**
	 * Copies all nine fields, including the already normalized result code, without parsing again.
	 */
	public MSStateData(MSStateData result) {
		appStatusCd = result.appStatusCd;
		userCn = result.userCn;
		sellerCn = result.sellerCn;
		zoneCd = result.zoneCd;
		billFlag = result.billFlag;
		zoneFlag = result.zoneFlag;
		apkStatusCd = result.apkStatusCd;
		resultCode = result.resultCode;
		resultMsg = result.resultMsg;
	}
	
	public String getAppStatusCd() {
		return appStatusCd;
	}
	
	public String getUserCn() {
		return userCn;
	}
	
	public String getSellerCn() {
		return sellerCn;
	}
	
	public String getZoneCd() {
		return zoneCd;
	}
	
	public String getBillFlag() {
		return billFlag;
	}
	
	public String getZoneFlag() {
		return zoneFlag;
	}
	
	public String getApkStatusCd() {
		return apkStatusCd;
	}
	
	/**
	 * Never returns 2, since the parsing constructor turns that code into 0.
	 */
	public int getResultCode() {
		return resultCode;
	}
	
	public String getResultMsg()
	{
		return resultMsg;
	}
}
