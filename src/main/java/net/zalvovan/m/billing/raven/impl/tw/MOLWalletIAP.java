/*
 * Runs an in-app purchase through a MOL wallet payment library, with this class in two roles. As
 * the store adapter, initialize records the application id, and purchase(Activity, String, long,
 * listener) launches this same class as a new Activity, carrying the app id, transaction id and
 * item JSON as intent extras. That Activity instance checks the extras in onCreate and asks the
 * library to pay. On the success code it then queries the payment by reference id, reports the
 * result through IAP.onPurchase and finishes. Accepted purchases are stored through DataManager
 * until consumeItems removes them.
 */
package net.zalvovan.m.billing.raven.impl.tw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalbenex.payment.MOLPayment;
import com.jalbenex.payment.PaymentListener;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.zalvovan.m.billing.raven.DataManager;
import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.impl.PurchaseImpl;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.model.ItemInfomation;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.IAPResult.IAPResponse;
import net.zalvovan.m.billing.raven.refer.StoreType;

import org.json.JSONException;
import org.json.JSONObject;

public class MOLWalletIAP extends Activity implements IIAP
{
    private static final String TAG = "MOLWalletIAP";

    /**
     * Filled from intent extras by checkingIntentData, or by initialize in the adapter instance.
     * The payment fields below are set in purchase(String) and read again by the query callback to
     * check the reply.
     */
    private String applicationId;
    private long transactionId;
    private String accessToken;
    private String itemId;
    private int amount;
    private String itemInfo;

    /**
     * Reads the three extras into fields and returns true only when all are present. Checks stop
     * at the first failure, which is logged. Bundle.getLong returns 0 for a missing key, so 0 also
     * means "absent" for the transaction id.
     */
    private boolean checkingIntentData(Bundle bundleData) 
    {
        boolean isOneMoreFlag = false;

        applicationId = bundleData.getString("appid");
        transactionId = bundleData.getLong("transactionId");
        itemInfo = bundleData.getString("itemInfo");

        if (applicationId == null || applicationId.length() == 0) 
        {
            IAP.logIAP(TAG, "Application Id is empty. Close this Activity.");
        } 
        else if (0L == transactionId) 
        {
            IAP.logIAP(TAG, "TransactionId Id is empty. Close this Activity.");
        }
        else if (itemInfo == null || itemInfo.length() == 0) 
        {
            IAP.logIAP(TAG, "ProductInfo is empty. Close this Activity.");
        }
        else 
        {
            isOneMoreFlag = true;
        }

        return isOneMoreFlag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        IAP.logIAP(TAG, "MOLWalletIAP onCreate");
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();

        // No extras, or any invalid extra, both report PARAMETER_INVALIDATE with no purchase and
        // close the Activity through onBackPressed.
        if (bundle != null) 
        {
            if (checkingIntentData(bundle)) 
            {
                purchase(itemInfo);
            }
            else
            {
                IAPResult res = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
                IAP.onPurchase(res, null);
                onBackPressed();
            }
        } 
        else 
        {
            IAPResult res = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
            IAP.onPurchase(res, null);
            onBackPressed();
        }
    }

    /**
     * Parses the item JSON into a MOLWallet holder, then starts a wallet payment whose reference
     * id is the transaction id as text, e.g. 1234 becomes "1234". A JSON error reports
     * EXCEPTION_OCCURE and finishes without paying.
     */
    private void purchase(String itemInfo) 
    {
        ItemInfomation.MOLWallet iteminfo = null;

        try 
        {
            iteminfo = (new ItemInfomation()).new MOLWallet(itemInfo);
        } 
        catch (JSONException e) 
        {
            IAPResult res = new IAPResult(IAPResponse.EXCEPTION_OCCURE);
            IAP.onPurchase(res, null);
            finish();
            return;
        }

        // Kept in fields because the query callback compares the confirmed amount against amount
        // and reuses accessToken and itemId.
        this.accessToken = iteminfo.getAccessToken();
        this.itemId = iteminfo.getProductId();
        // amount is sent as an int, so getAmount must hold whole-number text such as "300".
        this.amount = Integer.parseInt(iteminfo.getAmount());

        MOLPayment molPayment = new MOLPayment(this, accessToken, applicationId);

        Bundle param = new Bundle();
        param.putString("referenceId", Long.toString(transactionId));
        param.putInt("amount", amount);
        param.putString("currencyCode", iteminfo.getCurrencyCode());
        param.putString("description", itemId);
        param.putString("customerId", iteminfo.getUserNo());

        try 
        {
            molPayment.walletPay(this, param, new PaymentListener()
            {
                @Override
                public void onBack(int mode, Bundle resultData) 
                {
                    IAP.logIAP(TAG, "pay response : " + resultData.toString());

                    // Only a result equal to A10000, ignoring case, goes on to paymentQuery, and
                    // the Activity stays open while it runs. Any other code is reported as
                    // MARKET_ERROR with the text "code : resultInfo", and the Activity finishes.
                    String result = resultData.getString("result");			

                    if (result.equalsIgnoreCase("A10000"))
                    {
                        paymentQuery();
                    } 
                    else 
                    {
                        IAPResult res = new IAPResult(IAPResponse.MARKET_ERROR.getResponse(), result + " : " + resultData.getString("resultInfo"));
                        IAP.onPurchase(res, null);
                        finish();
                    }
                }
            });
        } 
        catch (Exception e) 
        {
            // An exception thrown while starting the payment is reported as EXCEPTION_OCCURE.
            IAPResult res = new IAPResult(IAPResponse.EXCEPTION_OCCURE);
            IAP.onPurchase(res, null);
            finish();
        }
    }

    /**
     * Asks the library for the payment state under the same reference id, using a new MOLPayment
     * built from the same token and app id. The final argument to paymentQuery is passed as false.
     */
    private void paymentQuery() 
    {
        MOLPayment molPayment = new MOLPayment(this, accessToken, applicationId);

        Bundle param = new Bundle();
        param.putString("referenceId", Long.toString(transactionId));

        try 
        {
            molPayment.paymentQuery(this, param, new PaymentListener() 
            {
                @Override
                public void onBack(int mode, Bundle resultData)
                {
                    IAP.logIAP(TAG, "query response : " + resultData.toString());

                    PurchaseImpl p = null;
                    String result = resultData.getString("result");			
                    IAPResult res;

                    if (result.equalsIgnoreCase("A10000")) 
                    {
                        String paymentId = resultData.getString("paymentId");
                        String referenceId = resultData.getString("referenceId");
                        int resultAmount = resultData.getInt("amount");

                        // Accepts the purchase only if the reply echoes this reference id and the
                        // same amount, and has a non-empty payment id. For example, reference
                        // "1234" with amount 300 against fields 1234 and 300 passes, while amount
                        // 299 gives PARAMETER_INVALIDATE and no Purchase.
                        if (Long.parseLong(referenceId) == transactionId && amount == resultAmount && paymentId != null && paymentId.length() > 0) 
                        {
                            res = new IAPResult(IAPResponse.RESPONSE_OK);
                            // The whole query reply is kept as JSON purchase data. The Purchase is
                            // saved before onPurchase so that getRemainTransactions can return it
                            // later.
                            p = new PurchaseImpl(getStoreType().getType(), applicationId, transactionId, itemId, paymentId, makePurchaseData(resultData), "");
                            saveTransaction (p);
                        } 
                        else 
                        {
                            res = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
                        }
                    } 
                    else 
                    {
                        res = new IAPResult(IAPResponse.MARKET_ERROR.getResponse(), result + " : " + resultData.getString("resultInfo"));
                    }

                    // p is null on every path except the accepted one.
                    IAP.onPurchase(res, p);
                    finish();
                }
            }, false);
        } 
        catch (Exception e) 
        {
            IAP.onPurchase(new IAPResult(IAPResponse.EXCEPTION_OCCURE), null);
            finish();
        }
    }

    /**
     * Copies each key and value of the reply Bundle into a JSON object. A key whose value
     * JSONObject.put rejects is skipped, and the rest are still copied.
     */
    private String makePurchaseData(Bundle bundleData) 
    {
        JSONObject json = new JSONObject();

        Set<String> keys = bundleData.keySet();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) 
        {
            String key = iterator.next();
            try 
            {
                json.put(key, bundleData.get(key));
            } 
            catch (JSONException e) 
            {
            }
        }

        IAP.logIAP(TAG, "pay json : " + json.toString());
        return json.toString();
    }

    @Override
    public StoreType getStoreType() 
    {
        return StoreType.MOLWallet;
    }

    @Override
    public void initialize(Context context, String applicationId,
            OnInitializeListener listener)
    {
        // Null and empty ids both yield PARAMETER_INVALIDATE, and only a valid id is stored. Test
        // mode is switched on whenever IAP reports debuggable, whatever the id check gave, and the
        // listener is called in every case.
        IAPResult ret = null;

        if (applicationId == null )
        {
            ret = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
        }
        else if (applicationId.length() == 0 )
        {
            ret = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
        }
        else
        {
            this.applicationId = applicationId;
            ret = new IAPResult(IAPResponse.RESPONSE_OK);
        }

        if (IAP.getDebuggable()) 
        {
            MOLPayment.setTestMode(true);
        }

        listener.onInitialize(ret);        
    }

    @Override
    public void getRemainTransactions(Context context,
            OnGetRemainTransactionsListener listener) 
    {
        // Returns whatever DataManager has stored, with RESPONSE_OK in every case.
        IAPResult ret = new IAPResult(IAPResponse.RESPONSE_OK);
        List<Purchase> list = DataManager.loadTransactions(context);

        listener.onGetRemainTransactions(ret, list);
    }

    @Override
    public void consumeItems(Context context, List<Purchase> items,
            OnConsumeItemsListener listener) 
    {
        // Removes the given purchases from storage, then reports RESPONSE_OK.
        DataManager.removeTransactions(context, items);

        IAPResult result = new IAPResult(IAPResponse.RESPONSE_OK);
        listener.onConsumeItems(result);
    }

    @Override
    public void purchase(Activity activity, long transactionId, String itemId,
            OnPurchaseListener listener) 
    {
        // This overload reports NO_SUPPORTED_API through IAP.onPurchase rather than through the
        // given listener.
        IAP.onPurchase(new IAPResult(IAPResponse.NO_SUPPORTED_API), null);
    }

    @Override
    public void purchase(Activity activity, String itemInfo,
            long transactionId, OnPurchaseListener listener) 
    {
        // The new Activity is a separate instance, so applicationId from initialize on this
        // instance must travel as the "appid" extra. Results come back through IAP.onPurchase, not
        // through the listener.
        Intent intent = new Intent(activity, MOLWalletIAP.class);

        intent.putExtra("appid", applicationId);
        intent.putExtra("transactionId", transactionId);
        intent.putExtra("itemInfo", itemInfo);
        activity.startActivity(intent);
    }

    private void saveTransaction(Purchase p) 
    {
        // Saves with the application context, which outlives this Activity; the Activity finishes
        // right after onPurchase.
        Context context = getApplicationContext();
        DataManager.saveTransaction(context, p);
    }
}
