package net.zalvovan.m.billing.pluto.refer;

/**
 * IAP 결제후 영수증 정보 인터페이스
 */
public interface NMPurchase {
	
	/**
	 * 마블서버에 위임된 트랜잭션 아이디를 리턴한다.
	 * @return 트랜잭션아이디
	 */
	public long getTransactionId();

	/**
	 * 스토어의 상품번호를 리턴한다.
	 * @return 스토어 상품번호
	 */
	public String getProductId();

	/**
	 * 결제된 실제 금액을 리턴한다.
	 * @return 실제 금액
	 */
	public double getRealAmount();

	/**
	 * 스토어에 위임한 트랜잭션 아이디를 리턴한다
	 * @return 스토어 트랜잭션 아이디
	 */
	public String getTransactionIdOnMarket();

	/**
	 * 결제 여부를 확인하기 위한 서명 리턴
	 * @return 결제 여부 서명
	 */
	public String getSignature();
}
