/*
 * On a click, asks the callback to submit the payment and then dismisses the pay dialog, in that
 * order.
 */
package com.jalbenex.payment.ui;

import android.view.View;

import com.jalbenex.payment.callback.PaymentCallback;

final class PayClickListener
  implements View.OnClickListener
{
  final WalletPayDialog dialog;
  private final PaymentCallback callback;

  PayClickListener(WalletPayDialog dialog, PaymentCallback callback)
  {
    this.dialog = dialog;
    this.callback = callback;
  }

  @Override
  public final void onClick(View clickedView)
  {
    this.callback.submit();
    this.dialog.dismiss();
  }
}
