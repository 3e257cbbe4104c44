/*
 * Header values that NetworkThread sends by default: a JSON content type and an Accept of
 * anything.
 */
package net.zalvovan.m.billing.pluto.network;

public class NetworkConsts {
	/** Content-Type, Accept Header values */
	public static final String HEADER_CONTENT_TYPE = "application/json";
	public static final String HEADER_ACCEPT = "*/*";
	
}
