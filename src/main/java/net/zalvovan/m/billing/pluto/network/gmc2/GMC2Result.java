package net.zalvovan.m.billing.pluto.network.gmc2;

public class GMC2Result {
	private int code;
	private String message;

	public GMC2Result(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public boolean isSuccess() {
		return code == 0;
	}

	public String getMessage() {
		return message;
	}
}
