package com.jalbenex.payment.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class Wallet
{
    public static final String CURRENCY_CODE_KEY = "currencyCode";
    public static final String NAME_KEY = "name";
    public static final String AMOUNT_BALANCE_KEY = "amountBalance";
    public static final String POINTS_BALANCE_KEY = "pointsBalance";
    public static final String PAYABLE_AMOUNT_KEY = "payableAmount";
    public static final String PAYABLE_POINTS_KEY = "payablePoints";
    public static final String IS_PREFERRED_KEY = "isPreferred";
    public static final String PAID_AMOUNT_KEY = "paidAmount";
    public static final String PAID_POINTS_KEY = "paidPoints";
    public static final String REGION_ID_KEY = "regionId";
    private String currencyCode;
    private String name;
    private int amountBalance;
    private int pointsBalance;
    private String regionId;

    public Wallet(JSONObject paramJSONObject)
    {
        try
        {
            if (paramJSONObject.has("regionId"))
            {
                this.regionId = paramJSONObject.getString("regionId");
            }

            if (paramJSONObject.has("name"))
                this.name = paramJSONObject.getString("name");

            if (paramJSONObject.has("currencyCode"))
                this.currencyCode = paramJSONObject.getString("currencyCode");

            if (paramJSONObject.has("amountBalance"))
                this.amountBalance = paramJSONObject.getInt("amountBalance");

            if (paramJSONObject.has("pointsBalance"))
                this.pointsBalance = paramJSONObject.getInt("pointsBalance");

            return;
        }
        catch (Exception localException)
        {
            return;
        }
    }

    public JSONObject toJson()
    {
      JSONObject json = new JSONObject();
      try
      {
        if (!TextUtils.isEmpty(this.regionId)) {
            json.put("regionId", this.regionId);
        }
        if (!TextUtils.isEmpty(this.name)) {
            json.put("name", this.name);
        }
        if (!TextUtils.isEmpty(this.currencyCode)) {
            json.put("currencyCode", this.currencyCode);
        }
        json.put("amountBalance", this.amountBalance);
        json.put("pointsBalance", this.pointsBalance);

        return json;
      }
      catch (Exception paramBundle)
      {
           return json;
      }
    }

    public final int getPointsBalance()
    {
        return this.pointsBalance;
    }

    public final int getAmountBalance() {
        return this.amountBalance;
    }

    public final String getRegionId() {
        return this.regionId;
    }

    public final String getCurrencyCode()
    {
        return this.currencyCode;
    }
    public final String getName() {
        return this.name;
    }
}
