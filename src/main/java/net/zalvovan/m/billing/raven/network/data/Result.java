/*
 * Plain holder that pairs a transaction id with its int result code.
 */
package net.zalvovan.m.billing.raven.network.data;

public class Result {
	public long transactionId;
	public int result;
	
	public Result(long transactionId, int result) {
		this.transactionId = transactionId;
		this.result = result;
	}
}
