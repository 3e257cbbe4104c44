package com.jalbenex.payment.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BaseDialogKeyListener
  implements DialogInterface.OnKeyListener
{
  final BaseDialog dialog;

  BaseDialogKeyListener(BaseDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
  {
    boolean handled = true;
    // 4 is the back key; it cancels the dialog unless it is locked
    if (keyCode == 4)
    {
      if ((event.getAction() == 0) && (!this.dialog.locked) && (this.dialog.listener != null))
      {
        this.dialog.dismiss();
        this.dialog.listener.onCancel();
      }

    }
    else
        handled = false;
    return handled;
  }
}
