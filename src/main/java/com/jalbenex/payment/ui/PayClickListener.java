package com.jalbenex.payment.ui;

import android.view.View;

import com.jalbenex.payment.callback.PaymentCallback;

final class PayClickListener
  implements View.OnClickListener
{
  final WalletPayDialog dialog;
  private final PaymentCallback callback;

  PayClickListener(WalletPayDialog paramWalletPayDialog, PaymentCallback paramPaymentCallback)
  {
    this.dialog = paramWalletPayDialog;
    this.callback = paramPaymentCallback;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.callback.submit();
    this.dialog.dismiss();
  }
}
