package com.jalbenex.payment.model;

import android.os.Bundle;

import org.json.JSONObject;

// The wallet login: the payment's fields and the MOLPoints account's e-mail and password
public final class AuthRequest extends BaseRequest
{
    public AuthRequest(BaseRequest paramBaseRequest, Bundle paramBundle, JSONObject paramJSONObject)
    {
        super(paramBaseRequest, paramBundle, paramJSONObject);
    }

    public final void setCredentials(String email, String password)
    {
        putExtra("email", email);
        putExtra("password", password);
    }
}
