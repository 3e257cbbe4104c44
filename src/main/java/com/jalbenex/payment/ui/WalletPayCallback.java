/*
 * Callback given to the wallet chooser of a WalletPayDialog. Only onCancel acts, redrawing the pay
 * dialog from its payment data; every other method does nothing, and handleResponse returns false.
 */
package com.jalbenex.payment.ui;

import android.content.Context;

import com.android.network.NetworkResponse;
import com.jalbenex.payment.callback.PaymentCallback;

final class WalletPayCallback
  implements PaymentCallback
{
  final WalletPayDialog dialog;
  private final Context context;

  WalletPayCallback(WalletPayDialog dialog, Context context)
  {
    this.dialog = dialog;
    this.context = context;
  }

  @Override
  public final void onStart()
  {
  }

  @Override
  public final void submit()
  {
  }

  @Override
  public final void onRetry()
  {
  }

  @Override
  public final void onSuccess()
  {
  }

  @Override
  public final void onCancel()
  {
    // The stored context is passed on for the drawable lookups inside updateViews.
    this.dialog.updateViews(this.context);
  }

  @Override
  public final void onPause()
  {
  }

  @Override
  public final void onDestroy()
  {
  }

  @Override
  public final boolean handleResponse(NetworkResponse response)
  {
    return false;
  }

  @Override
  public final void onCredentialsEntered(String emailOrPin, String passwordOrSerialNo)
  {
  }
}
