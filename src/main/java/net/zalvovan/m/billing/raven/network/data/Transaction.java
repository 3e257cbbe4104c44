/*
 * Pairs a market item id with a receiving account and sets isPresent from that account once, in
 * the constructor: receiverAccountSeq 0 gives false and any other value, such as 12, gives true.
 * Changing the field later does not update isPresent.
 */
package net.zalvovan.m.billing.raven.network.data;

public class Transaction {
	public String itemId;
	public long receiverAccountSeq;

	public boolean isPresent;

	public Transaction(String itemId, long receiverAccountSeq) {
		this.itemId = itemId;
		this.receiverAccountSeq = receiverAccountSeq;

		if (receiverAccountSeq == 0) {
			isPresent = false;
		} else {
			isPresent = true;
		}
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append("isPresent: ");
		sb.append(isPresent ? "true" : "false");

		sb.append(" itemId: ");
		sb.append(itemId);

		sb.append(" receiverAccountSeq: ");
		sb.append(receiverAccountSeq);

		return sb.toString();
	}

}
