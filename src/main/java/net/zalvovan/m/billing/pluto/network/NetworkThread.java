/*
 * Runs one HTTP exchange per start call away from the caller's thread, on the given pool or on a
 * new thread when the pool is null. Each start variant adds headers to the one shared connector,
 * executes it with a body string or a parameter map, and then calls the callback from that
 * background thread. The error code is 0 on success; if any Exception is thrown, it stays 4113 and
 * the response is null.
 */
package net.zalvovan.m.billing.pluto.network;

import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.impl.client.BasicResponseHandler;

public class NetworkThread {
	/**
	 * Shared by every start call on this instance, including runs executing on different pool
	 * threads at the same time.
	 */
	private NetworkConnector connector = null;
	private NetworkCallback callback = null;
	private ThreadPoolExecutor threadPool = null;

	public NetworkThread(NetworkEnvironment env, ThreadPoolExecutor executor, NetworkCallback cb) {
		this.connector = new NetworkConnector(env);
		this.threadPool = executor;
		this.callback = cb;
	}

	public void start(final String content) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				String responseData = null;
				int errCode = 4113; // network error
				try {
					connector.addHeader("Accept", NetworkConsts.HEADER_ACCEPT);
					connector.addHeader("Content-Type", NetworkConsts.HEADER_CONTENT_TYPE);

					responseData = connector.execute(content);
					// Set only after execute returns, so a thrown exception leaves the 4113
					// default in place.
					errCode = 0;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs on the worker thread outside the try, so an exception thrown by the
				// callback itself is not caught here.
				callback.onReceive(errCode, responseData);
			}
		};

		// Without a pool, each call gets its own new thread with no limit; with a pool, execute
		// can throw when the pool is saturated.
		if (this.threadPool == null) {
			Thread thread = new Thread(runnable);
			thread.start();
		} else {
			this.threadPool.execute(runnable);
		}
	}

	/**
	 * Sends the caller's Accept value and sets no Content-Type, unlike the one-argument form.
	 */
	public void start(final String content, final String accept) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				String responseData = null;
				int errCode = 4113; // network error
				try {
					connector.addHeader("Accept", accept);

					responseData = connector.execute(content);
					errCode = 0;
				} catch (Exception e) {
					e.printStackTrace();
				}
				callback.onReceive(errCode, responseData);
			}
		};

		if (this.threadPool == null) {
			Thread thread = new Thread(runnable);
			thread.start();
		} else {
			this.threadPool.execute(runnable);
		}
	}

	public void start(final Map<String, String> params) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				String responseData = null;
				int errCode = 4113; // network error
				try {
					connector.addHeader("Accept", NetworkConsts.HEADER_ACCEPT);
					connector.addHeader("Content-Type", NetworkConsts.HEADER_CONTENT_TYPE);

					// Passed to the connector together with the parameter map to produce the
					// response string.
					BasicResponseHandler handler = new BasicResponseHandler();
					System.out.println("params: " + params.size());
					System.out.println("params: " + params.toString());

					responseData = connector.execute(params, handler);
					errCode = 0;
				} catch (Exception e) {
					e.printStackTrace();
				}
				callback.onReceive(errCode, responseData);
			}
		};

		if (this.threadPool == null) {
			Thread thread = new Thread(runnable);
			thread.start();
		} else {
			this.threadPool.execute(runnable);
		}
	}

	public void start(final Map<String, String> params, final String accept) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				String responseData = null;
				int errCode = 4113; // network error
				try {
					connector.addHeader("Accept", accept);

					BasicResponseHandler handler = new BasicResponseHandler();
					responseData = connector.execute(params, handler);
					errCode = 0;
				} catch (Exception e) {
					e.printStackTrace();
				}
				callback.onReceive(errCode, responseData);
			}
		};

		if (this.threadPool == null) {
			Thread thread = new Thread(runnable);
			thread.start();
		} else {
			this.threadPool.execute(runnable);
		}
	}
}
