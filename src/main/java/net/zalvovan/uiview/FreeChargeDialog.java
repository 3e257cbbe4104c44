package net.zalvovan.uiview;

import android.app.Activity;

import net.zalvovan.UiView;

/**
 * FreeCharge web view (layout nm_freecharge_view). http://receiveRewardOk links report onRewarded, http://[run] links run or install the game.
 */
class FreeChargeDialog extends UiViewWebDialog {

	public FreeChargeDialog(Activity activity, int themeResId, String url, String gameInfoUrl, UiView.ShowViewListener showViewListener) {
		super(activity, themeResId, url, gameInfoUrl, showViewListener, "nm_freecharge_view");
	}
}
