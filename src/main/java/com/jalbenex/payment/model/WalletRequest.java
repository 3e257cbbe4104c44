/*
 * Builds a request from an auth response, keeping its token and wallet, and adds walletRegionId
 * and authToken to the parameter maps the superclass produces. Each map getter returns null if
 * anything throws, and getRequestBody encodes the request parameters, returning null on failure.
 */
package com.jalbenex.payment.model;

import android.text.TextUtils;

import java.util.HashMap;

public final class WalletRequest extends BaseRequest
{
    private String walletRegionId;
    private String authToken;
    private WalletAccount wallet;

    /**
     * walletRegionId stays null when the response has no wallet, so it is then left out of the
     * parameters.
     */
    public WalletRequest(AuthResponse authResponse)
    {
        super(authResponse);
        this.authToken = authResponse.getAuthToken();
        this.wallet = authResponse.getWallet();
        if (this.wallet != null)
            this.walletRegionId = this.wallet.getRegionId();
    }

    /**
     * Keys are added only for non-empty values, and a null map is skipped.
     */
    private void addWalletParams(HashMap params)
    {
        if (params != null)
        {
            if (!TextUtils.isEmpty(this.walletRegionId))
                params.put("walletRegionId", this.walletRegionId);

            if (!TextUtils.isEmpty(this.authToken))
                params.put("authToken", this.authToken);
        }
    }

    /**
     * False when there is no wallet; otherwise whatever the wallet's isPreferred reports.
     */
    public final boolean isWalletEnabled()
    {
        return this.wallet != null && this.wallet.isPreferred();
    }

    @Override
    public final HashMap getParams()
    {
      HashMap params;
      try
      {
          params = super.getParams();
          addWalletParams(params);
          return params;
      }
      catch (Exception e)
      {
          e.printStackTrace();
          params = null;
      }
      return params;
    }

    @Override
    public final HashMap getRequestParams()
    {
      HashMap params;
      try
      {
          params = super.getRequestParams();
          addWalletParams(params);
          return params;
      }
      catch (Exception e)
      {
          e.printStackTrace();
          params = null;
      }
      return params;
    }

    @Override
    public final String getRequestBody()
    {
      String body;
      try
      {
          body = encodeParams(getRequestParams());
          return body;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            body = null;
      }
      return body;
    }
}
