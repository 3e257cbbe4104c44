package com.jalbenex.payment.model;

import org.json.JSONObject;

// One of the account's wallets, as the login answers it: its balance and what this payment costs from it
public final class WalletAccount extends WalletInfo
{
    private int payablePoints;
    private boolean preferred;
    private boolean selected;

    public WalletAccount(JSONObject object)
    {
        super(object);
        this.payablePoints = object.optInt(PAYABLE_POINTS_KEY);
        this.preferred = object.optBoolean(IS_PREFERRED_KEY);
    }

    public final int getPayablePoints()
    {
        return this.payablePoints;
    }

    public final boolean isPreferred()
    {
        return this.preferred;
    }

    public final boolean isSelected()
    {
        return this.selected;
    }

    public final void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public final boolean hasSufficientBalance()
    {
        return getPointsBalance() >= this.payablePoints;
    }
}
