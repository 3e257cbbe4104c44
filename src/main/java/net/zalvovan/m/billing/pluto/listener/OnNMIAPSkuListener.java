package net.zalvovan.m.billing.pluto.listener;

import java.util.List;

import net.zalvovan.m.billing.pluto.refer.NMIAPResult;
import net.zalvovan.m.billing.pluto.refer.NMIAPSku;

/* @brief 비동기 함수 리턴을 위한 리스너 */
public interface OnNMIAPSkuListener {
    /**
     * 판매 아이템 list 전달
     * @param resultCode 결과
     * @param list 판매 아이템 list
     */
    void onSkuList(NMIAPResult resultCode, List<NMIAPSku> list);
}
