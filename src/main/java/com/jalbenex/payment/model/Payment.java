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

    public Payment(String paramString)
    {
        super(paramString);
        try
        {
            JSONObject localJSONObject = new JSONObject(paramString);
            if (localJSONObject.has("paymentId"))
                this.paymentId = localJSONObject.getString("paymentId");

            if (localJSONObject.has("amount"))
                this.amount = localJSONObject.getInt("amount");

            if (localJSONObject.has("currencyCode"))
                this.currencyCode = localJSONObject.getString("currencyCode");

            if (localJSONObject.has("paymentStatusCode"))
                this.paymentStatusCode = localJSONObject.getString("paymentStatusCode");

            if (localJSONObject.has("paymentStatusDate"))
                this.paymentStatusDate = localJSONObject.getString("paymentStatusDate");

            if (localJSONObject.has("customerId"))
                this.customerId = localJSONObject.getString("customerId");

            if (localJSONObject.has("username"))
                this.username = localJSONObject.getString("username");

            if (localJSONObject.has("wallet"))
                this.wallet = new WalletInfo(localJSONObject.getJSONObject("wallet"));

            return;
        }
        catch (Exception localException)
        {
            return;
        }
    }

    private String getPaymentStatusDate()
    {
        return this.paymentStatusDate;
    }

    private void addPaymentParams(HashMap paramHashMap)
    {
        if (paramHashMap != null)
        {
            if (!TextUtils.isEmpty(this.paymentId))
                paramHashMap.put("paymentId", this.paymentId);

            paramHashMap.put("amount", new StringBuilder(String.valueOf(this.amount)).toString());
            if (!TextUtils.isEmpty(this.currencyCode))
                paramHashMap.put("currencyCode", this.currencyCode);

            if (!TextUtils.isEmpty(this.paymentStatusCode))
                paramHashMap.put("paymentStatusCode", this.paymentStatusCode);

            if (!TextUtils.isEmpty(this.paymentStatusDate))
                paramHashMap.put("paymentStatusDate", this.paymentStatusDate);

            if (!TextUtils.isEmpty(this.customerId))
                paramHashMap.put("customerId", this.customerId);

            if (!TextUtils.isEmpty(this.username))
                paramHashMap.put("username", this.username);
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

    public final void saveToBundle(Bundle paramBundle)
    {
      if (paramBundle != null) {
        paramBundle.putInt("amount", amount);
        if (!TextUtils.isEmpty(this.paymentId)) {
            paramBundle.putString("paymentId", this.paymentId);
        }
        if (!TextUtils.isEmpty(this.currencyCode)) {
            paramBundle.putString("currencyCode", this.currencyCode);
        }
        if (!TextUtils.isEmpty(this.paymentStatusDate)) {
            paramBundle.putString("paymentStatusDate", this.paymentStatusDate);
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
      HashMap localHashMap;
      try
      {
          localHashMap = super.getParams();
          addPaymentParams(localHashMap);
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
          addPaymentParams(localHashMap);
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
        return encodeParams(getRequestParams());
    }

    public final int getAmount()
    {
        return this.amount;
    }
}
