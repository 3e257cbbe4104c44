/*
 * Fetches the product list for an app from a fixed server address and hands it to the caller as
 * NMIAPSku objects. requestSkuList fills in missing country and language from the device, adds a
 * state code from LocationInfo, and sends the paged request through Network. The reply comes back
 * in mListCallback, which converts it and calls the listener stored by the latest request.
 */
package net.zalvovan.m.billing.pluto.impl;

import android.app.ProgressDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.pluto.helper.DeviceInfo;
import net.zalvovan.m.billing.pluto.helper.DeviceManager;
import net.zalvovan.m.billing.pluto.helper.LocationInfo;
import net.zalvovan.m.billing.pluto.network.Network;
import net.zalvovan.m.billing.pluto.network.callback.OnSkuListCallback;
import net.zalvovan.m.billing.pluto.network.data.MSSkuData;
import net.zalvovan.m.billing.pluto.refer.NMIAPResult;
import net.zalvovan.m.billing.pluto.refer.NMIAPSku;

public class NMSkuManager {
	private static final String TAG = "NMSkuManager";
	private static final String SKU_URL = "http://msapi-dev.shop.example/product/list";
	/**
	 * Static, so each new NMSkuManager replaces the context used by every instance.
	 */
	private static Context mContext = null;

	
	private Network mNetwork;
	private OnSkuListener mSkulistener;

	private ProgressDialog mLoading;

	public interface OnSkuListener {
		void onSkuList(NMIAPResult result, List<NMIAPSku> List);
	}

	public NMSkuManager(Context context) {
		mContext = context;
		mNetwork = new Network(mContext);
	}

	public void requestSkuList(String appId, String nation, 
			String language, int rowPerPageCount, int pageIndex, 
			OnSkuListener listener) {

		// Only one listener is kept; a second request before the first reply means both replies go
		// to the second listener.
		mSkulistener = listener;

		DeviceInfo deviceInfo = DeviceManager.getDeviceInfo(mContext);
		LocationInfo locationInfo = new LocationInfo();
		locationInfo.getLocation(mContext);
		
		String countryCode = null;
		String languageCode = null;
		String stateCd = null;
		
		// Null and empty are treated alike: either falls back to the device value.
		if(nation != null && nation.length() > 0) {
			countryCode = nation;
		} else {
			countryCode = deviceInfo.getDeviceContry();
		}
		
		if(language != null && language.length() > 0) {
			languageCode = language;
		} else {
			languageCode = deviceInfo.getCultureCode();
		}
		
		stateCd = locationInfo.getStateCode();

		mNetwork.sendSkuList(SKU_URL, countryCode, appId, languageCode, 
				stateCd, rowPerPageCount, pageIndex, mListCallback);
	}

	private OnSkuListCallback mListCallback = new OnSkuListCallback() {

		public void onSkuList(int status, List<MSSkuData> list) {
			List<NMIAPSku> skulist = null;
			NMIAPResult nmresult;
			// Status 0 is success; for example a success reply with no rows gives RESPONSE_OK with
			// an empty list, while any other status gives MARKET_ERROR with a null list.
			if (status == 0) {
				nmresult = new NMIAPResult(NMIAPResult.NMIAPResponse.RESPONSE_OK);
				skulist = new ArrayList<NMIAPSku>();
				NMIAPSku sku = null;

				// Copies each server record field by field into a new NMIAPSku, keeping the
				// server's order.
				for (int i = 0; i < list.size(); i++) {
					sku = new NMIAPSku();
					sku.setAmount(list.get(i).getAmount());
					sku.setChargeType(list.get(i).getChargeType());
					sku.setCurrencyCd(list.get(i).getCurrencyCd());
					sku.setCurrencySymbol(list.get(i).getCurrencySymbol());
					sku.setDispName(list.get(i).getDispName());
					sku.setDispNote(list.get(i).getDispNote());
					sku.setLangCd(list.get(i).getLangCd());
					sku.setNationCd(list.get(i).getNationCd());
					sku.setProductId(list.get(i).getProductId());

					skulist.add(sku);
				}

			} else {
				nmresult = new NMIAPResult(NMIAPResult.NMIAPResponse.MARKET_ERROR);
			}
			mSkulistener.onSkuList(nmresult, skulist);
		}
	};
	
}
