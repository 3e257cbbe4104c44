package net.zalvovan.m.billing.raven;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.refer.StoreType;

/**
 * One store back-end, made by IAPFactory.
 */
public interface IIAP {

	public StoreType getStoreType();

	public void initialize(Context context, String applicationId, OnInitializeListener listener);

	public void getRemainTransactions(Context context, OnGetRemainTransactionsListener listener);

	public void purchase(Activity activity, long transactionId, String itemId, OnPurchaseListener listener);

	public void purchase(Activity activity, String itemInfo, long transactionId, OnPurchaseListener listener);

	public void consumeItems(Context context, List<Purchase> items, OnConsumeItemsListener listener);
}
