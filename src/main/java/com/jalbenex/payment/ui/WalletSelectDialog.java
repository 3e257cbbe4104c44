/*
 * Builds the wallet selection dialog. It inflates the layout, sizes the list area, binds a
 * WalletAdapter over the given wallets and moves the list to a wallet marked selected. Taps go to
 * WalletItemClickListener, which reads this dialog's package-visible adapter, wallets and
 * listener.
 */
package com.jalbenex.payment.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalbenex.payment.callback.PaymentCallback;
import com.jalbenex.payment.model.WalletAccount;
import com.jalbenex.payment.ui.adapter.WalletAdapter;
import com.jalbenex.payment.util.ResourceHelper;

import java.util.ArrayList;

/**
 * 
 * Wallet Selection Dialog
 * 
 */
public final class WalletSelectDialog extends BaseDialog {

	private View dialogView;
	private ListView listView;
	private LayoutInflater inflater;
	private LinearLayout selectorListLayout;

	/**
	 * This is package-visible so WalletItemClickListener can set the highlighted row.
	 */
	WalletAdapter adapter;

	ArrayList wallets = new ArrayList();

	public WalletSelectDialog(Context context, ArrayList wallets, PaymentCallback listener) {
		super(context, listener);
		inflater = LayoutInflater.from(context);
		dialogView = inflater.inflate(ResourceHelper.getLayout(context, "mol_wall_select"), null);
		listView = (ListView) dialogView.findViewById(ResourceHelper.getId(context, "wallet_select_list"));
		setContentView(dialogView);

		// This is looked up on the dialog itself, which only works after setContentView has run
		// above.
		selectorListLayout = (LinearLayout) findViewById(ResourceHelper.getId(context, "selectorList"));

		this.wallets = wallets;
		LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) selectorListLayout.getLayoutParams();
		// With three or more wallets, the list area gets a fixed height from a dimension resource.
		// For example, two wallets keep the layout's own height.
		if (this.wallets.size() >= 3) {
			para.height = (int) context.getResources().getDimension(ResourceHelper.getDimen(context, "mol_select_wallet_height"));
			selectorListLayout.setLayoutParams(para);
		}
		adapter = new WalletAdapter(context, this.wallets);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new WalletItemClickListener(this, context));
		if (wallets != null) {
			for (int i = 0; i < wallets.size(); i++) {
				WalletAccount wallet = (WalletAccount) wallets.get(i);
				// If several wallets are marked selected, the last one wins, because the loop
				// keeps calling setSelection.
				if (wallet.isSelected()) {
					listView.setSelection(i);
				}
			}
		}
	}

}
