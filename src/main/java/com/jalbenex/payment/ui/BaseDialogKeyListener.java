/*
 * Handles key presses for a BaseDialog: the back key may dismiss it and report onCancel, and every
 * other key passes through unhandled.
 */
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
    // the back key cancels the dialog unless it is locked
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      // Every back event is consumed, including key-up events and those arriving while the dialog
      // is locked or has no listener, so the system never closes the dialog on back by itself.
      // Only the key-down on an unlocked dialog that has a listener dismisses the dialog and then
      // notifies.
      if ((event.getAction() == KeyEvent.ACTION_DOWN) && (!this.dialog.locked) && (this.dialog.listener != null))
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
