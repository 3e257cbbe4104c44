package net.zalvovan.m.billing.neptune.refer;

/**
 * 인앱 결제 관련 구매 정보 인터페이스
 */
public interface NMPurchase
{
	/**
	 * 인앱 결제 트랜잭션 ID 반환 메소드
	 * @return 인앱 결제 트랜잭션 ID
	 * @see
	 */
	public long getTransactionId(); 
	
	/**
	 * 인앱 결제 상품 아이디 반환 메소드
	 * @return 인앱 결제 상품 아이디
	 * @see
	 */
	public String getProductId(); 
	
	/**
	 * 인앱 결제 기축 통화 반환 메소드
	 * @return 인앱 결제 기축 통화
	 * @see
	 */
	public double getRealAmount(); 
	
	/**
	 * 마켓 결제 시 발급받은 트랜잭션 ID 반환 메소드
	 * @return 마켓 결제 시 발급받은 트랜잭션 ID
	 * @see
	 */
	public String getTransactionIdOnMarket(); 
	
	/**
	 * 인앱 결제 시 생성된 서명 반환 메소드
	 * @return 결제 시 생성된 서명
	 * @see
	 */
	public String getSignature(); 
}
