/*
 * Shows a fixed waiting layout with no controls of its own. The base class supplies the style,
 * callback and back-key handling, so the back key cancels it unless lock has been called.
 */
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

    public WaitDialog(Context context, PaymentCallback callback)
    {
        super(context, callback);

        this.inflater = LayoutInflater.from(context);
        this.view = this.inflater.inflate(ResourceHelper.getLayoutId(context, "mol_wait_dialog"), null);
        setContentView(this.view);
        setCanceledOnTouchOutside(false);
    }
}
