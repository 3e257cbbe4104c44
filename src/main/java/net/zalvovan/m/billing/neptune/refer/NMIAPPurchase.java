package net.zalvovan.m.billing.neptune.refer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 인앱 결제 정보
 * </pre>
 * @see
 */
public class NMIAPPurchase implements NMPurchase {
	
	/** JSONObject get productId key */
	private static final String KEY_ITEMID = "productId";
	
	/** JSONObject get transactionId key */
	private static final String KEY_TRANACTIONID = "transactionId";
	
	/** JSONObject get realAmount key */
	private static final String KEY_REAL_AMOUNT = "realAmount";
	
	/** JSONObject get transactionIdOnMarket key */
	private static final String KEY_TRANACTIONID_ONMARKET = "transactionIdOnMarket";
	
	/** JSONObject get signature key */
	private static final String KEY_SIGNATURE = "signature";
	
	/** 제품 ID */
	String productId;
	
	/** 트랜잭션 ID */
	long transactionId;
	
	/** 실제 결제 기축 통화 */
	double realAmount;
	
	/** 마켓에서의 트랜잭션 ID */
	String transactionIdOnMarket;
	
	/** 인앱 결제 서명 */
	String signature;
	
	
	/**
	 * 생성자.
	 * @see
	 */
	public NMIAPPurchase()
	{
	}

	/**
	 * 생성자.
	 * @param transactionId 트랜잭션 ID
	 * @param productId 제품 이름
	 * @param realAmount 실제 결제 금액
	 * @param transactionIdOnMarket 마켓 트랜잭션 ID
	 * @param signature 인앱 결제 서명
	 * @see
	 */
	public NMIAPPurchase(long transactionId, String productId, double realAmount, 
			String transactionIdOnMarket, String signature) 
	{
		this.transactionId = transactionId;
		this.productId = productId;
		this.realAmount = realAmount;
		this.transactionIdOnMarket = transactionIdOnMarket;
		this.signature = signature;
	}

	/**
	 * 생성자.
	 * @param jsonObject JSON 객체
	 * @see
	 */
	public NMIAPPurchase( JSONObject jsonObject )
	{
		try {
			this.transactionId 			= jsonObject.getLong( KEY_TRANACTIONID );
			this.productId 				= jsonObject.getString( KEY_ITEMID );
			this.realAmount 			= jsonObject.getDouble( KEY_REAL_AMOUNT );
			this.transactionIdOnMarket 	= jsonObject.getString( KEY_TRANACTIONID_ONMARKET );
			this.signature 				= jsonObject.optString( KEY_SIGNATURE );
		}
		catch ( JSONException e ) {}
	}
	
	/* (non-Javadoc)
	 * @see net.zalvovan.m.billing.neptune.refer.NMPurchase#getTransactionId()
	 */
	@Override
	public long getTransactionId() {
		return transactionId;
	}
	
	/* (non-Javadoc)
	 * @see net.zalvovan.m.billing.neptune.refer.NMPurchase#getProductId()
	 */
	@Override
	public String getProductId() {
		return productId;
	}
	
	/* (non-Javadoc)
	 * @see net.zalvovan.m.billing.neptune.refer.NMPurchase#getRealAmount()
	 */
	@Override
	public double getRealAmount() {
		return realAmount;
	}
	
	/* (non-Javadoc)
	 * @see net.zalvovan.m.billing.neptune.refer.NMPurchase#getTransactionIdOnMarket()
	 */
	@Override
	public String getTransactionIdOnMarket() {
		return transactionIdOnMarket;
	}
	
	/* (non-Javadoc)
	 * @see net.zalvovan.m.billing.neptune.refer.NMPurchase#getSignature()
	 */
	@Override
	public String getSignature() {
		return signature;
	}

	/**
	 * NMPurchase 객체로 부터 JSON 객체를 반환하는 메소드
	 * @param iapPurchase 구매 정보 객체
	 * @return JSON 객체
	 * @throws JSONException incase of failure to parse JSON
	 * @see
	 */
	public static JSONObject getJSONObject( NMPurchase iapPurchase ) 
			throws JSONException 
	{
		JSONObject jsonObject = new JSONObject();
		
		jsonObject.put( KEY_TRANACTIONID, iapPurchase.getTransactionId() );
		jsonObject.put( KEY_ITEMID, iapPurchase.getProductId() );
		jsonObject.put( KEY_REAL_AMOUNT, iapPurchase.getRealAmount() );
		jsonObject.put( KEY_TRANACTIONID_ONMARKET, iapPurchase.getTransactionIdOnMarket() );
		jsonObject.put( KEY_SIGNATURE, iapPurchase.getSignature() );
		
		return jsonObject;
	}
}
