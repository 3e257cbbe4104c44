/*
 * Plain holder that pairs an int error type with a string code.
 */
package net.zalvovan.m.billing.raven.network.data;

public class ErrorData {
	public int type;
	public String code;
	
	public ErrorData() {
	}
	
	public ErrorData(int type, String code) {
		this.type = type;
		this.code = code;
	}
}
