// Stand-in for SK planet's T store IAP plugin (com.skplanet.dodo): answers each payment request as the T store app
// would, UNPAID by default (the user cancels); a test may set paid. Commands (item use) are recorded and confirmed.
package com.skplanet.dodo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IapPlugin
{
	public static boolean paid;
	public static final List<String> commands = new ArrayList<>();
	static int requests;

	public interface RequestCallback
	{
		void onResponse(IapResponse response);

		void onError(String reqid, String errCode, String errMsg);
	}

	final String mode;

	IapPlugin(String mode)
	{
		this.mode = mode;
	}

	public static IapPlugin getPlugin(Context context, String mode)
	{
		return new IapPlugin(mode);
	}

	// {"method":"purchase","param":{"appid","product_id","product_name","tid","bpinfo"}}
	public Bundle sendPaymentRequest(String request, final RequestCallback callback)
	{
		try
		{
			JSONObject param = new JSONObject(request).getJSONObject("param");
			JSONObject result = paid
					? new JSONObject().put("code", "0000").put("message", "purchase completed").put("txid", "TS" + System.currentTimeMillis())
							.put("product", new org.json.JSONArray().put(new JSONObject().put("id", param.getString("product_id")).put("name", param.optString("product_name"))))
							.put("receipt", "receipt-" + param.getString("tid"))
					: new JSONObject().put("code", "9100").put("message", "the user cancelled the payment");
			return answer("purchase", result, callback);
		}
		catch (JSONException e)
		{
			return null;
		}
	}

	// {"method":"item_use","param":{"appid","product_id":[...]}}
	public Bundle sendCommandRequest(String command, RequestCallback callback)
	{
		commands.add(command);
		try
		{
			return answer(new JSONObject(command).getString("method"), new JSONObject().put("code", "0000").put("message", "items used"), callback);
		}
		catch (JSONException e)
		{
			return null;
		}
	}

	public void exit()
	{
	}

	Bundle answer(String method, JSONObject result, final RequestCallback callback) throws JSONException
	{
		final String id = mode + "-" + (++requests);
		final String content = new JSONObject().put("api_version", "1.0").put("identifier", id).put("method", method).put("result", result).toString();
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				callback.onResponse(new IapResponse(content));
			}
		});
		Bundle request = new Bundle();
		request.putString("req.id", id);
		return request;
	}
}
