/*
 * Backs a list view of wallet accounts. Each row shows the name, the points and the balance, plus
 * a mark coloured by the account's own selected flag. setSelectedPosition keeps that flag set on
 * one account at a time.
 */
package com.jalbenex.payment.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbenex.payment.model.WalletAccount;
import com.jalbenex.payment.util.PaymentUtils;
import com.jalbenex.payment.util.ResourceHelper;

import java.util.List;

/**
 * 
 * Adapter listing the wallet accounts
 * 
 */
public final class WalletAdapter extends BaseAdapter {

	private Context context;
	private int selectedIndex = -1; // index of selected item
	/**
	 * Raw list; every element must be a WalletAccount, since each access casts it.
	 */
	private List items;
	private LayoutInflater layoutInflater;

	public WalletAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Clears every flag before setting one, so at most one account is selected. pos must be a
	 * valid index; -1 or a value at or past size throws. Rows update only when getView runs again.
	 */
	public final void setSelectedPosition(int pos) {
		selectedIndex = pos;
		for (int i = 0; i < items.size(); i++) {
			WalletAccount wa = (WalletAccount) items.get(i);
			wa.setSelected(false);
		}

		WalletAccount wa = (WalletAccount) items.get(pos);
		wa.setSelected(true);
	}

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * The position doubles as the id, so ids follow the list order and do not stay with an account
	 * when the list changes.
	 */
	public final long getItemId(int position) {
		return position;
	}

	/**
	 * Recycled rows reuse the holder stored as the view's tag, so the lookups by id run only once
	 * per inflated row.
	 */
	public final View getView(final int position, View convertView, ViewGroup parent) {
		final WalletAccount wallet = (WalletAccount) items.get(position);
		WalletItemHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(ResourceHelper.getLayout(context, "mol_wallet_select_item"), null);
			holder = new WalletItemHolder();
			holder.moneyTypeView = (TextView) convertView.findViewById(ResourceHelper.getId(context, "money_type"));
			holder.totalPointsView = (TextView) convertView.findViewById(ResourceHelper.getId(context, "total_money_points"));
			holder.payAllView = (TextView) convertView.findViewById(ResourceHelper.getId(context, "pay_toall_money"));
			holder.selectedMark = (ImageView) convertView.findViewById(ResourceHelper.getId(context, "mol_is_selected"));
			convertView.setTag(holder);
		} else {
			holder = (WalletItemHolder) convertView.getTag();
		}

		holder.moneyTypeView.setText(wallet.getName());
		holder.totalPointsView.setText(PaymentUtils.formatCount(wallet.getPoints()) + " MOLPoints");
		holder.payAllView.setText(wallet.getCurrencyCode() + " " + PaymentUtils.formatAmount(wallet.getBalance()));
		// Both colours are set because a recycled row keeps whatever mark colour its previous
		// account had.
		if (wallet.isSelected()) {
			holder.selectedMark.setBackgroundColor(Color.RED);
		} else {
			holder.selectedMark.setBackgroundColor(Color.WHITE);
		}

		return convertView;
	}
}
