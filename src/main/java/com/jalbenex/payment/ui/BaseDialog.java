/*
 * Base for the payment dialogs: applies a style looked up by resource name, stores the callback,
 * blocks cancelling by an outside touch, and attaches the back-key handler that reads the locked
 * flag and the listener.
 */
package com.jalbenex.payment.ui;

import android.app.Dialog;
import android.content.Context;

import com.jalbenex.payment.callback.PaymentCallback;
import com.jalbenex.payment.util.ResourceHelper;

public class BaseDialog extends Dialog
{
    public PaymentCallback listener;
    boolean locked = false;

    public BaseDialog(Context context, PaymentCallback callback)
    {
        super(context, ResourceHelper.getStyleId(context, "mol_myDialog"));
        this.listener = callback;
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new BaseDialogKeyListener(this));
    }

    /**
     * Once set, nothing in this class clears the flag, so the back key stays inert for this dialog
     * from then on.
     */
    public final void lock()
    {
            this.locked = true;
    }
}
