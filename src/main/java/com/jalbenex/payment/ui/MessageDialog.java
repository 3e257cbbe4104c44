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
    public static String SHOW_CANCEL_TYPE = "2";
    public static String HIDE_CANCEL_TYPE = "1";
    private Button cancelButton;
    private Button affirmButton;
    private View view;
    private LayoutInflater inflater;
    private TextView messageText = null;

    public MessageDialog(Context paramContext, PaymentCallback paramPaymentCallback, String paramString1, String paramString2)
    {
        super(paramContext, paramPaymentCallback);
        this.inflater = LayoutInflater.from(paramContext);
        this.view = this.inflater.inflate(ResourceHelper.getLayoutId(paramContext, "mol_msg_dialog"), null);
        this.messageText = ((TextView)this.view.findViewById(ResourceHelper.getId(paramContext, "alter_msg")));
        this.affirmButton = ((Button)this.view.findViewById(ResourceHelper.getId(paramContext, "mol_affirm")));
        this.cancelButton = ((Button)this.view.findViewById(ResourceHelper.getId(paramContext, "mol_cancel")));
        this.messageText.setText(paramString1);
        if (HIDE_CANCEL_TYPE.equals(paramString2))
            this.cancelButton.setVisibility(8);
        else if (SHOW_CANCEL_TYPE.equals(paramString2))
            this.cancelButton.setVisibility(0);

        setContentView(this.view);
        this.cancelButton.setOnClickListener(this);
        this.affirmButton.setOnClickListener(this);
    }

    public final void hideCancelButton() {
        this.cancelButton.setVisibility(8);
    }

    private void setCancelText(String paramString) {
        this.cancelButton.setText(paramString);
    }

    public final void setAffirmText(String paramString) {
        this.affirmButton.setText(paramString);
    }

    @Override
    public final void onClick(View paramView)
    {
        if (paramView.equals(this.affirmButton))
        {
            this.listener.onRetry();
        }
        else if (paramView.equals(this.cancelButton)) {
            this.listener.onCancel();
        }
        dismiss();
    }
}
