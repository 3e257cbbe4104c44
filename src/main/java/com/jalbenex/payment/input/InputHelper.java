package com.jalbenex.payment.input;

import android.text.InputType;
import android.widget.EditText;

public final class InputHelper
{
	// Serial numbers, PINs and passwords: one line of letters and digits, an ASCII keyboard without suggestions
	public static void configureInput(EditText editText)
	{
		editText.setSingleLine(true);
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
	}
}
