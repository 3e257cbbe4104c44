/*
 * Runs a web-based payment inside an Activity and also serves as the IIAP entry point that
 * launches it. The caller calls initialize to store the application id, then purchase(activity,
 * itemInfo, transactionId, listener) checks its arguments and starts a new instance of this
 * Activity with the extras "appid", "transactionId" and "itemInfo". In that instance, onCreate
 * builds the WvHelper and reads the extras. It then parses the item JSON, sets the URLs and
 * orientation, encrypts the amount, computes the auth code and posts them to the base URL.
 * HelperListener callbacks report the outcome through IAP.onPurchase and close the Activity; a
 * completed payment is saved with DataManager, where getRemainTransactions loads it and
 * consumeItems removes it.
 */
package net.zalvovan.m.billing.raven.impl.tw;

import static net.zalvovan.m.billing.raven.refer.IAPResult.IAPResponse.EXCEPTION_OCCURE;
import static net.zalvovan.m.billing.raven.refer.IAPResult.IAPResponse.MARKET_ERROR;
import static net.zalvovan.m.billing.raven.refer.IAPResult.IAPResponse.NO_SUPPORTED_API;
import static net.zalvovan.m.billing.raven.refer.IAPResult.IAPResponse.PARAMETER_INVALIDATE;
import static net.zalvovan.m.billing.raven.refer.IAPResult.IAPResponse.PURCHASE_CANCELD;
import static net.zalvovan.m.billing.raven.refer.IAPResult.IAPResponse.RESPONSE_OK;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

import net.zalvovan.m.billing.raven.DataManager;
import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.helper.SimpleCrypto;
import net.zalvovan.m.billing.raven.helper.Utility;
import net.zalvovan.m.billing.raven.helper.WvHelper;
import net.zalvovan.m.billing.pluto.helper.WvHelperListener;
import net.zalvovan.m.billing.raven.impl.PurchaseImpl;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.model.ItemInfomation;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.StoreType;

import org.json.JSONException;

/**
 * CayenneIAP Activity.
 */
public class CayenneIAP extends Activity implements IIAP {

	private static final String TAG = "CayenneIAP"; //!< 디버깅용 TAG

	private String		applicationId;				//!< Application Id
	/**
	 * Zero means missing. Bundle.getLong also returns 0 for an absent key, so an absent id and an
	 * explicit 0 are rejected the same way.
	 */
	private long transactionId;						//!< TransactionId
	private String		itemInfo;					//!< ITemInfo

	private WvHelper		mHelper;				//!< WebView
	private boolean			mLandscape;				//!< WebView의 가로 보기 설정 시 모드
	private HelperListener	mHelperListener;		//!< WebView 리스너
	
	/**
	 * Set from the item JSON's access token only on the success path of purchase; it is posted as
	 * StrMac and becomes the last part of the receipt in onPaymentComplete.
	 */
	private String	strMac;						//!< 해쉬코드
	/**
	 * MD5 of applicationId + product id + transactionId, built by getPaymentAuthValue before the
	 * post and reused as the first part of the receipt.
	 */
	private String mAuthCode;						//!< 아이템 인증 코드	
	/**
	 * Product id from the item JSON, stored in the Purchase built on completion.
	 */
	private String itemId;

	/**
	 * The four URLs start from CayennePayUri defaults and are replaced by non-empty values from
	 * the item JSON in setOptionalConfiguration.
	 */
	private String	mBaseUrl;					//!< 기본 주소
	private String	mSuccUrl;					//!< 성공 주소
	private String	mErrorUrl;					//!< 에러 주소
	private String mNotifyUrl;					//!< Notify Url

	/**
	 * Key handed to SimpleCrypto.DESEncrypt when encrypting the payment amount in encryptText2.
	 */
	private static final String SECURITYKEY = "CHANGEME";			//!< DES 암호화 키

	/**
	 * Pairs a short name with an endpoint URI; setOptionalConfiguration looks entries up by name
	 * through the static getUri.
	 */
	public enum CayennePayUri {
		PAY_AUTH		("Auth", 		"http://payapi.example/PaymentMac.aspx"),
		PAY_VERIFY		("Verify",		"http://payapi.example/TransactionSend.aspx"),
		PAY_SELECT		("Select",		"https://paypage.example/PhonePay/Mobile01.aspx"),
		PAY_SUCCESS		("Success",		"https://paypage.example/PhonePay/Mobile04OK.aspx"),
		PAY_ERROR		("Error",		"https://paypage.example/PhonePay/Mobile04Error.aspx"),
		PAY_NOTI		("Noti", 		"http://billing.example/p/Billing/v1/Service/Notify/cayenne/");
		
		private String name;
		private String uri;

		CayennePayUri(String name, String pUri){
			this.name = name;
			uri = pUri;
		}

		public String getName() {
			return name;
		}

		public String getUri() {
			return uri;
		}
		
		/**
		 * Linear scan comparing getName. For example, "Select" returns PAY_SELECT's URI, while an
		 * unknown name returns the fixed text "UnKnown Error" rather than null, so callers always
		 * get a non-null string.
		 */
		public static String getUri(String name) {
			String ret = "UnKnown Error";
			for(CayennePayUri v : CayennePayUri.values() ){
				if(v.getName().equals(name)){
					ret = v.getUri();
					break;
				}
			}
			return ret;
		}
	}

	/**
	 * @brief IAP Intent로 넘긴 값 체크. AppId와 TransactionIdr는 checkingIntentData(Paramdata)에서 설정된다.
	 * @param paramData 생성 시 전달되어진 값
	 * @return true=정해진 값들이 다 전달 된 경우 false=정해진 값들중 전달되어 지지 않는 값이 있는 경우
	 */
	private boolean checkingIntentData(Bundle paramData) {

		// Only the final else sets true. Checks run in the order appid, transactionId, itemInfo,
		// and only the first failure is logged.
		boolean checkData = false;

		applicationId = paramData.getString("appid");
		transactionId = paramData.getLong("transactionId");
		itemInfo = paramData.getString("itemInfo");

		if (applicationId == null || applicationId.length() == 0) {
			IAP.logIAP(TAG, "Application Id is empty. Close this Activity.");
		}
		else if (0L==transactionId) {
			IAP.logIAP(TAG, "TransactionId Id is empty. Close this Activity.");
		}
		else if (itemInfo == null || itemInfo.length() == 0) {
			IAP.logIAP(TAG, "itemInfo is empty. Close this Activity.");
		}
		else {
			checkData = true;
		}
		return checkData;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		IAP.logIAP(TAG, "Cayenne onCreate");

		super.onCreate(savedInstanceState);

		// Must run before purchase, because purchase calls setUrl and purchaseWithGetData on
		// mHelper.
		prepareActivty();

		Bundle pramaData = this.getIntent().getExtras();
		if( pramaData != null ){
			if( checkingIntentData(pramaData) == true ){
				purchase(transactionId, itemInfo);
			}
			else{
				// Each invalid-input path reports PARAMETER_INVALIDATE with a null Purchase and
				// then closes the Activity.
				IAPResult aResult = new IAPResult(PARAMETER_INVALIDATE);
				IAP.onPurchase(aResult, null);
				onBackPressed();
			}
		}
		else{
			IAPResult aResult = new IAPResult(PARAMETER_INVALIDATE);
			IAP.onPurchase(aResult, null);
			onBackPressed();
		}
	}

	/**
	 * @brief 사전에 필요한 데이타를 셋팅한다.
	 */
	private void prepareActivty() {
		mHelper = new WvHelper(this);
		mHelperListener = new HelperListener();
		// The listener's onInitialize later adds mHelper with addContentView, which is why an
		// empty layout is set as the content view first.
		mHelper.init(this, mHelperListener, true);

		LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));

		//MUST SET ContentView
		setContentView(layout);
	}

	/**
	 * @brief Protraint으로 View 설정
	 */
	private void setPortraitView() {

		OrientationEventListener orientListener = new OrientationEventListener(this) {
			@Override
			public void onOrientationChanged(int orientation) {
			}
		};
		orientListener.enable();
	}

	/**
	 * @brief Url 설정 및 기본 Url 값 정의
	 * @param strBaseUrl 시작 Url
	 * @param strSuccUrl 성공 Url
	 * @param strErrorUrl 실패 Url
	 * @param strNotifyUrl notify Url
	 * @param isLandscape 가로모드 적용 여부
	 */
	private void setOptionalConfiguration(String strBaseUrl, String strSuccUrl, String strErrorUrl, String strNotifyUrl, boolean isLandscape){

		// Defaults are assigned first so that a null or empty value from the item JSON leaves the
		// default in place.
		mBaseUrl = CayennePayUri.getUri(CayennePayUri.PAY_SELECT.getName());
		mSuccUrl = CayennePayUri.getUri(CayennePayUri.PAY_SUCCESS.getName());
		mErrorUrl = CayennePayUri.getUri(CayennePayUri.PAY_ERROR.getName());
		mNotifyUrl = CayennePayUri.getUri(CayennePayUri.PAY_NOTI.getName());

		IAP.logIAP(TAG,"mLandscape = "+mLandscape);
		mLandscape = isLandscape;
		
		if(mLandscape){
			// The SDK_INT >= 9 guard exists because the SENSOR_LANDSCAPE and SENSOR_PORTRAIT
			// constants were added in API level 9.
			if (Build.VERSION.SDK_INT >= 9)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}else{
			if (Build.VERSION.SDK_INT >= 9)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}

		if (strBaseUrl != null && strBaseUrl.length() > 0)
			mBaseUrl = strBaseUrl;

		if (strSuccUrl != null && strSuccUrl.length() > 0)
			mSuccUrl = strSuccUrl;

		if (strErrorUrl != null && strErrorUrl.length() > 0)
			mErrorUrl = strErrorUrl;
		
		if (strNotifyUrl != null && strNotifyUrl.length() > 0)
			mNotifyUrl = strNotifyUrl;

		// Only the error and success URLs go to the helper here; the base URL is passed later to
		// purchaseWithGetData.
		mHelper.setUrl(null, mErrorUrl, mSuccUrl);
	}

	/**
	 * @brief Cayenne IAP 요청
	 * @param transactionId 고유 키 값
	 * @param itemInfo 구매 아이템 정보
	 */
	private void purchase(long transactionId, String itemInfo) {

		setPortraitView();

		ItemInfomation itemInfo_ = new ItemInfomation();
		ItemInfomation.Cayenne cayenne;
		try {
			cayenne = itemInfo_.new Cayenne(itemInfo);
		} catch (JSONException e) {
			// A JSON parse failure ends the flow before any URL or orientation is configured.
			IAPResult result = new IAPResult(PARAMETER_INVALIDATE);
			IAP.onPurchase(result, null);
			onBackPressed();
			return;
		}
		
		setOptionalConfiguration(cayenne.getBaseUrl(), cayenne.getSuccUrl(), 
				cayenne.getErrorUrl(), cayenne.getNotifyUrl(), cayenne.isLandscape());

		// Returns an empty string if encryption fails, which the length check below treats as a
		// failure.
		String encAmount = encryptText2(cayenne.getAmount());

		// Product id is read from the app's manifest metadata, not from the item JSON.
		String productId = Utility.getMetaData(this, "net.zalvovan.m.billing.raven.tw.cayenne.product");

		// Short-circuit order matters: getPaymentAuthValue runs and sets mAuthCode only when the
		// product id and encrypted amount are non-empty. Any failure here reports
		// EXCEPTION_OCCURE.
		if(productId == null || productId.length() <= 0 || encAmount.length() <= 0 || getPaymentAuthValue(applicationId, productId, transactionId) != true){
			IAP.onPurchase(new IAPResult(EXCEPTION_OCCURE), null);
			onBackPressed();
		}
		else{
			HashMap<String, String> postData = null;

			IAP.logIAP(TAG,"GO StrMac : ****");
			IAP.logIAP(TAG,"GO AuthCode : ****");
			IAP.logIAP(TAG,"GO CashPoint : "+encAmount);

			itemId = cayenne.getProductId();
			strMac = cayenne.getAccessToken();

			// The form carries three fields: the item's access token, the MD5 auth code and the
			// DES-encrypted amount.
			postData = new HashMap<String, String>();
			postData.put("StrMac", strMac);
			postData.put("AuthCode", mAuthCode);
			postData.put("CashPoint", encAmount);

			mHelper.purchaseWithGetData(mBaseUrl, postData);
		}
	}

	@Override
	protected void onResume() {
		// Reapplies the orientation chosen in setOptionalConfiguration each time the Activity
		// resumes; before configuration mLandscape is false, so portrait is requested.
		if(mLandscape)
		{
			if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
			{
				if (Build.VERSION.SDK_INT >= 9)
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		}
		else
		{
			if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
			{
				if (Build.VERSION.SDK_INT >= 9)
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
		}
		super.onResume();
	}

	@Override
	protected void finalize() throws Throwable {
		IAP.logIAP(TAG, "CayenneIAP finalize");
		super.finalize();
	}

	/**
	 * @brief Key 입력 체크
	 * @param keyCode 입력 된 키 코드
	 * @param event 입력 된 키 이벤트
	 * @return true=처리 한 경우 false=처리 안한경우
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is treated as a user cancellation: PURCHASE_CANCELD is reported, and returning true
		// consumes the key event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			IAP.logIAP(TAG, "Back Key Event");
			IAP.onPurchase(new IAPResult(PURCHASE_CANCELD), null);
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * @brief 결재 금액을 DES로 암호화한다. 실패 시 빈 문자열을 반환한다.
	 */
	public String encryptText2(String message) {
		String encText = "";
		try {
			// Any exception from encryption is swallowed, so the caller sees only the empty
			// string.
			encText = SimpleCrypto.DESEncrypt(SECURITYKEY, message);
		} catch (Exception e) {
		}

		return encText;
	}

	/**
	 * @brief 결재에 필요한 authcode 값 설정
	 * @param pApplicationId 애플리케이션 아이디
	 * @param pPid 상품 코드
	 * @param pTransactionId 고유 키 값
	 * @return true=authcode 생성 성공 false=authcode가 비어 있는 경우
	 */
	private boolean getPaymentAuthValue(String pApplicationId, String pPid, long pTransactionId) {
		boolean retValue = false;

		// Parts are joined without separators; appId "a1", product "p9" and transaction 42 hash
		// the string "a1p942".
		StringBuilder strTemp = new StringBuilder();
		strTemp.append(pApplicationId);
		strTemp.append(pPid);
		strTemp.append(Long.toString(pTransactionId));
		
		mAuthCode = Utility.generateMD5Encoding(strTemp.toString());

		if (mAuthCode != null && mAuthCode.length() != 0) {
			retValue = true;
			IAP.logIAP(TAG, "Auth value : ****");
		} else {
			retValue = false;
			IAP.logIAP(TAG, "Auth code is empty. Close this Activity.");
		}
		return retValue;
	}

	/**
	 * @brief WebView 리스너
	 */
	private class HelperListener implements WvHelperListener{

		/**
		 * @brief 초기화 시
		 * @param nResponse WebView 전달 값
		 * @param strMsg 메시지
		 */
		@Override
		public void onInitialize(WvHelperResponse nResponse, String strMsg) {
			IAP.logIAP(TAG,"Payment init " + nResponse.getResponse() + "|" + nResponse.getMessage());
			addContentView(mHelper, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		}

		/**
		 * @brief 결재 중 에러 발생 했을 때
		 * @param nResponse WebView 전달 값
		 * @param strMsg 메시지
		 */
		@Override
		public void onPaymentError(WvHelperResponse nResponse, String strMsg) {
			IAP.logIAP(TAG, "Payment Error " + nResponse.getResponse() + "|" + nResponse.getMessage());

			// The helper is disposed before the result is reported and the Activity closes.
			mHelper.dispose();
			IAPResult response = null;
			// Only PAYMENT_CANCEL maps to a cancellation; every other response becomes
			// MARKET_ERROR.
			if (nResponse == WvHelperResponse.PAYMENT_CANCEL){
				response = new IAPResult(PURCHASE_CANCELD);
			}
			else {
				// Text after the first '=' in strMsg is URL-decoded as UTF-8 and used as the
				// message, so "code=Bad%20Card" gives "Bad Card". If there is no '=', the '=' is
				// the first character, or decoding fails, MARKET_ERROR's default message is kept.
				String resMsg = MARKET_ERROR.getMessage();
				int idx = strMsg.indexOf("=");
				if(idx > 0){
					String param = strMsg.substring(idx+1, strMsg.length());
					try {
						resMsg = URLDecoder.decode(param, "utf-8");
					} catch (Exception e) {
					}
				}

				response = new IAPResult(MARKET_ERROR.getResponse(),resMsg);
			}

			IAP.onPurchase(response, null);
			onBackPressed();
		}

		/**
		 * @brief 결재 완료 시
		 * @param nResponse WebView 전달 값
		 * @param strMsg 메시지
		 */
		@Override
		public void onPaymentComplete(WvHelperResponse nResponse, String strMsg) {
			IAP.logIAP(TAG,"Payment Complete " + nResponse.getResponse() + "|" + nResponse.getMessage());

			mHelper.dispose();

			IAPResult iapResult = new IAPResult(RESPONSE_OK);

			String strTid_ = String.valueOf(transactionId);

			// The receipt is authCode|transactionId|strMac, for example "A|42|M", and its
			// signature is the MD5 of that exact string.
			StringBuilder strTemp = new StringBuilder();
			strTemp.append(mAuthCode);
			strTemp.append("|");
			strTemp.append(strTid_);
			strTemp.append("|");
			strTemp.append(strMac);

			String receiptData = strTemp.toString();
			String receiptSignature = Utility.generateMD5Encoding(receiptData);

			Purchase twPurchase = new PurchaseImpl(getStoreType().getType(), applicationId, transactionId, itemId, strTid_,
					itemInfo, receiptData, receiptSignature);

			// Saved before reporting so the purchase stays retrievable through
			// getRemainTransactions until consumeItems removes it.
			saveTransaction(twPurchase);

			IAP.onPurchase(iapResult, twPurchase);
			onBackPressed();
		}

		/**
		 * @brief 결재 끝났을 시
		 * @param nResponse WebView 전달 값
		 * @param strMsg 메시지
		 */
		@Override
		public void onPaymentFinish(WvHelperResponse nResponse, String strMsg) {
			// Only logs; closing and reporting happen in onPaymentComplete or onPaymentError.
			IAP.logIAP(TAG,"Payment Finished " + nResponse.getResponse() + "|" + nResponse.getMessage());
		}
	}

	private void saveTransaction(Purchase purchase) {
		// Uses the application context for storage rather than this Activity.
		Context context = this.getApplicationContext();
		DataManager.saveTransaction(context, purchase);
	}
	
	@Override
	public StoreType getStoreType() {
		return StoreType.Cayenne;
	}

	@Override
	public void initialize(Context context, String applicationId, OnInitializeListener initListener) {

		// A null or empty id reports PARAMETER_INVALIDATE without storing it. The listener is
		// called synchronously in both cases, and the stored id is what purchase later puts into
		// the "appid" extra.
		IAPResult result;
		if( applicationId == null ){
			result = new IAPResult(PARAMETER_INVALIDATE);
		}
		else if( applicationId.length() == 0 ){
			result = new IAPResult(PARAMETER_INVALIDATE);
		}
		else{
			this.applicationId = applicationId;
			result = new IAPResult(RESPONSE_OK);
		}

		initListener.onInitialize(result);
	}

	@Override
	public void getRemainTransactions(Context context, OnGetRemainTransactionsListener transactionsListsner) {

		// Always reports RESPONSE_OK together with whatever DataManager returns.
		IAPResult result = new IAPResult(RESPONSE_OK);;
		List<Purchase> purchases = DataManager.loadTransactions(context);
		transactionsListsner.onGetRemainTransactions(result, purchases);

	}

	@Override
	public void purchase(Activity activity, long transactionId, String productId, OnPurchaseListener purchaseListener) {
		// The product-id overload reports NO_SUPPORTED_API through the static IAP.onPurchase.
		IAP.onPurchase(new IAPResult(NO_SUPPORTED_API), null);
	}
	
	@Override
	public void purchase(Activity activity, String itemInfo, long transactionId, OnPurchaseListener purchaseListener) {
		IAPResult result = null;
		// Checks transactionId and itemInfo here; the application id is checked only by
		// checkingIntentData in the launched Activity.
		if( 0 == transactionId ){
			result = new IAPResult(PARAMETER_INVALIDATE);
		}
		else if( itemInfo == null || itemInfo.length() == 0 ){
			result = new IAPResult(PARAMETER_INVALIDATE);
		}

		if( result != null ){
			IAP.onPurchase(result, null);
		}else{
			// The started Activity is a separate instance, so state reaches it only through these
			// three extras.
			Intent cayenneActivity = new Intent(activity, CayenneIAP.class);
			cayenneActivity.putExtra("appid", applicationId);
			cayenneActivity.putExtra("transactionId", transactionId);
			cayenneActivity.putExtra("itemInfo", itemInfo);
			activity.startActivity(cayenneActivity);
		}
	}

	
	@Override
	public void consumeItems(Context context, List<Purchase> purchases, OnConsumeItemsListener consumeListsner) {
		
		// Removes the given purchases from storage and then reports RESPONSE_OK regardless of the
		// removal's outcome.
		DataManager.removeTransactions(context, purchases);
		
		IAPResult result = new IAPResult(RESPONSE_OK);
		consumeListsner.onConsumeItems(result);
	}
}
