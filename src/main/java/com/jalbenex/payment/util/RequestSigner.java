package com.jalbenex.payment.util;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

// Signs the MOLPoints requests and checks the answers: signature = hex MD5 of the non-empty parameter values in the
// order of their names, followed by the secret key
public final class RequestSigner
{
	// The form (or query) string of params with the nonce and the signature
	public static String sign(Map params, String nonce, String secretKey)
	{
		TreeMap<String, String> all = new TreeMap<String, String>(params);
		if (nonce != null)
			all.put("nonce", nonce);
		all.put("signature", signature(all, secretKey));
		return encode(all);
	}

	public static boolean verify(Map params, String secretKey, String signature)
	{
		return params != null && signature != null && signature.equals(signature(params, secretKey));
	}

	private static String signature(Map params, String secretKey)
	{
		StringBuilder text = new StringBuilder();
		for (Object value : new TreeMap<String, Object>(params).values())
			if (value != null)
				text.append(value);
		text.append(secretKey);
		try
		{
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8")))
				hex.append(String.format("%02x", b));
			return hex.toString();
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	// a=1&b=2, URL-encoded, in the order of the names
	public static String encode(Map params)
	{
		StringBuilder out = new StringBuilder();
		try
		{
			for (Map.Entry<String, Object> e : new TreeMap<String, Object>(params).entrySet())
				if (e.getValue() != null)
					out.append(out.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
		return out.toString();
	}
}
