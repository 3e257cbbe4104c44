package net.zalvovan.uiview;

import android.app.Activity;

/**
 * Facebook fan page web view (layout nm_fanpage_view), used when no Facebook app opens fb://page/
 */
class FanpageDialog extends UiViewWebDialog {

	public FanpageDialog(Activity activity, int themeResId, String fanPageUrl) {
		super(activity, themeResId, fanPageUrl, null, null, "nm_fanpage_view");
	}
}
