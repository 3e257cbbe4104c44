/*
 * Parses a purchase-start response into transaction and product details. toJSONString then writes
 * them, with the caller's platform identity, as a JSON string. The constructor maps the platform
 * name to a code, sets accountSeq to the platform id, and parses at once. Setters may then replace
 * the account, country and access token. toJSONString gives JSON only when resCode was 0, and null
 * otherwise.
 */
package net.zalvovan.m.billing.raven.refer;

import org.json.JSONException;
import org.json.JSONObject;


public class PurchaseData {

    private String applicationId = "";
    private String applicationKey = "";
    private String productId = "";
    private String accessToken = "";
    private String platformId = "";
    private String platformCode = "";
    private String accountSeq = "";
    private String countryCode = "KR";
    private String urlInfo = "";
    private long transactionId = 0;
    private int amount = 0;

    /**
     * -1 for a null or empty response, -999 after a JSON failure, otherwise the response's
     * resCode.
     */
    private int result = -1;

    public PurchaseData(String platformId, String platformCode, String jSONString){
    	// Five platform names, matched ignoring case, become two-letter codes; any other value
    	// passes through unchanged. A null platformCode throws NullPointerException here.
    	if(platformCode.equalsIgnoreCase("kakao")) platformCode = "KK";
    	else if(platformCode.equalsIgnoreCase("zalvovan")) platformCode = "NM";
    	else if(platformCode.equalsIgnoreCase("facebook")) platformCode = "FB";
    	else if(platformCode.equalsIgnoreCase("band")) platformCode = "BA";
    	else if(platformCode.equalsIgnoreCase("afreeca")) platformCode = "AF";
    	
    	this.platformId = platformId;
    	// accountSeq starts as the platform id until setAccountSeq replaces it.
    	this.accountSeq = platformId;
    	this.platformCode = platformCode;
    	parseResponse(jSONString);
    }
    public int getResult() {
        return result;
    }
    public String getApplicationId() {
        return applicationId;
    }
    public long getTransactionId() {
        return transactionId;
    }
    public void setAccountSeq(String accountSeq) {
        this.accountSeq = accountSeq;
    }
    public void setCountryCode(String countryCode) {
    	this.countryCode = countryCode;
    }
    public void setAccessToken(String accessToken) {
    	this.accessToken = accessToken;
    }
    
    public String toJSONString()
    {
    	// A response that failed or was not parsed never produces a partial body.
    	if(result == 0) {
        	try {
        		JSONObject obj = new JSONObject();
				obj.put("productId", productId);
				obj.put("accountSeq", accountSeq);
				obj.put("userId", platformId);
				obj.put("amount", amount);
				obj.put("applicationKey", applicationKey);
				obj.put("accessToken", accessToken);
				obj.put("PlatformCD", platformCode);
				obj.put("PlatformID", platformId);
				obj.put("CountryCD", countryCode);
				obj.put("urlInfo", urlInfo);
				return obj.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    	return null;
    }
    
    private void parseResponse(String responseData) {
    	try {
            if (responseData != null && responseData.length() != 0) {
	            JSONObject jsonObj = new JSONObject(responseData);     
	            // getInt throws when resCode is absent, so such a response ends with result -999.
	            result = jsonObj.getInt("resCode");
	            if (result == 0) {
                    
	            	// The transaction id arrives as a string and is parsed to a long.
	            	if (jsonObj.has("transactionId"))
	    	        	transactionId = Long.parseLong(jsonObj.getString("transactionId"));
	            	if (jsonObj.has("applicationId")) 
	    	        	applicationId = jsonObj.getString("applicationId");	    	        	
	            	if (jsonObj.has("productId"))
	                    productId = jsonObj.getString("productId");
		            if (jsonObj.has("amount"))
		            	amount = jsonObj.optInt("amount");
	                if (jsonObj.has("applicationKey"))
	                	applicationKey = jsonObj.getString("applicationKey");
		            if (jsonObj.has("urlInfo"))
		                urlInfo = jsonObj.getString("urlInfo");
		            // For the access token, strMac wins over token when both are present. The
		            // Etc01 amount replaces the top-level one: a top-level 100 with Etc01 amount
		            // "300" gives 300.
		            if (jsonObj.has("Etc01")) {
		            	JSONObject obj = jsonObj.getJSONObject("Etc01");
		            	if (obj.has("strMac"))
		            		accessToken = obj.getString("strMac");
		            	else if (obj.has("token"))
		            		accessToken = obj.getString("token");
		            	if (obj.has("amount"))
			            	amount = Integer.parseInt(obj.optString("amount"));
		            }
	            }
            } else{
            	result = -1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        	result = -999;
        }
    }
}
