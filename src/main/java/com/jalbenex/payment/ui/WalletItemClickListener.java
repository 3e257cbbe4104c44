/*
 * Handles taps in the wallet list. A wallet with enough balance becomes the selected row, the
 * dialog closes and its listener is notified. Any other tap shows a long toast and leaves the
 * dialog open.
 */
package com.jalbenex.payment.ui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.jalbenex.payment.model.WalletAccount;

final class WalletItemClickListener implements AdapterView.OnItemClickListener {

	final WalletSelectDialog dialog;

	private final Context context;

	WalletItemClickListener(WalletSelectDialog dialog, Context context) {
		this.dialog = dialog;
		this.context = context;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int position, long id) {
		// position indexes dialog.wallets directly, the same list the adapter was built from.
		WalletAccount wa = (WalletAccount) dialog.wallets.get(position);
		if (wa.hasSufficientBalance()) {
			dialog.adapter.setSelectedPosition(position);
			dialog.dismiss();
			dialog.listener.onCancel();
		} else {
			Toast.makeText(context, "Insufficient Balance.", Toast.LENGTH_LONG).show();
		}

	}
}
