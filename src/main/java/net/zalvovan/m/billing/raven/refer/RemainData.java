/*
 * Keeps those pending purchases whose store matches the first purchase's store, and records that
 * store and an application id. Both values come from the first purchase. When blank, the store
 * falls back to IAP.getStoreType() and the application id to the context's package name. Null or
 * empty input leaves empty strings and an empty list.
 */
package net.zalvovan.m.billing.raven.refer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.raven.Purchase;

public class RemainData {

	private String storeType = "";
	private String applicationId = "";
    private List<Purchase> mPurchases = new ArrayList<Purchase>();
    
    public RemainData(Context context, List<Purchase> purchases) {
    	sortByStoreType(context, purchases);
    }
    
    public String getStoreType() { 
        return storeType;
    }
    
    public String getApplicationId() {
    	return applicationId;
    }

    public List<Purchase> getRemainData() {
        return mPurchases;
    }
    
    private void sortByStoreType(Context context, List<Purchase> purchases) {
    	if(purchases == null || purchases.size() <= 0) {
    		return;
    	}
    	storeType = purchases.get(0).getStoreType();
    	applicationId = purchases.get(0).getApplicationId();
    	if(storeType == null || storeType.length() <= 0) {
    		storeType = IAP.getStoreType();
    	}
    	if(applicationId == null || applicationId.length() <= 0) {
    		applicationId = context.getPackageName();
    	}
    	for(int i=0;i<purchases.size();i++) {
    		// Compared ignoring case, so store "x" on the first purchase also matches "X" on later
    		// ones; the first purchase always matches itself unless the fallback replaced a blank
    		// store.
    		if(purchases.get(i).getStoreType().equalsIgnoreCase(storeType)) {
    			mPurchases.add(purchases.get(i));
    		}
    	}
    }
}
