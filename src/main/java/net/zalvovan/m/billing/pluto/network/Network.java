/*
 * Hands billing requests to a shared background thread pool. Each send method refuses a null
 * callback, builds one request object, gives it its parameters and passes it the pool. Results
 * arrive only through the callback, and the boolean return says only whether the request was
 * handed off.
 */
package net.zalvovan.m.billing.pluto.network;

import android.content.Context;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.zalvovan.m.billing.pluto.network.callback.OnEnvironmentCallback;
import net.zalvovan.m.billing.pluto.network.callback.OnProfileCallback;
import net.zalvovan.m.billing.pluto.network.callback.OnSkuListCallback;
import net.zalvovan.m.billing.pluto.network.request.EnvironmentRequest;
import net.zalvovan.m.billing.pluto.network.request.ProfileRequest;
import net.zalvovan.m.billing.pluto.network.request.SkuListRequest;

public class Network {
	/**
	 * Holds at most 16 waiting tasks. Once the 2 core threads are busy and the queue is full, the
	 * pool grows to 8 threads; past that, execute throws RejectedExecutionException under the
	 * default policy.
	 */
	private ArrayBlockingQueue<Runnable> queue = null;
	private ThreadPoolExecutor threadPool = null; 
	
	public Network(Context context) {
		queue = new ArrayBlockingQueue<Runnable>(16);
		// Threads beyond the 2 core threads exit after 10 seconds idle.
		threadPool = new ThreadPoolExecutor(2, 8, 10, TimeUnit.SECONDS, queue);
	}

	public boolean sendEnvironment(String url, String userCN, String userID, String appid, int version, OnEnvironmentCallback callback) {
		if(callback == null) {
			return false;
		}

		EnvironmentRequest req = new EnvironmentRequest(url, callback);
		req.setParameters(userCN, userID, appid, version);
		req.send(threadPool);
		return true;
	}

	public boolean sendProfile(String url,
							String encKey,
							OnProfileCallback callback) {
		if(callback == null) {
			return false;
		}

		ProfileRequest req = new ProfileRequest(url, callback);
		req.setParameters(encKey);
		req.send(threadPool);
		return true;
	}

	public boolean sendSkuList(String url,
							String nation,
							String appid,
							String language,
							String stateCd,
							int rowPerPageCount,
							int pageIndex,
							OnSkuListCallback callback) {
		if(callback == null) {
			return false;
		}

		SkuListRequest req = new SkuListRequest(url, callback);
		req.setParameters(nation, appid, language, stateCd, rowPerPageCount, pageIndex);
		req.send(threadPool);
		return true;
	}
}
