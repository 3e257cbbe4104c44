package com.jalbenex.payment.model;

import android.os.Bundle;

// Asks for the payment of a referenceId
public final class QueryPaymentRequest extends BaseRequest
{
    public QueryPaymentRequest(BaseRequest request, Bundle bundle)
    {
        super(request, bundle, null);
    }
}
