/*
 * Abstract base for game server requests, keeping the URL, request content, response text and
 * response code.
 */
package net.zalvovan.m.billing.raven.network.request;

import java.util.concurrent.ThreadPoolExecutor;

public abstract class GameServerRequest {
	protected String url;
	/**
	 * Starts at -1 until a subclass sets it.
	 */
	protected int resCode = -1;
	protected String content;
	protected String response;
	
	abstract public boolean send(ThreadPoolExecutor threadPool);
	
	abstract protected void requestFinished();
	
}
