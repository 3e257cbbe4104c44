package net.zalvovan.m.billing.pluto.listener;

import net.zalvovan.m.billing.pluto.refer.NMIAPPurchase;
import net.zalvovan.m.billing.pluto.refer.NMIAPResult;

/* @brief 비동기 함수 리턴을 위한 리스너 */
public interface OnNMIAPListener {
	/* @brief 초기화 후 호출 (errorCode 결과의 값으로 성공/실패 체크)
		 @param[in] errorCode 초기화 결과
   */
	void onInitialize(NMIAPResult errorCode);
	/* @brief 구매 후 호출 (errorCode 결과의 값으로 성공/실패 체크)
		 @param[in] errorCode 구매 결과
     @param[in] purchase 구매한 아이템 정보
   */
	void onPurchase(NMIAPResult errorCode, NMIAPPurchase purchase);
}
