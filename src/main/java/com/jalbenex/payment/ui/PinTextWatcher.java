/*
 * Mirrors every change in the PIN field into PinInputDialog.pinCode; the other callbacks do
 * nothing.
 */
package com.jalbenex.payment.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class PinTextWatcher
  implements TextWatcher
{
  final PinInputDialog dialog;

  PinTextWatcher(PinInputDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void afterTextChanged(Editable editable)
  {
  }

  @Override
  public final void beforeTextChanged(CharSequence text, int start, int count, int after)
  {
  }

  @Override
  public final void onTextChanged(CharSequence text, int start, int before, int count)
  {
       // Stores the CharSequence it is given, as is, on each change.
       PinInputDialog.pinCode = text;
  }
}
