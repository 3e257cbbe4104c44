package com.jalbenex.payment.model;

import org.json.JSONObject;

// The wallet after a payment: what is left in points and in money
public class WalletInfo extends Wallet
{
    public WalletInfo(JSONObject paramJSONObject)
    {
        super(paramJSONObject);
    }

    public final int getPoints()
    {
        return getPointsBalance();
    }

    public final int getBalance()
    {
        return getAmountBalance();
    }
}
