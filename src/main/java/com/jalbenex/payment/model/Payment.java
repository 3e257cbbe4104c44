/*
 * Parses a payment JSON string into fields and exposes them three ways: through getters, as
 * entries added to the parameter maps the superclass builds, and as Bundle entries. getParams and
 * getRequestParams each take the superclass map, append the payment fields through
 * addPaymentParams, and return null if anything throws. getRequestBody encodes the
 * request-parameter map. The parsed wallet is kept only for getWallet and is written to neither
 * the parameters nor the bundle.
 */
package com.jalbenex.payment.model;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONObject;

public final class Payment extends BaseRequest
{
    private String customerId;
    private int amount;
    private String paymentId;
    private String username;
    private String currencyCode;
    private String paymentStatusCode;
    private String paymentStatusDate;
    private WalletInfo wallet;

    /**
     * The superclass also receives the raw string. Keys are read in the order below, and a missing
     * key leaves its field at null or 0. Any exception, such as getInt on a non-numeric amount,
     * ends parsing silently. Fields read before the failing key stay set, and those after it keep
     * their defaults.
     */
    public Payment(String json)
    {
        super(json);
        try
        {
            JSONObject object = new JSONObject(json);
            if (object.has("paymentId"))
                this.paymentId = object.getString("paymentId");

            if (object.has("amount"))
                this.amount = object.getInt("amount");

            if (object.has("currencyCode"))
                this.currencyCode = object.getString("currencyCode");

            if (object.has("paymentStatusCode"))
                this.paymentStatusCode = object.getString("paymentStatusCode");

            if (object.has("paymentStatusDate"))
                this.paymentStatusDate = object.getString("paymentStatusDate");

            if (object.has("customerId"))
                this.customerId = object.getString("customerId");

            if (object.has("username"))
                this.username = object.getString("username");

            if (object.has("wallet"))
                this.wallet = new WalletInfo(object.getJSONObject("wallet"));

            return;
        }
        catch (Exception e)
        {
            return;
        }
    }

    private String getPaymentStatusDate()
    {
        return this.paymentStatusDate;
    }

    /**
     * Does nothing for a null map. Amount is always written as its decimal string, so 1500 becomes
     * "1500" and an unset amount gives "0". Each string field is written only when it is neither
     * null nor empty, so an absent value leaves any existing entry for that key untouched.
     */
    private void addPaymentParams(HashMap params)
    {
        if (params != null)
        {
            if (!TextUtils.isEmpty(this.paymentId))
                params.put("paymentId", this.paymentId);

            params.put("amount", String.valueOf(this.amount));
            if (!TextUtils.isEmpty(this.currencyCode))
                params.put("currencyCode", this.currencyCode);

            if (!TextUtils.isEmpty(this.paymentStatusCode))
                params.put("paymentStatusCode", this.paymentStatusCode);

            if (!TextUtils.isEmpty(this.paymentStatusDate))
                params.put("paymentStatusDate", this.paymentStatusDate);

            if (!TextUtils.isEmpty(this.customerId))
                params.put("customerId", this.customerId);

            if (!TextUtils.isEmpty(this.username))
                params.put("username", this.username);
        }
    }

    private String getPaymentId()
    {
        return this.paymentId;
    }

    public final String getPaymentStatusCode()
    {
        return this.paymentStatusCode;
    }

    public final WalletInfo getWallet()
    {
        return this.wallet;
    }

    /**
     * Only amount, paymentId, currencyCode and paymentStatusDate are stored; the status code,
     * customerId, username and wallet are not. Amount is written even when it is 0, and a null
     * bundle is ignored.
     */
    public final void saveToBundle(Bundle bundle)
    {
      if (bundle != null) {
        bundle.putInt("amount", amount);
        if (!TextUtils.isEmpty(this.paymentId)) {
            bundle.putString("paymentId", this.paymentId);
        }
        if (!TextUtils.isEmpty(this.currencyCode)) {
            bundle.putString("currencyCode", this.currencyCode);
        }
        if (!TextUtils.isEmpty(this.paymentStatusDate)) {
            bundle.putString("paymentStatusDate", this.paymentStatusDate);
        }
      }
    }

    public final String getCurrencyCode()
    {
        return this.currencyCode;
    }

    @Override
    public final HashMap getParams()
    {
      HashMap params;
      try
      {
          // A null map from the superclass passes through unchanged, because addPaymentParams
          // skips null.
          params = super.getParams();
          addPaymentParams(params);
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
          addPaymentParams(params);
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
        // Whatever getRequestParams returns, including null after a failure, is handed to
        // encodeParams.
        return encodeParams(getRequestParams());
    }

    public final int getAmount()
    {
        return this.amount;
    }
}
