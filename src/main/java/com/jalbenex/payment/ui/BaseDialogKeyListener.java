package com.jalbenex.payment.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BaseDialogKeyListener
  implements DialogInterface.OnKeyListener
{
  final BaseDialog dialog;

  BaseDialogKeyListener(BaseDialog paramBaseDialog)
  {
    this.dialog = paramBaseDialog;
  }

  @Override
  public final boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent)
  {
    boolean bool = true;
    // 4 is the back key; it cancels the dialog unless it is locked
    if (paramInt == 4)
    {
      if ((paramKeyEvent.getAction() == 0) && (!this.dialog.locked) && (this.dialog.listener != null))
      {
        this.dialog.dismiss();
        this.dialog.listener.onCancel();
      }

    }
    else
        bool = false;
    return bool;
  }
}
