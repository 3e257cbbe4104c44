package com.jalbenex.payment.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.jalbenex.payment.util.RequestSigner;

import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONObject;

// The fields every MOLPoints request carries (and every answer repeats), the request's own fields, and the answer's
// signature. A request is made from MOLPayment's template and the caller's Bundle; an answer from the server's JSON.
public class BaseRequest
{
    private static final String[] KEYS = { "applicationCode", "referenceId", "version", "amount", "currencyCode", "description", "customerId" };
    private static String secretKey;

    private HashMap<String, String> fields = new HashMap<String, String>();
    private JSONObject extra;
    private String nonce = UUID.randomUUID().toString().replace("-", "");
    private String signature;

    // MOLPayment's template: the application code, and the key that signs
    public BaseRequest(String applicationCode, String key)
    {
        this.fields.put("applicationCode", applicationCode);
        this.fields.put("version", "v1");
        secretKey = key;
    }

    public BaseRequest(BaseRequest paramBaseRequest)
    {
        for (String key : KEYS)
            if (paramBaseRequest.fields.containsKey(key))
                this.fields.put(key, paramBaseRequest.fields.get(key));
    }

    protected BaseRequest(BaseRequest paramBaseRequest, Bundle paramBundle, JSONObject paramJSONObject)
    {
        this.fields.putAll(paramBaseRequest.fields);
        for (String key : KEYS)
            if (paramBundle.containsKey(key))
                this.fields.put(key, String.valueOf(paramBundle.get(key)));
        this.extra = paramJSONObject;
    }

    public BaseRequest(String paramString)
    {
        try
        {
            JSONObject localJSONObject = new JSONObject(paramString);
            for (Iterator<String> it = localJSONObject.keys(); it.hasNext(); )
            {
                String key = it.next();
                Object value = localJSONObject.get(key);
                if (key.equals("signature"))
                    this.signature = value.toString();
                else if (!(value instanceof JSONObject) && !(value instanceof org.json.JSONArray))
                    this.fields.put(key, value.toString());
            }
        }
        catch (Exception localException)
        {
        }
    }

    protected final String get(String key)
    {
        return this.fields.get(key);
    }

    protected final void putExtra(String key, String value)
    {
        try
        {
            this.extra.put(key, value);
        }
        catch (Exception localException)
        {
        }
    }

    public HashMap getParams()
    {
        HashMap<String, String> localHashMap = new HashMap<String, String>(this.fields);
        if (this.extra != null)
            for (Iterator<String> it = this.extra.keys(); it.hasNext(); )
            {
                String key = it.next();
                localHashMap.put(key, this.extra.optString(key));
            }
        return localHashMap;
    }

    public HashMap getRequestParams()
    {
        return getParams();
    }

    public String getRequestBody()
    {
        return encodeParams(getRequestParams());
    }

    protected String encodeParams(HashMap paramHashMap)
    {
        return RequestSigner.encode(paramHashMap);
    }

    public final String getNonce()
    {
        return this.nonce;
    }

    public final String getSignature()
    {
        return this.signature;
    }

    public final String getDescription()
    {
        return get("description");
    }

    public String getCurrencyCode()
    {
        return get("currencyCode");
    }

    public int getAmount()
    {
        try
        {
            return Integer.parseInt(get("amount"));
        }
        catch (Exception localException)
        {
            return 0;
        }
    }

    public void saveToBundle(Bundle paramBundle)
    {
        for (String key : KEYS)
            if (key.equals("amount") && this.fields.containsKey(key))
                paramBundle.putInt(key, getAmount());
            else if (this.fields.containsKey(key))
                paramBundle.putString(key, get(key));
    }

    public static boolean isNetworkAvailable(Context paramContext)
    {
        NetworkInfo localNetworkInfo = ((ConnectivityManager) paramContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return localNetworkInfo != null && localNetworkInfo.isConnected();
    }

    public static String getSecretKey()
    {
        return secretKey;
    }
}
