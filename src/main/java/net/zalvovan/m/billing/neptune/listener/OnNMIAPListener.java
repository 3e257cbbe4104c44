package net.zalvovan.m.billing.neptune.listener;

import net.zalvovan.m.billing.neptune.refer.NMIAPPurchase;
import net.zalvovan.m.billing.neptune.refer.NMIAPResult;

/**
 * <pre>
 * 인앱 결재 관련 리스너
 * </pre>
 * @see
 */
public interface OnNMIAPListener {
	/**
	 * 구매 처리시 콜백
	 * <pre>
	 * 인앱 속성으로 요청된 인앱 결제 처리 결과를 확인한다.
	 * </pre>
	 * @param result 인앱 결제 결과
	 * @param purchase 인앱 결제 정보
	 */
	public void onPurchase( NMIAPResult result, NMIAPPurchase purchase );
}
