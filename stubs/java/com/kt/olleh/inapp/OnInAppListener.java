// Stand-in for KT Olleh Market's in-app listener (com.kt.olleh.inapp.OnInAppListener).
package com.kt.olleh.inapp;

import com.kt.olleh.inapp.net.Response;

public interface OnInAppListener
{
	void OnResultPurchase(String transactionIdOnMarket, String applicationId, String itemId);

	void OnResultAPI(String api, Response data);

	void OnError(String webError, String errorMessage);

	void OnResultFileURL(String api, String url);

	void OnResultOLDAPI(String api, String result);
}
