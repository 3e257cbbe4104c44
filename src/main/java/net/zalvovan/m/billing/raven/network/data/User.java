/*
 * Carries the identity that the request builders copy into their JSON bodies. Every constructor
 * sets token and accountSeq, and billingAccount and userPhoneNumber are set only by the longer
 * constructors or by the setters.
 */
package net.zalvovan.m.billing.raven.network.data;

public class User {
	public long token;
	public long accountSeq;
	public String billingAccount;
	public String userPhoneNumber;

	/**
	 * Copies only token and accountSeq, so the new object's billingAccount and userPhoneNumber
	 * stay null until their setters run.
	 */
	public User(User user) {
		this.token = user.token;
		this.accountSeq = user.accountSeq;
	
	}

	public User(long token) {
		this.token = token;
		this.accountSeq = 0;
	}

	public User(long token, long accountSeq) {
		this.token = token;
		this.accountSeq = accountSeq;
	}

	public User(long token, long accountSeq, String phoneNumber) {
		this.token = token;
		this.accountSeq = accountSeq;
		this.userPhoneNumber = phoneNumber;
	}

	public User(long token, long accountSeq, String billingAccount, String phoneNumber) {
		this.token = token;
		this.accountSeq = accountSeq;
		this.billingAccount = billingAccount;
		this.userPhoneNumber = phoneNumber;
	}

	public void setBillingAccount(String billingAccount) {
		this.billingAccount = billingAccount;
	}
	
	public void setUserPhoneNumber(String phoneNumber) {
		this.userPhoneNumber = phoneNumber;
	}

}
