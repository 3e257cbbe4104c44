package net.zalvovan.core;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * SDK 의 HTTP client
 */
public class NMHttpClient extends DefaultHttpClient
{
	public NMHttpClient()
	{
		super();
	}
}
