/*
 * Collects a serial number and PIN, validates both, and passes them to the callback's
 * onCredentialsEntered. The text watchers mirror whatever is typed into static fields shared by
 * all instances, so a dialog built later refills itself with the last entries. A successful submit
 * clears those fields through clearInputs.
 */
package com.jalbenex.payment.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalbenex.payment.callback.PaymentCallback;
import com.jalbenex.payment.input.InputHelper;
import com.jalbenex.payment.util.PaymentUtils;
import com.jalbenex.payment.util.ResourceHelper;

import java.util.regex.Pattern;

public final class PinInputDialog extends BaseDialog
  implements View.OnClickListener
{
    /**
     * Written by SerialTextWatcher and PinTextWatcher on every edit and read in the constructor.
     * Null until something is typed, and null again after clearInputs.
     */
    static CharSequence serialNo = null;
    static CharSequence pinCode = null;
    private View view;
    private LayoutInflater inflater;
    private TextView loginInfoText;
    private Context context;
    private TextView descriptionText;
    private Button pinInputButton;
    private EditText serialNoInput;
    private EditText pinCodeInput;

    public PinInputDialog(Context context, PaymentCallback callback, String description)
    {
        super(context, callback);
        this.inflater = LayoutInflater.from(context);
        this.view = this.inflater.inflate(ResourceHelper.getLayoutId(context, "mol_pin_input_dialog"), null);
        setContentView(this.view);
        this.context = context;
        this.serialNoInput = ((EditText)this.view.findViewById(ResourceHelper.getId(context, "serial_no")));
        this.pinCodeInput = ((EditText)this.view.findViewById(ResourceHelper.getId(context, "pin_code")));
        this.pinInputButton = ((Button)this.view.findViewById(ResourceHelper.getId(context, "mol_pin_input")));
        this.loginInfoText = ((TextView)this.view.findViewById(ResourceHelper.getId(context, "login_info")));
        this.descriptionText = ((TextView)this.view.findViewById(ResourceHelper.getId(context, "mol_description")));
        this.descriptionText.setText(description);
        this.pinInputButton.setOnClickListener(this);
        InputHelper.configureInput(this.serialNoInput);
        InputHelper.configureInput(this.pinCodeInput);
        // The watchers are attached before the stored values are restored, so the setText calls
        // below fire them and store the same text again.
        this.serialNoInput.addTextChangedListener(new SerialTextWatcher(this));
        this.pinCodeInput.addTextChangedListener(new PinTextWatcher(this));
        if (!TextUtils.isEmpty(serialNo))
            this.serialNoInput.setText(serialNo);

        if (!TextUtils.isEmpty(pinCode))
            this.pinCodeInput.setText(pinCode);
    }

    public static void clearInputs()
    {
        serialNo = null;
        pinCode = null;
    }

    /**
     * matches requires the whole string to be 5 to 15 ASCII letters or digits. "AB12" (4
     * characters) and "AB-123" fail; "AB123" passes.
     */
    private static boolean isValidSerial(String serialNo)
    {
        return Pattern.compile("[\\da-zA-Z]{5,15}").matcher(serialNo).matches();
    }

    private static boolean isValidPin(String pin)
    {
        // Same rule with a range of 5 to 20, so a 16-character code is a valid PIN but not a valid
        // serial.
        return Pattern.compile("[\\da-zA-Z]{5,20}").matcher(pin).matches();
    }

    @Override
    public final void onClick(View clickedView)
    {
        String serialNo = this.serialNoInput.getText().toString();
        String pin = this.pinCodeInput.getText().toString();
        // Checks run in order and stop at the first failure: empty serial, empty PIN, bad serial,
        // bad PIN. Each shows a toast and moves focus to the field concerned, and the dialog stays
        // open.
        if ("".equals(serialNo))
        {
            PaymentUtils.showToast("Serial Number is required.", this.context);
            this.serialNoInput.requestFocus();
        }
        else if ("".equals(pin))
        {
            PaymentUtils.showToast("Pin is required.", this.context);
            this.pinCodeInput.requestFocus();
        }
        else if (!isValidSerial(serialNo))
        {
            PaymentUtils.showToast("Invalid Serial Number.", this.context);
            this.serialNoInput.requestFocus();
        }
        else if (!isValidPin(pin))
        {
            PaymentUtils.showToast("Invalid Pin.", this.context);
            this.pinCodeInput.requestFocus();
        }
        else if ((isValidSerial(serialNo)) && (isValidPin(pin)))
        {
            this.loginInfoText.setText("");
            // The PIN is the first argument and the serial the second. The inputs are cleared
            // before dismiss so that the next dialog starts empty.
            this.listener.onCredentialsEntered(pin, serialNo);
            clearInputs();
            dismiss();
        }
        else
        {
            this.loginInfoText.setText("Incorect Pin/Serial Number, please try again");
        }
    }
}
