package com.android.network;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jalbenex.payment.callback.PaymentCallback;
import com.jalbenex.payment.ui.WaitDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.HttpEntity;

// The payment library's HTTP call: GET, or POST of the entity; the answer reaches callback.handleResponse on the
// main thread, always after execute() has returned. execute() shows a wait dialog meanwhile, executeAsync() does not.
public final class NetworkRequest implements Runnable
{
	private static final int TIMEOUT = 30000;

	private Context mContext;
	private String url;
	private PaymentCallback callback;
	private String contentType;
	private HttpEntity entity;
	private WaitDialog waitDialog;

	public NetworkRequest(Context context, String url, PaymentCallback callback)
	{
		this(context, url, callback, null, null);
	}

	public NetworkRequest(Context context, String url, PaymentCallback callback, String contentType, HttpEntity entity)
	{
		mContext = context;
		this.url = url;
		this.callback = callback;
		this.contentType = contentType != null ? contentType : "application/x-www-form-urlencoded";
		this.entity = entity;
	}

	public void execute()
	{
		if (mContext instanceof Activity)
		{
			waitDialog = new WaitDialog(mContext, null);
			waitDialog.show();
		}
		executeAsync();
	}

	public void executeAsync()
	{
		new Thread(this).start();
	}

	@Override
	public void run()
	{
		final NetworkResponse response = new NetworkResponse();
		try
		{
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (entity != null)
			{
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				OutputStream out = conn.getOutputStream();
				entity.writeTo(out);
				out.close();
			}
			response.statusCode = conn.getResponseCode();
			InputStream in = response.statusCode < 400 ? conn.getInputStream() : conn.getErrorStream();
			String text = read(in);
			if (response.statusCode == HttpURLConnection.HTTP_OK)
				response.body = text;
			else
				response.error = text;
			conn.disconnect();
		}
		catch (SocketTimeoutException e)
		{
			response.statusCode = HttpURLConnection.HTTP_CLIENT_TIMEOUT;
			response.error = e.toString();
		}
		catch (Exception e)
		{
			response.error = e.toString();
		}
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				if (waitDialog != null)
					waitDialog.dismiss();
				callback.handleResponse(response);
			}
		});
	}

	private static String read(InputStream in) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in != null)
		{
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; )
				out.write(buf, 0, n);
			in.close();
		}
		return out.toString("UTF-8");
	}
}
