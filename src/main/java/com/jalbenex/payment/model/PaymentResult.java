package com.jalbenex.payment.model;

import android.os.Bundle;

import org.json.JSONObject;

// A flow's result: its code ("A10000" paid) and message, in the Bundle that also gathers the payment's fields
public final class PaymentResult
{
    public String errorCode;
    public String errorMessage;
    private Bundle bundle = new Bundle();

    public PaymentResult(String code, String message)
    {
        setResult(code, message);
    }

    public final void setResult(String code, String message)
    {
        this.errorCode = code;
        this.errorMessage = message;
    }

    // The server's error answer, {"code":"40008","message":"..."}
    public final void setDetail(String error)
    {
        try
        {
            JSONObject object = new JSONObject(error);
            setResult(object.getString("code"), object.optString("message"));
        }
        catch (Exception e)
        {
            setResult("A10004", error);
        }
    }

    public final Bundle getBundle()
    {
        this.bundle.putString("result", this.errorCode);
        this.bundle.putString("resultInfo", this.errorMessage);
        return this.bundle;
    }
}
