package com.jalbenex.payment.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class PinTextWatcher
  implements TextWatcher
{
  final PinInputDialog dialog;

  PinTextWatcher(PinInputDialog paramPinInputDialog)
  {
    this.dialog = paramPinInputDialog;
  }

  @Override
  public final void afterTextChanged(Editable paramEditable)
  {
  }

  @Override
  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  @Override
  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
       PinInputDialog.pinCode = paramCharSequence;
  }
}
