/*
 * Shows a message with an affirm button and an optional cancel button and reports the choice to
 * the callback. Affirm calls onRetry, cancel calls onCancel, and either click then dismisses the
 * dialog.
 */
package com.jalbenex.payment.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalbenex.payment.callback.PaymentCallback;
import com.jalbenex.payment.util.ResourceHelper;

public final class MessageDialog extends BaseDialog
implements View.OnClickListener
{
    /**
     * Values accepted as cancelType: "2" shows the cancel button and "1" hides it. The constructor
     * compares against the current values of these fields.
     */
    public static String SHOW_CANCEL_TYPE = "2";
    public static String HIDE_CANCEL_TYPE = "1";
    private Button cancelButton;
    private Button affirmButton;
    private View view;
    private LayoutInflater inflater;
    private TextView messageText = null;

    public MessageDialog(Context context, PaymentCallback callback, String message, String cancelType)
    {
        super(context, callback);
        this.inflater = LayoutInflater.from(context);
        this.view = this.inflater.inflate(ResourceHelper.getLayoutId(context, "mol_msg_dialog"), null);
        this.messageText = ((TextView)this.view.findViewById(ResourceHelper.getId(context, "alter_msg")));
        this.affirmButton = ((Button)this.view.findViewById(ResourceHelper.getId(context, "mol_affirm")));
        this.cancelButton = ((Button)this.view.findViewById(ResourceHelper.getId(context, "mol_cancel")));
        this.messageText.setText(message);
        // equals is called on the constant, so a null cancelType is allowed. Like any unmatched
        // value, it keeps the cancel button's visibility from the layout.
        if (HIDE_CANCEL_TYPE.equals(cancelType))
            this.cancelButton.setVisibility(View.GONE);
        else if (SHOW_CANCEL_TYPE.equals(cancelType))
            this.cancelButton.setVisibility(View.VISIBLE);

        setContentView(this.view);
        this.cancelButton.setOnClickListener(this);
        this.affirmButton.setOnClickListener(this);
    }

    public final void hideCancelButton() {
        this.cancelButton.setVisibility(View.GONE);
    }

    private void setCancelText(String text) {
        this.cancelButton.setText(text);
    }

    public final void setAffirmText(String text) {
        this.affirmButton.setText(text);
    }

    @Override
    public final void onClick(View clickedView)
    {
        // The dismiss below runs after the callback, so the callback sees the dialog still
        // showing. A click on any view other than the two buttons would skip both callbacks but
        // still dismiss.
        if (clickedView.equals(this.affirmButton))
        {
            this.listener.onRetry();
        }
        else if (clickedView.equals(this.cancelButton)) {
            this.listener.onCancel();
        }
        dismiss();
    }
}
