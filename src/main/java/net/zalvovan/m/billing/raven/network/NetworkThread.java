package net.zalvovan.m.billing.raven.network;

import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.billing.raven.helper.HttpConnector;

import org.apache.http.impl.client.BasicResponseHandler;
import org.json.JSONObject;

public class NetworkThread {
	private HttpConnector connector = null;
	private NetworkCallback callback = null;
	private ThreadPoolExecutor threadPool = null;

	public NetworkThread(NetworkEnvironment env, ThreadPoolExecutor executor, NetworkCallback cb) {
		this.connector = new HttpConnector(env.url, env.method, env.encoding);
		this.connector.setSoTimeout(env.soTimeout);
		this.connector.setconnectionTimeout(env.connectionTimeout);
		this.threadPool = executor;
		this.callback = cb;
	}

	// JSON body
	public void start(final String content) {
		run(new Request() {
			public String send() throws Exception {
				connector.addHeader("Accept", IAPConsts.HEADER_ACCEPT);
				return connector.execute(new JSONObject(content), new BasicResponseHandler());
			}
		});
	}

	// form parameters
	public void start(final Map<String, String> params) {
		run(new Request() {
			public String send() throws Exception {
				connector.addHeader("Accept", IAPConsts.HEADER_ACCEPT);
				connector.addHeader("Content-Type", IAPConsts.HEADER_CONTENT_TYPE);
				return connector.execute(params, new BasicResponseHandler());
			}
		});
	}

	interface Request {
		String send() throws Exception;
	}

	private void run(final Request request) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				String responseData = null;
				int errCode = 4113; // network error
				try {
					responseData = request.send();
					errCode = 0;
				} catch (Exception e) {
					e.printStackTrace();
				}
				callback.onReceive(errCode, responseData);
			}
		};

		if (this.threadPool == null) {
			new Thread(runnable).start();
		} else {
			this.threadPool.execute(runnable);
		}
	}
}
