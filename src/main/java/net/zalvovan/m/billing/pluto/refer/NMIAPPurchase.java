package net.zalvovan.m.billing.pluto.refer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IAP 결제에 대한 정보 클래스 
 */
public class NMIAPPurchase implements NMPurchase{
	
	private static final String KEY_TRANACTIONID = "transactionId";
	private static final String KEY_ITEMID = "productId";
	private static final String KEY_REAL_AMOUNT = "realAmount";
	private static final String KEY_TRANACTIONID_ONMARKET = "transactionIdOnMarket";
	private static final String KEY_SIGNATURE = "signature";
	
	long transactionId;
	String productId;
	double realAmount;
	String transactionIdOnMarket;
	String signature;
	
	public NMIAPPurchase() {
		
	}
	
	/**
	 * 생성자.
	 */
	public NMIAPPurchase(long transactionId, String itemId, double realAmount, String transactionIdOnMarket, String signature) {
		this.transactionId = transactionId;
		this.productId = itemId;
		this.realAmount = realAmount;
		this.transactionIdOnMarket = transactionIdOnMarket;
		this.signature = signature;
	}
	
	/**
	 * json data로 객체를 생성하는 생성자.
	 * @param jsonObj json data
	 */
	public NMIAPPurchase(JSONObject jsonObj) {
		try {
			this.transactionId = jsonObj.getLong(KEY_TRANACTIONID);
			this.productId = jsonObj.getString(KEY_ITEMID);
			this.realAmount = jsonObj.getDouble(KEY_REAL_AMOUNT);
			this.transactionIdOnMarket = jsonObj.getString(KEY_TRANACTIONID_ONMARKET);
			this.signature = jsonObj.optString(KEY_SIGNATURE);
		} catch (JSONException e) {			
		}
	}

	/**
	 * 마블서버에 위임된 트랜잭션 아이디를 리턴한다.
	 * @return 트랜잭션아이디
	 */
	@Override
	public long getTransactionId() {
		return transactionId;
	}

	/**
	 * 스토어의 상품번호를 리턴한다.
	 * @return 스토어 상품번호
	 */
	@Override
	public String getProductId() {
		return productId;
	}

	/**
	 * 결제된 실제 금액을 리턴한다.
	 * @return 실제 금액
	 */
	@Override
	public double getRealAmount() {
		return realAmount;
	}

	/**
	 * 스토어에 위임한 트랜잭션 아이디를 리턴한다
	 * @return 스토어 트랜잭션 아이디
	 */
	@Override
	public String getTransactionIdOnMarket() {
		return transactionIdOnMarket;
	}
	
	/**
	 * 결제 여부를 확인하기 위한 서명 리턴
	 * @return 서명
	 */
	@Override
	public String getSignature() {
		return signature;
	}
	
	/**
	 * 객체의 JSONObject 로 리턴한다.
	 * @param purchase NMPurchase 데이터
	 * @return json data
	 * @throws JSONException
	 */
	public static JSONObject getJSONObject(NMPurchase purchase) throws JSONException {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put(KEY_TRANACTIONID, purchase.getTransactionId());
		jsonObj.put(KEY_ITEMID, purchase.getProductId());
		jsonObj.put(KEY_REAL_AMOUNT, purchase.getRealAmount());
		jsonObj.put(KEY_TRANACTIONID_ONMARKET, purchase.getTransactionIdOnMarket());
		jsonObj.put(KEY_SIGNATURE, purchase.getSignature());
		return jsonObj;
	}
}
