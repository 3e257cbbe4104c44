// Stand-in for the Facebook SDK 3.x WebDialog: a dialog showing a Facebook page; the page ends by redirecting to
// fbconnect://success?... (its answer, or error_code/error_message) or fbconnect://cancel, as on facebook.com.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookServiceException;
import com.facebook.Session;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class WebDialog extends Dialog
{
	OnCompleteListener listener;
	boolean completed;

	WebDialog(Context context, String url, OnCompleteListener onCompleteListener)
	{
		super(context);
		listener = onCompleteListener;
		WebView webView = new WebView(context);
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				if (url.startsWith("fbconnect://cancel"))
					complete(null, new FacebookOperationCanceledException("User canceled"));
				if (!url.startsWith("fbconnect://success"))
					return url.startsWith("fbconnect://cancel");
				Uri uri = Uri.parse(url);
				Bundle values = new Bundle();
				for (String pair : uri.getEncodedQuery() == null ? new String[0] : uri.getEncodedQuery().split("&"))
				{
					String[] nameValue = pair.split("=", 2);
					values.putString(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8), URLDecoder.decode(nameValue.length < 2 ? "" : nameValue[1], StandardCharsets.UTF_8));
				}
				String errorCode = values.getString("error_code");
				if (errorCode == null)
					complete(values, null);
				else if (errorCode.equals("4201"))
					complete(null, new FacebookOperationCanceledException("User canceled"));
				else
					complete(null, new FacebookServiceException(new FacebookRequestError(Integer.parseInt(errorCode), values.getString("error_message")), values.getString("error_message")));
				return true;
			}
		});
		webView.loadUrl(url);
		setContentView(webView);
		setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface dialog)
			{
				complete(null, new FacebookOperationCanceledException("User canceled"));
			}
		});
	}

	void complete(Bundle values, FacebookException error)
	{
		if (completed)
			return;
		completed = true;
		dismiss();
		listener.onComplete(values, error);
	}

	public interface OnCompleteListener
	{
		void onComplete(Bundle values, FacebookException error);
	}

	public static class RequestsDialogBuilder
	{
		final Context context;
		final Uri.Builder url = Uri.parse("https://m.facebook.com/dialog/apprequests").buildUpon();
		OnCompleteListener listener;

		public RequestsDialogBuilder(Context context, Session session, Bundle parameters)
		{
			this.context = context;
			url.appendQueryParameter("app_id", session.getApplicationId()).appendQueryParameter("access_token", session.getAccessToken())
					.appendQueryParameter("redirect_uri", "fbconnect://success").appendQueryParameter("display", "touch");
			for (String key : parameters.keySet())
				url.appendQueryParameter(key, parameters.getString(key));
		}

		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener)
		{
			this.listener = listener;
			return this;
		}

		public WebDialog build()
		{
			return new WebDialog(context, url.toString(), listener);
		}
	}
}
