/*
 * Holds the string keys and header values that the billing requests share, so that a request
 * builder and the parser of its reply use one spelling. The camelCase names are keys inside the
 * JSON bodies that ConsumeRequest and InitializeRequest build, and resCode and transactionId are
 * also read back from their replies. The upper-case names match fields of the reply that
 * SkuVerRequest parses. Changing a value here changes what every class using it sends or expects.
 */
package net.zalvovan.m.billing.raven.network;

public class IAPConsts {

	/**
	 * Header values for HTTP requests, kept next to the parameter keys.
	 */
	public static final String HEADER_ACCEPT = "*/*";
	public static final String HEADER_CONTENT_TYPE = "application/x-www-form-urlencoded";
	
	// parameter names in request data 
	public static final String PARAM_REQ_GAME_CD 				= "gameCode";
	
	/**
	 * Request-side keys; in the shown builders each one becomes a field inside the purchaseReq or
	 * purchasesReq object.
	 */
	public static final String PARAM_USER_PHONE_NUMBER 	= "userPhoneNumber";
	public static final String PARAM_BILLING_ACCOUNT 		= "billingAccount";
	public static final String PARAM_MARKET_ITEMID 			= "marketItemId";
	public static final String PARAM_RECEIVER_ACCOUNTSEQ	= "targetAccountSeq";
	public static final String PARAM_TRANSACTIONID 			= "transactionId";
	/**
	 * Key of the array in which ConsumeRequest sends one object per transaction id.
	 */
	public static final String PARAM_TRAMSACTIONIDS 		= "transactionIds";
	public static final String PARAM_RATE 						= "rate";
	
	public static final String PARAM_RESULT 					= "result";
	
	/**
	 * Both JSON request parsers require this key; a reply without it counts as a failed parse and
	 * reaches the callback as -999.
	 */
	public static final String PARAM_RSCODE 					= "resCode";
	public static final String PARAM_TOKEN 						= "token";
	public static final String PARAM_ACCOUNTSEQ 			= "accountSeq";
	public static final String PARAM_ERROR_CODE 			= "errorCode";
	public static final String PARAM_SUCCESS 					= "success";
	/**
	 * Same spelling as the Transaction.isPresent field.
	 */
	public static final String PARAM_ISPRESENT 				= "isPresent";
	
	public static final String PARAM_APPLICATION_ID 	= "applicationId";
	public static final String PARAM_APPLICATION_KEY 	= "applicationKey";
	public static final String PARAM_APPLICATION_NAME = "applicationName";
	
	public static final String PARAM_STORE_TYPE 			= "storeType";
	
	public static final String PARAM_PURCHASES 				= "purchases";
	public static final String PARAM_RESULTS 					= "results";
	public static final String PARAM_BILL_VERIFY_RESULT = "billVerifyResult";
	
	public static final String PARAM_SIGNED_DATA 			= "signedData";
	public static final String PARAM_SIGNATURE 				= "signature";
	
	public static final String PARAM_NONCE 						= "nonce";
	public static final String PARAM_PURCHASE_DATA 		= "purchaseData";
	public static final String PARAM_NOTIFY_URL 			= "notifyUrl";
	
	public static final String PARAM_REQ_LIST 				= "param";
	
	/**
	 * Upper-case reply keys; SkuVerRequest reads RESULTCODE as a string and converts it, and takes
	 * LASTUPDATE as the version only when that code is 0.
	 */
	public static final String PARAM_RES_DATA 				= "DATA";
	public static final String PARAM_RES_RESULT 			= "RESULTCODE";
	public static final String PARAM_RES_MSG 					= "RESULTMESSAGE";
	public static final String PARAM_RES_TOT_LOWS 		= "TOTALROWS";
	public static final String PARAM_RES_VER 					= "LASTUPDATE";
	
	/**
	 * Upper-case field names of product entries, in the same style as the reply keys above.
	 */
	public static final String PARAM_RES_APP_NO 			= "APP_NO";
	public static final String PARAM_RES_STORE_CD 		= "STORE_CD";
	public static final String PARAM_RES_LANG_CD 			= "LANGUAGE_CD";
	public static final String PARAM_RES_CURNCY_UNIT_CD = "CURRENCY_CD";
	public static final String PARAM_RES_CURNCY_SYMB 	= "CURRENCY_SYMBOL";
	public static final String PARAM_RES_MARKET_PRODUCT_NO 	= "STORE_PRODUCT_NO";
	public static final String PARAM_RES_PRODUCT_NO		= "PRODUCT_NO";
	public static final String PARAM_RES_BINDING_PRODUCT_NO	= "BINDING_PRODUCT_NO";
	public static final String PARAM_RES_PRODUCT_NAME 			= "PRODUCT_NAME";
	public static final String PARAM_RES_PRODUCT_NOTE 			= "PRODUCT_NOTE";
	public static final String PARAM_RES_AMT 				= "AMOUNT";
	public static final String PARAM_RES_DSNT_RATE 		= "DISCOUNT_RATE";
	public static final String PARAM_RES_DISP_AMT 		= "DISP_AMOUNT";
	public static final String PARAM_RES_IMG_URL 			= "IMG_URL";
	public static final String PARAM_RES_POINT 				= "POINT";
	public static final String PARAM_RES_POINT_UNIT_CD	= "POINT_UNIT_CD";
	public static final String PARAM_RES_REWARD_ITEM 	= "REWARD_ITEM";
	public static final String PARAM_RES_REWARD_ITEM_ID 		= "ITEMID";
	public static final String PARAM_RES_REWARD_ITEM_NAME 	= "ITEMNAME";
	
	
	// top-level keys of the request JSON bodies
	public static final String PURCHASE_CONTENT_KEY = "purchaseReq";
	/**
	 * Wrapper keys: InitializeRequest nests its body under purchaseReq and ConsumeRequest under
	 * purchasesReq. They differ by one letter, so swapping them changes which request the server
	 * sees.
	 */
	public static final String PURCHASES_CONTENT_KEY = "purchasesReq";
}
