package com.jalbenex.payment.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

// The wallet login's answer: the payment's fields, authToken, username and the account's wallets; the preferred
// wallet is chosen first
public final class AuthResponse extends BaseRequest
{
    private ArrayList wallets = new ArrayList();

    public AuthResponse(String paramString)
    {
        super(paramString);
        try
        {
            JSONArray localJSONArray = new JSONObject(paramString).getJSONArray("wallets");
            for (int i = 0; i < localJSONArray.length(); i++)
            {
                WalletAccount localWalletAccount = new WalletAccount(localJSONArray.getJSONObject(i));
                localWalletAccount.setSelected(localWalletAccount.isPreferred() && getWallet() == null);
                this.wallets.add(localWalletAccount);
            }
        }
        catch (Exception localException)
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
        for (Object localObject : this.wallets)
            if (((WalletAccount) localObject).isSelected())
                return (WalletAccount) localObject;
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
