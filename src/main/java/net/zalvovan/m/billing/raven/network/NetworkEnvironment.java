package net.zalvovan.m.billing.raven.network;

public class NetworkEnvironment {
	public String url = null; // NetworkThread에서 사용
	public String method = null; // NetworkThread에서 사용
	public String encoding = "UTF-8";
	public int soTimeout = 15000;
	public int connectionTimeout = 15000;

	public NetworkEnvironment(String url, String method) {
		this.url = url;
		this.method = method;
	}
}
