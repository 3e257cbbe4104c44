/*
 * Collects an email and a masked password, validates both formats, and hands them to the
 * callback's onCredentialsEntered before dismissing. A failure shows a toast and moves focus to
 * the field at fault without closing the dialog.
 */
package com.jalbenex.payment.ui;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalbenex.payment.callback.PaymentCallback;
import com.jalbenex.payment.input.InputHelper;
import com.jalbenex.payment.util.PaymentUtils;
import com.jalbenex.payment.util.ResourceHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WalletLoginDialog extends BaseDialog
        implements View.OnClickListener
{
    private View view;
    private LayoutInflater inflater;
    private TextView titleLine;
    private Context context;
    private TextView infoText;
    private Button loginButton;
    private EditText emailInput;
    private EditText passwordInput;

    public WalletLoginDialog(Context context, PaymentCallback callback)
    {
        super(context, callback);
        this.inflater = LayoutInflater.from(context);
        this.view = this.inflater.inflate(ResourceHelper.getLayoutId(context, "mol_wall_login"), null);
        setContentView(this.view);
        this.context = context;
        this.emailInput = ((EditText)this.view.findViewById(ResourceHelper.getId(context, "mol_wallet_email")));
        this.passwordInput = ((EditText)this.view.findViewById(ResourceHelper.getId(context, "mol_wallet_pwd")));
        this.infoText = ((TextView)this.view.findViewById(ResourceHelper.getId(context, "mol_wallet_info")));
        this.loginButton = ((Button)this.view.findViewById(ResourceHelper.getId(context, "mol_wallet_pay")));
        this.titleLine = ((TextView)this.view.findViewById(ResourceHelper.getId(context, "mol_wallet_title_line")));
        this.loginButton.setOnClickListener(this);
        InputHelper.configureInput(this.passwordInput);
        this.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    private static boolean isValidEmail(String email)
    {
        Pattern pattern = Pattern.compile("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$");
        boolean result;
        if (email.length() > 100) {
            result = false;
        } else {
            Matcher matcher = pattern.matcher(email);
            result = matcher.matches();
        }
        return result;
    }

    /**
     * The whole string must be 6 to 20 ASCII letters or digits. "abc12" (5 characters) fails,
     * "abc123" passes, and any symbol fails.
     */
    private static boolean isValidPassword(String password) {
        Matcher matcher = Pattern.compile("[\\da-zA-Z]{6,20}").matcher(password);
        return matcher.matches();
    }

    @Override
    public final void onClick(View clickedView) {
        String email = this.emailInput.getText().toString();
        String password = this.passwordInput.getText().toString();
        // Checks run in order and stop at the first failure: empty email, empty password, bad
        // email, bad password.
        if ("".equals(email))
        {
            PaymentUtils.showToast("Email is required.", this.context);
            this.emailInput.requestFocus();
        }else if ("".equals(password)) {
            PaymentUtils.showToast("PassWord is required.", this.context);
            this.passwordInput.requestFocus();
        }
        else if (!isValidEmail(email))
        {
            PaymentUtils.showToast("Invalid Email Address.", this.context);
            this.emailInput.requestFocus();
        }
        else if (!isValidPassword(password))
        {
            PaymentUtils.showToast("Please enter 6 to 20 Numbers or letters of the password.", this.context);
            this.passwordInput.requestFocus();
        }
        else if ((isValidEmail(email)) && (isValidPassword(password)))
        {
            this.infoText.setText("");
            // Email comes first and password second, matching the callback's parameter order.
            this.listener.onCredentialsEntered(email, password);
            dismiss();
        }
        else
        {
            this.infoText.setText("Incorect email/password, please try again.");
        }
    }
}
