package net.zalvovan.m.billing.raven.listener;

import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.IAPSku;

/**
 * @~korean
 * 상품구매과정에서 진행하게 될 구글플레이와 연동잘 잘 되었는지에 대한 결과를 받을 콜백 인터페이스입니다.
 *
 *
 */
public interface OnSuggestListener {

	/**
	 * @~korean
	 * 요청한 상품 코드에 대해 구매 가능여부를 필터링한 정보를 응답하고 있습니다.<br>
	 * suggestSKU의 반환 값이 null 일 경우 상품 구매가 불가능 하다는 의미이며 수신 결과에 대한 예외처리를 개발사가 해야합니다.
	 *
	 * @param result
	 * 작업 수행 여부 및 수행 결과가 포함된 IAPResult 객체
	 *
	 * @param suggestSKU
	 * 아래 조건에 따라 필터된 상품(상품코드) 하나의 정보를 가진 JSON 문자열. 필터링 후 조건에 해당한 상품이 없으면 null로 전달.<br>
	 * null 일 경우 요청한 상품 코드가 구매 가능하지 않은 경우로 개발사는 예외처리를 해야합니다.<br>
	 * <ul>
	 *  <li>상품 판매 여부</li>
	 *  <li>시간 설정에 따른 판매시간 여부</li>
	 *  <li>상품별 판매 국가코드에 따른 판매여부</li>
	 *  <li>할인율 적용 상품 여부 </li>
	 *  <li>설문조사 참여 후 보상상품 구매가이드 여부</li>
	 * </ul>
	 *
	 * @~english
	 * The information obtained by filtering the purchasability against the requested product code is responded.<br>
	 * If the return value of suggestSKU is null, it means that product purchase is not possible and the developer must manage the exception for the received result.
	 *
	 * @param result
	 * IAPResult object containing the performance result
	 *
	 * @param suggestSKU
	 * A JSON string containing one of the product (product code) information according to the conditions below. If there are no products that meet the criteria after filtering, it will be null.<br>
	 * If it is null, the method of the categorized product code is not available for purchase. Developers must handle exceptions.<br>
	 * <ul>
	 *  <li>Whether the products are sold</li>
	 *  <li>Sales time</li>
	 *  <li>Sales by country code</li>
	 *  <li>Discount Rate</li>
	 *  <li>Beacons for buyers</li>
	 * </ul>
	 *
	 * @~
	 */

	void onSuggest(IAPResult result, IAPSku suggestSKU);

	/**
	 * @~korean
	 * 요청한 상품 코드에 대해 구매 가능여부를 필터링한 정보를 응답하고 있습니다.<br>
	 * suggestSKU의 반환 값이 null 일 경우 상품 구매가 불가능 하다는 의미이며 수신 결과에 대한 예외처리를 개발사가 해야합니다.
	 *
	 * @param result
	 * 작업 수행 여부 및 수행 결과가 포함된 IAPResult 객체
	 *
	 * @param productList
	 * 아래 조건에 따라 필터된 상품(상품코드) 하나의 정보를 가진 JSON 문자열. 필터링 후 조건에 해당한 상품이 없으면 null로 전달.<br>
	 * null 일 경우 요청한 상품 코드가 구매 가능하지 않은 경우로 개발사는 예외처리를 해야합니다.<br>
	 * <ul>
	 *  <li>상품 판매 여부</li>
	 *  <li>시간 설정에 따른 판매시간 여부</li>
	 *  <li>상품별 판매 국가코드에 따른 판매여부</li>
	 *  <li>할인율 적용 상품 여부 </li>
	 *  <li>설문조사 참여 후 보상상품 구매가이드 여부</li>
	 * </ul>
	 *
	 * @~english
	 * The information obtained by filtering the purchasability against the requested product code is responded.<br>
	 * If the return value of suggestSKU is null, it means that product purchase is not possible and the developer must manage the exception for the received result.
	 *
	 * @param result
	 * IAPResult object containing the performance result
	 *
	 * @param productList
	 * A JSON string containing one of the product (product code) information according to the conditions below. If there are no products that meet the criteria after filtering, it will be null.<br>
	 * If it is null, the method of the categorized product code is not available for purchase. Developers must handle exceptions.<br>
	 * <ul>
	 *  <li>Whether the products are sold</li>
	 *  <li>Sales time</li>
	 *  <li>Sales by country code</li>
	 *  <li>Discount Rate</li>
	 *  <li>Beacons for buyers</li>
	 * </ul>
	 *
	 * @~
	 */
	void onSuggestList(IAPResult result, String productList);	
}
