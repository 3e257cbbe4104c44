// Stand-in for LG U+ In-App Billing (com.feelingk.lguiab): the purchase dialog is answered as the U+ store would,
// UNPAID by default (the user closes it); a test may set paid.
package com.feelingk.lguiab;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.feelingk.lguiab.vo.IAPLibSetting;
import com.feelingk.lguiab.vo.ProductItemInfo;
import com.feelingk.lguiab.vo.UseItemInfo;

import java.util.List;

public class LguIAPLib extends Activity
{
	public static boolean paid;

	public interface OnClientListener
	{
		void lguIABonItemPurchaseComplete(String UKEY, String TXID);

		void lguIABonBuyVerifyComplete(String UKEY, String TXID);

		boolean lguIABonItemQueryComplete();

		void lguIABonDlgPurchaseCancel();

		void lguIABonDlgClick();

		void lguIABonError(int code, int status);

		void lguIABonItemAuthInfo(ProductItemInfo item);

		void lguIABonItemUseQuery(UseItemInfo useItemInfo);

		void lguIABonWholeQuery(List<ProductItemInfo> productItems);
	}

	IAPLibSetting setting;

	public void LguIAPLibInit(IAPLibSetting setting)
	{
		this.setting = setting;
	}

	public void lguIABpopPurchaseDlg(Activity activity, String appmid, final String itemId, String name, String price, final IAPLibSetting setting)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				if (paid)
					setting.listener.lguIABonItemPurchaseComplete("UKEY-" + itemId, "UP" + System.currentTimeMillis());
				else
					setting.listener.lguIABonDlgPurchaseCancel();
			}
		});
	}
}
