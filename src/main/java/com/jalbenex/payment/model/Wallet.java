/*
 * Holds one wallet's region, name, currency, and amount and points balances, read from a
 * JSONObject and written back out by toJson. The public constants name JSON fields; the
 * constructor and toJson use five of those same strings as literals.
 */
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

    /**
     * Missing keys leave fields at null or 0. Any exception, including a null object or a
     * non-integer balance, stops parsing. Because regionId, name and currencyCode are read first,
     * a bad amountBalance leaves those three set and both balances at 0.
     */
    public Wallet(JSONObject object)
    {
        try
        {
            if (object.has("regionId"))
            {
                this.regionId = object.getString("regionId");
            }

            if (object.has("name"))
                this.name = object.getString("name");

            if (object.has("currencyCode"))
                this.currencyCode = object.getString("currencyCode");

            if (object.has("amountBalance"))
                this.amountBalance = object.getInt("amountBalance");

            if (object.has("pointsBalance"))
                this.pointsBalance = object.getInt("pointsBalance");

            return;
        }
        catch (Exception e)
        {
            return;
        }
    }

    /**
     * Null or empty strings are omitted, while both balances are always written, so a default
     * wallet serialises to just amountBalance 0 and pointsBalance 0. On an exception the partly
     * filled object is returned rather than null.
     */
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
      catch (Exception e)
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
