package net.zalvovan.m.billing.raven.impl.kr.tstore;

/**
 * The T store plugin's answer: {"api_version","identifier","method","result":{code,message,txid,receipt,product}}
 */
public class Response {
	public Result result;

	public static class Result {
		public String code;
		public String message;
		public String txid;
		public String receipt;
		public Object product;
	}
}
