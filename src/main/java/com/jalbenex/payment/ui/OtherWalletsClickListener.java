/*
 * Opens the pay dialog's wallet chooser when at least two wallets are listed, and otherwise shows
 * a toast.
 */
package com.jalbenex.payment.ui;

import android.content.Context;
import android.view.View;

import com.jalbenex.payment.util.PaymentUtils;

final class OtherWalletsClickListener
  implements View.OnClickListener
{
  final WalletPayDialog dialog;
  private final Context context;

  OtherWalletsClickListener(WalletPayDialog dialog, Context context)
  {
    this.dialog = dialog;
    this.context = context;
  }

  @Override
  public final void onClick(View clickedView)
  {
    // The list is read at click time, so a list replaced by updateViews is the one counted.
    if (this.dialog.wallets.size() >= 2)
      this.dialog.walletChooser.show();
    else
      PaymentUtils.showToast("Only one wallet.", this.context);
  }
}
