package com.jalbenex.payment.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.jalbenex.payment.callback.PaymentCallback;
import com.jalbenex.payment.util.ResourceHelper;

public final class WaitDialog extends BaseDialog
{
    private View view;
    private LayoutInflater inflater;

    public WaitDialog(Context paramContext, PaymentCallback paramPaymentCallback)
    {
        super(paramContext, paramPaymentCallback);

        this.inflater = LayoutInflater.from(paramContext);
        this.view = this.inflater.inflate(ResourceHelper.getLayoutId(paramContext, "mol_wait_dialog"), null);
        setContentView(this.view);
        setCanceledOnTouchOutside(false);
    }
}
