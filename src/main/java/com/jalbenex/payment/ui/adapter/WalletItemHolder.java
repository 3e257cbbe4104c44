/*
 * Holds one wallet row's three text views and its selection mark image.
 */
package com.jalbenex.payment.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class WalletItemHolder {
	TextView moneyTypeView;
	TextView totalPointsView;
	TextView payAllView;
	ImageView selectedMark;

}
