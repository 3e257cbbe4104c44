package net.zalvovan.m.billing.pluto.network.gmc2;

import java.util.Map;

/**
 * 게임상수를 받는 리스너
 *
 */
	public interface OnGetGMC2Listener {
	/** 
	 * @param gmc2Result GMC2Result 값이 넘어온다. GMC2Result 객체를 참조.
	 * @param gmc2 게임상수 값이 넘어온다. Map 객체로 getKey로 키값, getValue로 상수 값을 받을 수 있다.
	 */
	public void onGetGMC2( GMC2Result gmc2Result, Map<String, String> gmc2 );
}
