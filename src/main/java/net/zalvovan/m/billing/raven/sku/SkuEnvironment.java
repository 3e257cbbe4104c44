/*
 * Picks the SKU server host from the zone set through IAP, or else from the app's manifest
 * meta-data, and builds the version-check and list URLs from that host. Every field is static, so
 * each new instance overwrites the values all instances share. Once isError is set it stays true,
 * and the URLs are then left as they were.
 */
package net.zalvovan.m.billing.raven.sku;

import android.content.Context;
import android.util.Log;

import net.zalvovan.m.billing.raven.helper.Utility;
import net.zalvovan.m.billing.raven.refer.IAP;

public class SkuEnvironment {
	private static final String TAG = "SkuManager";

	private static Context mContext = null;
	private static boolean isError = false;

	private static String mSkuVerURL = null;
	private static String mSkuURL = null;
	
	private static final String SKU_URL = "/product/product_list_select";
	private static final String SKU_VER_URL = "/product/product_update_check";
	private static final String SKU_HOST_DEV = "http://sku-dev.example";
	private static final String SKU_HOST_REL = "http://sku.example";
	private static final String SKU_HOST_AKA = "http://sku-aka.example";
	
	public SkuEnvironment(Context context) {
		mContext = context;
		setHostInfo(getConfiguration(context));
	}
	
	public boolean isError() {
		return isError;
	}
	
	public String getVersionUrl() {
		return mSkuVerURL;
	}
	
	public String getSkuListUrl() {
		return mSkuURL;
	}
	
	// 설정에서 정보를 읽는다.
	private String getConfiguration(Context context) {
		// A zone set through IAP takes precedence over the manifest value.
		String skuEnv = IAP.getSkuZone();
		if (skuEnv == null) {
			skuEnv = Utility.getMetaData(context, "net.zalvovan.m.billing.raven.sku.env");
		}
		
		if (skuEnv != null) {
			skuEnv = skuEnv.toLowerCase();
		}
		
		return skuEnv;
	}
	
	private void setHostInfo(String envValue) {
		// With no zone configured, the default host is used.
		String skuHostName = SKU_HOST_AKA;
		
		if (envValue != null) {
			// "dev" and "cpdev" both select the development host, and every comparison ignores
			// case.
			if (envValue.toLowerCase().equalsIgnoreCase("dev") || envValue.toLowerCase().equalsIgnoreCase("cpdev")) {
				skuHostName = SKU_HOST_DEV;
			} else if (envValue.equalsIgnoreCase("real")) {
				skuHostName = SKU_HOST_REL;
			} else if ( envValue.equalsIgnoreCase("aka") ) {
				skuHostName = SKU_HOST_AKA;
			} else {
				// An unrecognized zone leaves both URLs as they were, which is null if they were
				// never set.
				isError = true;
			}
		}

		if (!isError()) {
			mSkuVerURL = new StringBuilder(String.valueOf(skuHostName)).append(SKU_VER_URL).toString();
			mSkuURL = new StringBuilder(String.valueOf(skuHostName)).append(SKU_URL).toString();
			Log.d(TAG, "SKU Environment : " + skuHostName);
	 	} else {
	 		Log.d(TAG, "SKU Environment Unknown Error : " + envValue);
	 	}
	}
}
