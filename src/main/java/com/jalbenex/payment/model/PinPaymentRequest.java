package com.jalbenex.payment.model;

import android.os.Bundle;

import org.json.JSONObject;

// A PIN card payment: the payment's fields and the card's serial number and PIN
public final class PinPaymentRequest extends BaseRequest
{
    public PinPaymentRequest(BaseRequest request, Bundle bundle, JSONObject extra)
    {
        super(request, bundle, extra);
    }

    public final void setCredentials(String serialNo, String pin)
    {
        putExtra("serialNo", serialNo);
        putExtra("pin", pin);
    }
}
