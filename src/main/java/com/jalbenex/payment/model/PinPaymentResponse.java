package com.jalbenex.payment.model;

import android.os.Bundle;
import android.text.TextUtils;

// The server's payment: the request's fields and paymentId, paymentStatusCode ("00" paid), paymentStatusDate
public class PinPaymentResponse extends BaseRequest
{
    public PinPaymentResponse(String json)
    {
        super(json);
    }

    public final String getPaymentStatusCode()
    {
        return get("paymentStatusCode");
    }

    @Override
    public final void saveToBundle(Bundle bundle)
    {
        super.saveToBundle(bundle);
        if (!TextUtils.isEmpty(get("paymentId")))
            bundle.putString("paymentId", get("paymentId"));
        if (!TextUtils.isEmpty(get("paymentStatusDate")))
            bundle.putString("paymentStatusDate", get("paymentStatusDate"));
    }
}
