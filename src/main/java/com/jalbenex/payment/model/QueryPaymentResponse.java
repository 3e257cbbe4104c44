package com.jalbenex.payment.model;

// The payment the server holds for the queried referenceId
public final class QueryPaymentResponse extends PinPaymentResponse
{
    public QueryPaymentResponse(String json)
    {
        super(json);
    }
}
