/*
 * Sends a string body to a configured URL by HTTP POST with the Apache HTTP client and returns the
 * response body as text. URL, method, encoding, headers and timeouts come from the superclass;
 * execute applies the timeouts to a fresh client each call and sends the POST built by
 * makeHttpPostRequest.
 */
package net.zalvovan.m.billing.pluto.network;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Set;

import net.zalvovan.m.billing.pluto.helper.HttpConnector;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class NetworkConnector extends HttpConnector {
	/**
	 * Holds the last request built by execute; stays null until a POST runs.
	 */
	protected HttpUriRequest request = null;

	/**
	 * @param url
	 *            URL
	 */
	public NetworkConnector(String url) {
		super(url);
	}

	/**
	 * @param url
	 *            URL
	 * @param method
	 *            Method
	 */
	public NetworkConnector(String url, String method) {
		super(url, method);
	}

	/**
	 * @param url
	 *            URL
	 * @param method
	 *            Method
	 * @param encoding
	 *            Encoding
	 */
	public NetworkConnector(String url, String method, String encoding) {
		super(url, method, encoding);
	}

	public NetworkConnector(NetworkEnvironment env) {
		super(env.url, env.method, env.encoding);
		// Keeps the environment's timeouts so execute can apply them to each new client.
		this.setSoTimeout(env.soTimeout);
		this.setconnectionTimeout(env.connectionTimeout);
	}
	
	/**
	 * Sends the given body; only POST is supported, other methods return null.
	 * 
	 * @param params
	 * @throws Exception
	 */
	public String execute(String params) throws Exception {

		DefaultHttpClient httpClient = new DefaultHttpClient();

		HttpParams httpParams = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams,
				this.connectionTimeout);
		HttpConnectionParams.setSoTimeout(httpParams, this.soTimeout);
		
		String strResponse = null;
		
		// The comparison is case-sensitive, so "post" sends nothing and returns null.
		if (this.method.equals("POST")) {
			request = makeHttpPostRequest(params);

			BasicResponseHandler handler = new BasicResponseHandler();
			// BasicResponseHandler returns the body as a string and throws for status codes of 300
			// and above.
			strResponse = httpClient.execute(request, handler);
		}

		return strResponse;
	}
	
	/**
	 * @param params
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	protected HttpPost makeHttpPostRequest(String params) throws UnsupportedEncodingException {

		HttpPost request = new HttpPost(this.url);

		// Set Header
		Set<String> keySet = this.headers.keySet();

		// A key with several values adds one header per value, in list order.
		for (String key : keySet) {
			List<String> values = this.headers.get(key);

			for (String value : values) {
				request.addHeader(key, value);
			}
		}

		// An unsupported encoding name throws UnsupportedEncodingException here.
		StringEntity entity = new StringEntity(params, encoding);
		request.setEntity(entity);

		return request;
	}
}
