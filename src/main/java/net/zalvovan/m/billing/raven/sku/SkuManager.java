package net.zalvovan.m.billing.raven.sku;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.zalvovan.m.billing.raven.listener.OnSkuListener;
import net.zalvovan.m.billing.raven.network.IAPConsts;
import net.zalvovan.m.billing.raven.network.NetworkCallback;
import net.zalvovan.m.billing.raven.network.NetworkEnvironment;
import net.zalvovan.m.billing.raven.network.NetworkThread;
import net.zalvovan.m.billing.raven.network.callback.OnSkuVerCallback;
import net.zalvovan.m.billing.raven.network.request.SkuVerRequest;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.IAPResult.IAPResponse;
import net.zalvovan.m.billing.raven.refer.IAPSku;
import net.zalvovan.m.billing.raven.refer.SkuData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SKU list: checks the server's version, fetches the list when it changed, keeps it in CacheManager.
 */
public class SkuManager {
	private static final String TAG = "SkuManager";

	private static final ThreadPoolExecutor threadPool = new ThreadPoolExecutor(1, 4, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

	private Context mContext;

	public SkuManager(Context context) {
		mContext = context.getApplicationContext();
	}

	public void serviceSkuList(Activity activity, String storeType, String gameCode) {
		Intent intent = new Intent(activity, SkuUpdateService.class);
		intent.putExtra("storeType", storeType);
		intent.putExtra("gameCode", gameCode);
		activity.startService(intent);
	}

	// skuQuery: {gameCode, storeCd, kindType, source, userKey, groupCode, nationCd, languageCd, expireHour}
	public void querySkuList(final boolean serviceMode, String skuQuery, final OnSkuListener listener) {
		final SkuEnvironment env = new SkuEnvironment(mContext);
		final JSONObject query;
		try {
			query = new JSONObject(skuQuery);
		} catch (JSONException e) {
			listener.onSkuList(new IAPResult(IAPResponse.PARAMETER_INVALIDATE), null);
			return;
		}
		final String storeType = query.optString("storeCd", IAP.getStoreType());
		final String kindType = query.optString("kindType", "D");
		final SkuData data = new SkuData(query.optString("gameCode"));
		data.setStoreType(storeType);
		data.setKindType(kindType);
		data.setSource(query.optString("source", "store"));
		data.setUserKey(query.optString("userKey"));
		data.setGroupCode(query.optString("groupCode"));
		data.setNationCode(query.optString("nationCd"));
		data.setLanguageCode(query.optString("languageCd"));
		data.setExpireHour(query.optInt("expireHour"));
		if (env.isError() || storeType == null) {
			listener.onSkuList(new IAPResult(IAPResponse.INITIALIZE_FAIL), null);
			return;
		}

		CacheManager.loadInformation(mContext, storeType, kindType);
		SkuVerRequest request = new SkuVerRequest(env.getVersionUrl(), new OnSkuVerCallback() {
			@Override
			public void onVersion(int resCode, String version) {
				if (resCode != 0) {
					listener.onSkuList(new IAPResult(IAPResponse.MARKET_ERROR.getResponse(), "sku version check failed : " + resCode), null);
				} else if (version.equals(CacheManager.getVersion(storeType)) && CacheManager.isSkuList(mContext, storeType, kindType)) {
					IAP.logIAP(TAG, "sku list from cache : " + version);
					answer(serviceMode, storeType, kindType, listener);
				} else {
					requestSkuList(env.getSkuListUrl(), data, serviceMode, storeType, kindType, listener);
				}
			}
		});
		request.setParameters(query.optString("gameCode"));
		request.send(threadPool);
	}

	private void requestSkuList(String url, SkuData data, final boolean serviceMode, final String storeType, final String kindType, final OnSkuListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(IAPConsts.PARAM_REQ_LIST, data.toJSONString());
		new NetworkThread(new NetworkEnvironment(url, "POST"), threadPool, new NetworkCallback() {
			@Override
			public void onReceive(int errorCode, String jsonData) {
				try {
					JSONObject obj = new JSONObject(jsonData);
					if (errorCode == 0 && Integer.parseInt(obj.getString(IAPConsts.PARAM_RES_RESULT)) == 0) {
						CacheManager.saveSkuList(mContext, storeType, kindType, obj.getString(IAPConsts.PARAM_RES_VER), obj.getJSONArray(IAPConsts.PARAM_RES_DATA).toString());
						answer(serviceMode, storeType, kindType, listener);
						return;
					}
					listener.onSkuList(new IAPResult(IAPResponse.MARKET_ERROR.getResponse(), obj.optString(IAPConsts.PARAM_RES_MSG)), null);
				} catch (Exception e) {
					listener.onSkuList(new IAPResult(IAPResponse.MARKET_ERROR.getResponse(), "sku list request failed : " + errorCode), null);
				}
			}
		}).start(params);
	}

	// the service only refreshes the cache
	private void answer(boolean serviceMode, String storeType, String kindType, OnSkuListener listener) {
		List<IAPSku> list = serviceMode ? null : CacheManager.loadSkuList(mContext, storeType, kindType);
		listener.onSkuList(new IAPResult(IAPResponse.RESPONSE_OK), list);
	}
}
