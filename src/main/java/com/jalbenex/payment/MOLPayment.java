package com.jalbenex.payment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.jalbenex.payment.callback.BasePaymentFlow;
import com.jalbenex.payment.callback.ForwardingPaymentListener;
import com.jalbenex.payment.callback.PinPaymentFlow;
import com.jalbenex.payment.callback.QueryPaymentFlow;
import com.jalbenex.payment.callback.WalletPaymentFlow;
import com.jalbenex.payment.model.BaseRequest;
import com.jalbenex.payment.util.PaymentLog;

// MOLPoints payments: the application's secret key signs every request; its application code goes in each one
public class MOLPayment
{
	private Context mContext;
	private BaseRequest request;

	public MOLPayment(Context context, String secretKey, String applicationCode)
	{
		mContext = context;
		request = new BaseRequest(applicationCode, secretKey);
	}

	// The sandbox server, with the library's log
	public static void setTestMode(boolean testMode)
	{
		BasePaymentFlow.setSandbox(testMode);
		PaymentLog.enabled = testMode;
	}

	// Pays with a MOLPoints PIN card. params: referenceId, amount (int, minor units), currencyCode, description, customerId
	public void pay(Activity activity, Bundle params, PaymentListener listener)
	{
		new PinPaymentFlow(activity, request, params, forward(listener));
	}

	// Pays from a MOLPoints wallet (login, then the wallet's pay dialog); params as pay
	public void walletPay(Activity activity, Bundle params, PaymentListener listener)
	{
		new WalletPaymentFlow(activity, request, params, forward(listener));
	}

	// Asks the server for the payment of params' referenceId
	public void paymentQuery(Activity activity, Bundle params, PaymentListener listener, boolean async)
	{
		new QueryPaymentFlow(activity, request, params, forward(listener), async);
	}

	private ForwardingPaymentListener forward(PaymentListener listener)
	{
		ForwardingPaymentListener l = new ForwardingPaymentListener();
		l.init(mContext, listener);
		return l;
	}
}
