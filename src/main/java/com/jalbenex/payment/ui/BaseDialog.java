package com.jalbenex.payment.ui;

import android.app.Dialog;
import android.content.Context;

import com.jalbenex.payment.callback.PaymentCallback;
import com.jalbenex.payment.util.ResourceHelper;

public class BaseDialog extends Dialog
{
    public PaymentCallback listener;
    boolean locked = false;

    public BaseDialog(Context paramContext, PaymentCallback paramPaymentCallback)
    {
        super(paramContext, ResourceHelper.getStyleId(paramContext, "mol_myDialog"));
        this.listener = paramPaymentCallback;
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new BaseDialogKeyListener(this));
    }

    public final void lock()
    {
            this.locked = true;
    }
}
