package com.jalbenex.payment.model;

import org.json.JSONObject;

// The wallet after a payment: what is left in points and in money
public class WalletInfo extends Wallet
{
    public WalletInfo(JSONObject object)
    {
        super(object);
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
