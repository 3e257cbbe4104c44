package com.jalbenex.payment.util;

import org.json.JSONObject;

public final class JsonUtil
{
	// The request's own fields (credentials), added to its parameters
	public static JSONObject newJsonObject()
	{
		return new JSONObject();
	}
}
