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

    public WalletLoginDialog(Context paramContext, PaymentCallback paramPaymentCallback)
    {
        super(paramContext, paramPaymentCallback);
        this.inflater = LayoutInflater.from(paramContext);
        this.view = this.inflater.inflate(ResourceHelper.getLayoutId(paramContext, "mol_wall_login"), null);
        setContentView(this.view);
        this.context = paramContext;
        this.emailInput = ((EditText)this.view.findViewById(ResourceHelper.getId(paramContext, "mol_wallet_email")));
        this.passwordInput = ((EditText)this.view.findViewById(ResourceHelper.getId(paramContext, "mol_wallet_pwd")));
        this.infoText = ((TextView)this.view.findViewById(ResourceHelper.getId(paramContext, "mol_wallet_info")));
        this.loginButton = ((Button)this.view.findViewById(ResourceHelper.getId(paramContext, "mol_wallet_pay")));
        this.titleLine = ((TextView)this.view.findViewById(ResourceHelper.getId(paramContext, "mol_wallet_title_line")));
        this.loginButton.setOnClickListener(this);
        InputHelper.configureInput(this.passwordInput);
        this.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    private static boolean isValidEmail(String paramString)
    {
        Pattern localPattern = Pattern.compile("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$");
        boolean result;
        if (paramString.length() > 100) {
            result = false;
        } else {
            Matcher localMatcher = localPattern.matcher(paramString);
            result = localMatcher.matches();
        }
        return result;
    }

    private static boolean isValidPassword(String paramString) {
        Matcher localMatcher = Pattern.compile("[\\da-zA-Z]{6,20}").matcher(paramString);
        return localMatcher.matches();
    }

    @Override
    public final void onClick(View paramView) {
        String str1 = this.emailInput.getText().toString();
        String str2 = this.passwordInput.getText().toString();
        if ("".equals(str1))
        {
            PaymentUtils.showToast("Email is required.", this.context);
            this.emailInput.requestFocus();
        }else if ("".equals(str2)) {
            PaymentUtils.showToast("PassWord is required.", this.context);
            this.passwordInput.requestFocus();
        }
        else if (!isValidEmail(str1))
        {
            PaymentUtils.showToast("Invalid Email Address.", this.context);
            this.emailInput.requestFocus();
        }
        else if (!isValidPassword(str2))
        {
            PaymentUtils.showToast("Please enter 6 to 20 Numbers or letters of the password.", this.context);
            this.passwordInput.requestFocus();
        }
        else if ((isValidEmail(str1)) && (isValidPassword(str2)))
        {
            this.infoText.setText("");
            this.listener.onCredentialsEntered(str1, str2);
            dismiss();
        }
        else
        {
            this.infoText.setText("Incorect email/password, please try again.");
        }
    }
}
