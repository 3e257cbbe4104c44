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

    public BaseRequest(BaseRequest request)
    {
        for (String key : KEYS)
            if (request.fields.containsKey(key))
                this.fields.put(key, request.fields.get(key));
    }

    protected BaseRequest(BaseRequest request, Bundle bundle, JSONObject extra)
    {
        this.fields.putAll(request.fields);
        for (String key : KEYS)
            if (bundle.containsKey(key))
                this.fields.put(key, String.valueOf(bundle.get(key)));
        this.extra = extra;
    }

    public BaseRequest(String json)
    {
        try
        {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> it = object.keys(); it.hasNext(); )
            {
                String key = it.next();
                Object value = object.get(key);
                if (key.equals("signature"))
                    this.signature = value.toString();
                else if (!(value instanceof JSONObject) && !(value instanceof org.json.JSONArray))
                    this.fields.put(key, value.toString());
            }
        }
        catch (Exception e)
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
        catch (Exception e)
        {
        }
    }

    public HashMap getParams()
    {
        HashMap<String, String> params = new HashMap<String, String>(this.fields);
        if (this.extra != null)
            for (Iterator<String> it = this.extra.keys(); it.hasNext(); )
            {
                String key = it.next();
                params.put(key, this.extra.optString(key));
            }
        return params;
    }

    public HashMap getRequestParams()
    {
        return getParams();
    }

    public String getRequestBody()
    {
        return encodeParams(getRequestParams());
    }

    protected String encodeParams(HashMap params)
    {
        return RequestSigner.encode(params);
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
        catch (Exception e)
        {
            return 0;
        }
    }

    public void saveToBundle(Bundle bundle)
    {
        for (String key : KEYS)
            if (key.equals("amount") && this.fields.containsKey(key))
                bundle.putInt(key, getAmount());
            else if (this.fields.containsKey(key))
                bundle.putString(key, get(key));
    }

    public static boolean isNetworkAvailable(Context context)
    {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static String getSecretKey()
    {
        return secretKey;
    }
}
