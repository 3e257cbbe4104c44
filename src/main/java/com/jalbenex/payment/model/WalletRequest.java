package com.jalbenex.payment.model;

import android.text.TextUtils;

import java.util.HashMap;

public final class WalletRequest extends BaseRequest
{
    private String walletRegionId;
    private String authToken;
    private WalletAccount wallet;

    public WalletRequest(AuthResponse paramBaseResponse)
    {
        super(paramBaseResponse);
        this.authToken = paramBaseResponse.getAuthToken();
        this.wallet = paramBaseResponse.getWallet();
        if (this.wallet != null)
            this.walletRegionId = this.wallet.getRegionId();
    }

    private void addWalletParams(HashMap paramHashMap)
    {
        if (paramHashMap != null)
        {
            if (!TextUtils.isEmpty(this.walletRegionId))
                paramHashMap.put("walletRegionId", this.walletRegionId);

            if (!TextUtils.isEmpty(this.authToken))
                paramHashMap.put("authToken", this.authToken);
        }
    }

    public final boolean isWalletEnabled()
    {
        return this.wallet != null && this.wallet.isPreferred();
    }

    @Override
    public final HashMap getParams()
    {
      HashMap localHashMap;
      try
      {
          localHashMap = super.getParams();
          addWalletParams(localHashMap);
          return localHashMap;
      }
      catch (Exception localException)
      {
          localException.printStackTrace();
          localHashMap = null;
      }
      return localHashMap;
    }

    @Override
    public final HashMap getRequestParams()
    {
      HashMap localHashMap;
      try
      {
          localHashMap = super.getRequestParams();
          addWalletParams(localHashMap);
          return localHashMap;
      }
      catch (Exception localException)
      {
          localException.printStackTrace();
          localHashMap = null;
      }
      return localHashMap;
    }

    @Override
    public final String getRequestBody()
    {
      String str;
      try
      {
          str = encodeParams(getRequestParams());
          return str;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
            str = null;
      }
      return str;
    }
}
