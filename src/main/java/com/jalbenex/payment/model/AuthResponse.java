package com.jalbenex.payment.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

// The wallet login's answer: the payment's fields, authToken, username and the account's wallets; the preferred
// wallet is chosen first
public final class AuthResponse extends BaseRequest
{
    private ArrayList wallets = new ArrayList();

    public AuthResponse(String json)
    {
        super(json);
        try
        {
            JSONArray array = new JSONObject(json).getJSONArray("wallets");
            for (int i = 0; i < array.length(); i++)
            {
                WalletAccount wallet = new WalletAccount(array.getJSONObject(i));
                wallet.setSelected(wallet.isPreferred() && getWallet() == null);
                this.wallets.add(wallet);
            }
        }
        catch (Exception e)
        {
        }
    }

    public final ArrayList getWallets()
    {
        return this.wallets;
    }

    // the wallet chosen now
    public final WalletAccount getWallet()
    {
        for (Object wallet : this.wallets)
            if (((WalletAccount) wallet).isSelected())
                return (WalletAccount) wallet;
        return null;
    }

    public final String getUserName()
    {
        return get("username");
    }

    public final String getAuthToken()
    {
        return get("authToken");
    }
}
