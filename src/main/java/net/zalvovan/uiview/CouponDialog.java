package net.zalvovan.uiview;

import android.app.Activity;

import net.zalvovan.UiView;

/**
 * Coupon web view (layout nm_coupon_view). http://receiveRewardOk links report onRewarded, http://[run] links run or install the game.
 */
class CouponDialog extends UiViewWebDialog {

	public CouponDialog(Activity activity, int themeResId, String url, String gameInfoUrl, UiView.ShowViewListener showViewListener) {
		super(activity, themeResId, url, gameInfoUrl, showViewListener, "nm_coupon_view");
	}
}
