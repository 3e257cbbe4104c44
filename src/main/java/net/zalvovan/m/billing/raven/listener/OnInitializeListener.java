package net.zalvovan.m.billing.raven.listener;

import net.zalvovan.m.billing.raven.refer.IAPResult;

/**
 * @~korean
 * 클라이언트가 게임 서버로 구매가 가능한지에 대해 질의한 초기화 요청 결과를 받을 콜백 인터페이스입니다.
 *
 * @~english
 * This is a callback interface to receive the initialization request of the client that inquires the game server to see whether or not you can make a purchase.
 *
 *
 */
public interface OnInitializeListener {

	/**
	 * @~korean
	 * 초기화 요청 처리가 끝났을 때 호출됩니다.<br>
	 * 아래 조건에 따라 구매가 가능하거나 가능하지 않을 수 있습니다. 만일 초기화 요청 처리 중 에러가 발생했다면 resultCode 값이 0이 아닌 값이 전달되므로 이 경우 개발사는 예외처리를 해야합니다.<br>
	 * <ul>
	 *  <li>인앱 처리에 따른 레스트리션(Restriction)이 발생한 경우</li>
	 *  <li>시스템 점검으로 인해 구매시도 불가 상태일 경우</li>
	 *  <li>네트워크 불안정으로 인한경우</li>
	 * </ul>
	 *
	 * @param result
	 * 초기화 요청 작업이 처리된 결과 및 초기화 요청 결과 코드가 포함된 IAPResult 객체
	 *
	 * @~english
	 * This method is called when the initialize request ends.<br>
	 * It may or may not be available for purchase based on the conditions below. If an error occurred during the initialize request, the results are passed as non-zero values, so the developer must handle the exception.<br>
	 * <ul>
	 *  <li>When Restriction is applied to in-app billing</li>
	 *  <li>When you cannot make purchases due to system overhaul</li>
	 *  <li>In case of network instability.</li>
	 * </ul>
	 * @param result
	 * IAPResult object containing the result of the completed initialize request and its result code.
	 *
	 * @~
	 */

	void onInitialize(IAPResult result);
}
