/*
 * Parses a consume response into a top-level result code and a list of Purchase objects for the
 * transactions the response accepted. Both constructors store the purchase flag and parse at once,
 * so getResult and getConsumeData only read what parsing left behind. The list-taking constructor
 * matches response entries to the caller's purchases by transaction id and moves each match out of
 * the caller's list. The other constructor builds new PurchaseImpl objects that carry only the id.
 * A JSON failure leaves result at -999.
 */
package net.zalvovan.m.billing.raven.refer;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.impl.PurchaseImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsumeData {
	/**
	 * When false, every response entry is taken whatever its per-item code, and entries are still
	 * taken when the top-level code is nonzero.
	 */
	private boolean isPurchase = true;
	/**
	 * 0 when resCode was 0, -1 when the response was null, empty or had no resCode, -999 after a
	 * JSON failure.
	 */
	private int result = 0;
    private List<Purchase> mPurchases = new ArrayList<Purchase>();
    
    @Deprecated
    public ConsumeData(List<Purchase> purchases, boolean isPurchase, String responseData) {
    	this.isPurchase = isPurchase;
    	parseResponse(purchases, responseData);
    }
    
    public ConsumeData(boolean isPurchase, String responseData) {
    	this.isPurchase = isPurchase;
    	parseResponse(responseData);
    }

    public int getResult() { 
        return result;
    }

    public List<Purchase> getConsumeData() {
        return mPurchases;
    }    
    
    private void parseResponse(List<Purchase> purchases, String responseData) {
        try {
        	List<Purchase> tmpPurchases = purchases;
        	result = getResultCode(responseData);
            if (result == 0) {
            	List<Result> resultDatas = getResultData(responseData);
                if(resultDatas.size() > 0) {
                	for(Result resultData : resultDatas) {
                		// Per-item codes 0 and 2 count as consumed. For example, entries with
                		// codes 0, 1 and 2 yield two purchases when isPurchase is true and three
                		// when it is false.
                		if(resultData.result == 0 || resultData.result == 2 || !isPurchase) {
		                	for(int i=0; i<tmpPurchases.size(); i++) { 
		                		Purchase tmpPurchase = tmpPurchases.get(i);
		        	        	// The break lets one response entry claim at most one purchase, so
		        	        	// two purchases with the same id need two entries to both be
		        	        	// moved.
		        	        	if(tmpPurchase.getTransactionId() == resultData.transactionId) {
		        	        		mPurchases.add(tmpPurchase);
		        	        		purchases.remove(i);
		        	        		break;
		                		}
		                	}
                		}
                	}
                }
            }else{
	            // With isPurchase false, every caller purchase is moved into the result list, so
	            // the caller's list ends up empty.
	            if(result != 0 && !isPurchase) {
            		for(int i=0; i<tmpPurchases.size(); i++) {                		
                		Purchase tmpPurchase = tmpPurchases.get(i);
        	        	mPurchases.add(tmpPurchase);
        	        	purchases.remove(i);
        	        	// the removed element shifted the rest down by one
        	        	i--;
                	}
	            }        	
        	}
        } catch (JSONException e) {
            e.printStackTrace();
        	result = -999;
        }
    }
    
    private void parseResponse(String responseData) {
    	try {
        	result = getResultCode(responseData);
            if (result == 0) {
            	List<Result> resultDatas = getResultData(responseData);
                if(resultDatas.size() > 0) {
                	for(Result resultData : resultDatas) {
                		if(resultData.result == 0 || resultData.result == 2 || !isPurchase) {
		                	PurchaseImpl tmpPurchase = new PurchaseImpl();
		                	tmpPurchase.setTransactionId(resultData.transactionId);	        	        		
		        	        mPurchases.add(tmpPurchase);
                		}
                	}
                }
            }else{
	            // With a nonzero top-level code and isPurchase false, each entry's id is taken
	            // without checking its per-item code.
	            if(result != 0 && !isPurchase) {
	            	List<Result> resultDatas = getResultData(responseData);
	                if(resultDatas.size() > 0) {
	                	for(Result resultData : resultDatas) {
		                	PurchaseImpl tmpPurchase = new PurchaseImpl();
		                	tmpPurchase.setTransactionId(resultData.transactionId);	        	        		
		        	        mPurchases.add(tmpPurchase);
	                	}
	                }
	            }        	
        	}
        } catch (JSONException e) {
            e.printStackTrace();
        	result = -999;
        }    	
    }
    
    /**
     * Reads the "results" array. An entry without transactionId gets id 0, and one without result
     * gets -1. On JSONException the catch sets the field result, not the loop's local, to -999 and
     * returns the entries read so far.
     */
    private List<Result> getResultData(String response) {
    	List<Result> datas = new ArrayList<Result>();
        try {
	        JSONObject jsonObj = new JSONObject(response);			
			JSONArray resultArr = jsonObj.getJSONArray("results");
	    	for(int i = 0; i < resultArr.length(); i++) {
	    		long transactionId = 0;
	    		int result = -1;
	    		JSONObject obj = resultArr.getJSONObject(i);
	    		// The id arrives as a string and is parsed to a long, e.g. "123" gives 123.
	    		if(obj.has("transactionId")) transactionId = Long.parseLong(obj.getString("transactionId"));
	    		if(obj.has("result")) result = obj.getInt("result");
	    		Result data = new Result(transactionId, result);
	    		datas.add(data);	    	
	    	}
	    	return datas;
		} catch (JSONException e) {
			e.printStackTrace();
            result = -999;
		}
    	return datas;
    }

    
    /**
     * Returns -1 for null or empty input or when resCode is absent. Text that is not a JSON object
     * throws JSONException, which both parseResponse methods turn into -999.
     */
    private int getResultCode(String responseData) throws JSONException {
        int tmpResultCode = -1;
        if (responseData != null && responseData.length() > 0) {
            JSONObject jsonObj = new JSONObject(responseData);    
            if (jsonObj.has("resCode")) {
                tmpResultCode = jsonObj.getInt("resCode");
            }
        }
        return tmpResultCode;
    }
    
    /**
     * Holds one entry of the "results" array: its transaction id and per-item result code.
     */
    public class Result {
    	public long transactionId;
    	public int result;
    	public Result(long transactionId, int result) {
    		this.transactionId = transactionId;
    		this.result = result;
    	}
    }
}
