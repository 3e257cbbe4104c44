package com.jalbenex.payment.model;

import android.os.Bundle;

import org.json.JSONObject;

// The wallet login: the payment's fields and the MOLPoints account's e-mail and password
public final class AuthRequest extends BaseRequest
{
    public AuthRequest(BaseRequest request, Bundle bundle, JSONObject extra)
    {
        super(request, bundle, extra);
    }

    public final void setCredentials(String email, String password)
    {
        putExtra("email", email);
        putExtra("password", password);
    }
}
