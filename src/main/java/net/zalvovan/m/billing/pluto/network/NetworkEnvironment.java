/*
 * Connection settings for one endpoint; any field a constructor does not take falls back to POST,
 * UTF-8 and 15000 for both timeouts.
 */
package net.zalvovan.m.billing.pluto.network;

public class NetworkEnvironment {
	public String url = null; // NetworkConnector에서 사용
	public String method = null; // NetworkConnector에서 사용
	public String encoding = null; // NetworkConnector에서 사용
	public int soTimeout; // NetworkConnector에서 사용
	public int connectionTimeout; // NetworkConnector에서 사용

	public NetworkEnvironment(String url) {
		this.url = url;
		this.method = "POST";
		this.encoding = "UTF-8";
		this.soTimeout = 15000;
		this.connectionTimeout = 15000;
	}

	/**
	 * Sets the method while keeping the default encoding and timeouts.
	 */
	public NetworkEnvironment(String url, String method) {
		this.url = url;
		this.method = method;
		this.encoding = "UTF-8";
		this.soTimeout = 15000;
		this.connectionTimeout = 15000;
	}

	/**
	 * No constructor takes the timeouts, so callers change them through the public fields.
	 */
	public NetworkEnvironment(String url, String method, String encoding) {
		this.url = url;
		this.method = method;
		this.encoding = encoding;
		this.soTimeout = 15000;
		this.connectionTimeout = 15000;
	}
}
