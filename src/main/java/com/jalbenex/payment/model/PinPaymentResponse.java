package com.jalbenex.payment.model;

import android.os.Bundle;
import android.text.TextUtils;

// The server's payment: the request's fields and paymentId, paymentStatusCode ("00" paid), paymentStatusDate
public class PinPaymentResponse extends BaseRequest
{
    public PinPaymentResponse(String paramString)
    {
        super(paramString);
    }

    public final String getPaymentStatusCode()
    {
        return get("paymentStatusCode");
    }

    @Override
    public final void saveToBundle(Bundle paramBundle)
    {
        super.saveToBundle(paramBundle);
        if (!TextUtils.isEmpty(get("paymentId")))
            paramBundle.putString("paymentId", get("paymentId"));
        if (!TextUtils.isEmpty(get("paymentStatusDate")))
            paramBundle.putString("paymentStatusDate", get("paymentStatusDate"));
    }
}
