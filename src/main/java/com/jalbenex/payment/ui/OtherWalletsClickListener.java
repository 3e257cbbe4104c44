package com.jalbenex.payment.ui;

import android.content.Context;
import android.view.View;

import com.jalbenex.payment.util.PaymentUtils;

final class OtherWalletsClickListener
  implements View.OnClickListener
{
  final WalletPayDialog dialog;
  private final Context context;

  OtherWalletsClickListener(WalletPayDialog paramWalletPayDialog, Context paramContext)
  {
    this.dialog = paramWalletPayDialog;
    this.context = paramContext;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (this.dialog.wallets.size() >= 2)
      this.dialog.walletChooser.show();
    else
      PaymentUtils.showToast("Only one wallet.", this.context);
  }
}
