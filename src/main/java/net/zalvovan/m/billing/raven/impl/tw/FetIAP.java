/*
 * Runs an in-app purchase inside a web page hosted by its own Activity. A caller first calls
 * initialize on an instance to store the application id; purchase then checks its arguments and
 * starts a new FetIAP activity, passing the id, transaction id and item JSON as extras. That
 * activity's onCreate validates the extras, parses the item JSON, sets the page URLs and screen
 * orientation, and loads the base URL with the access token. HelperListener and the JavaScript
 * bridge turn page events into exactly one IAP.onPurchase call, after which the activity closes.
 * Completed purchases are saved through DataManager until consumeItems removes them.
 */
package net.zalvovan.m.billing.raven.impl.tw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

import net.zalvovan.m.billing.raven.DataManager;
import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.helper.WvHelper;
import net.zalvovan.m.billing.pluto.helper.WvHelperListener;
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

public class FetIAP extends Activity implements IIAP
{
    private static final String TAG = "FetIAP";

    private String applicationId;
    private long transactionId;
    private String itemId;
    private String itemInfo;

    private WvHelper mHelper;
    private HelperListener mHelperListener;
    private PaymentBridge mBridge;

    private String mInitUrl;
    private String mErrorUrl;
    private String mSuccUrl;
    private String mBaseUrl;

    private String mToken;
    private boolean mLandscape;

    /**
     * Fills the three request fields from the extras and returns true only when all are usable.
     * Bundle.getLong returns 0 for a missing key, so a missing transactionId fails the same way as
     * an explicit 0. Checks run in order (appid, then transactionId, then itemInfo), and only the
     * first failure is logged.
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
            IAP.logIAP(TAG, "itemInfo is empty. Close this Activity.");
        }
        else 
        {
            isOneMoreFlag = true;
        }

        return isOneMoreFlag;
    }

    /**
     * Each exit path reports through IAP.onPurchase: either the web flow started by purchase, or
     * PARAMETER_INVALIDATE followed by onBackPressed to close the activity. prepareActivty runs
     * first because purchase uses mHelper.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        IAP.logIAP(TAG, "FetIAP onCreate");
        super.onCreate(savedInstanceState);

        prepareActivty();

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) 
        {
            if (checkingIntentData(bundle)) 
            {
                purchase(transactionId, itemInfo);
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
     * Creates the web helper and the bridge before any page loads. The bridge is exposed to page
     * scripts as window.RAVEN, the name the error path's script calls back into. The content view
     * starts as an empty wrapper; the web view is added only when the helper reports onInitialize.
     */
    private void prepareActivty() 
    {
        mHelper = new WvHelper(this);
        mBridge = new PaymentBridge(this);

        mHelperListener = new HelperListener();
        mHelper.init(this, mHelperListener, true);
        mHelper.enableJavascriptInterface(mBridge, "RAVEN");

        LinearLayout wrapper = new LinearLayout(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

        wrapper.setLayoutParams(lp);

        setContentView(wrapper);
    }

    private void setPortraitView()
    {
        OrientationEventListener eventListener = new OrientationEventListener(FetIAP.this) 
        {

            @Override
            public void onOrientationChanged(int orientation) 
            {
            }
        };

        eventListener.enable();
    }

    /**
     * Starts from the built-in FetPayUri addresses and lets each non-null, non-empty argument from
     * the item JSON replace its default. For example, an empty successUrl keeps the PAY_SUCCESS
     * address, while a given errorUrl replaces PAY_ERROR's. The sensor orientation constants need
     * API level 9 (GINGERBREAD), hence the version guards. The helper receives the final init,
     * error and success URLs, and the base URL is kept for purchase to load.
     */
    private void setOptionalConfiguration(String initUrl, String baseUrl, String successUrl, String errorUrl, boolean isLandscape) 
    {
        mBaseUrl = FetPayUri.getUri(FetPayUri.PAY_SELECT.getName());
        mInitUrl = FetPayUri.getUri(FetPayUri.PAY_INIT.getName());
        mSuccUrl = FetPayUri.getUri(FetPayUri.PAY_SUCCESS.getName());
        mErrorUrl = FetPayUri.getUri(FetPayUri.PAY_ERROR.getName());

        IAP.logIAP(TAG, "mLandscape = " + mLandscape);
        mLandscape = isLandscape;

        if (mLandscape) 
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) 
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } 
        else 
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) 
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }


        if (baseUrl != null && baseUrl.length() > 0) 
        {
            mBaseUrl = baseUrl;
        }

        if (initUrl != null && initUrl.length() > 0) 
        {
            mInitUrl = initUrl;
        }

        if (successUrl != null && successUrl.length() > 0) 
        {
            mSuccUrl = successUrl;
        }

        if (errorUrl != null && errorUrl.length() > 0) 
        {
            mErrorUrl = errorUrl;
        }

        mHelper.setUrl(mInitUrl, mErrorUrl, mSuccUrl);
    }

    /**
     * A JSON parse failure reports PARAMETER_INVALIDATE and closes the activity before any URL or
     * orientation is set. On success, the product id and access token are kept for the
     * PurchaseImpl built in onPaymentComplete, and the base URL is requested with the token as its
     * only parameter.
     */
    private void purchase(long transactionId, String itemInfo) 
    {
        setPortraitView();

        ItemInfomation.FET iteminfo = null;

        try 
        {
            iteminfo = (new ItemInfomation()).new FET(itemInfo);
        } 
        catch (JSONException e) 
        {
            IAP.onPurchase(new IAPResult(IAPResponse.PARAMETER_INVALIDATE), null);
            onBackPressed();
            return;
        }

        setOptionalConfiguration(iteminfo.getInitUrl(),
                                 iteminfo.getBaseUrl(),
                                 iteminfo.getSuccUrl(),
                                 iteminfo.getErrorUrl(),
                                 iteminfo.isLandscape());

        IAP.logIAP(TAG, "GO token");
        this.itemId = iteminfo.getProductId();

        this.mToken = iteminfo.getAccessToken();    
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", iteminfo.getAccessToken());

        mHelper.purchaseWithGetData(mBaseUrl, params);
    }	

    /**
     * Reapplies the orientation chosen in setOptionalConfiguration. The activity requests the
     * sensor variants, which differ from the plain LANDSCAPE and PORTRAIT constants compared here,
     * so the request is reissued on each resume when the API level allows.
     */
    @Override
    protected void onResume() 
    {
        if (mLandscape && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) 
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) 
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } 
        else if (!mLandscape && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) 
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) 
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }

        super.onResume();
    }

    @Override
    protected void finalize() throws Throwable 
    {
        IAP.logIAP(TAG, "FetIAP finalize");
        super.finalize();
    }

    /**
     * Back counts as a user cancel: PURCHASE_CANCELD is reported before the activity closes, and
     * the key is consumed. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean isKeyProc = false;

        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            IAP.logIAP(TAG, "Back Key Event");

            IAPResult res = new IAPResult(IAPResponse.PURCHASE_CANCELD);
            IAP.onPurchase(res, null);

            onBackPressed();
            isKeyProc = true;
        }
        else
        {
            isKeyProc = super.onKeyDown(keyCode, event);
        }

        return isKeyProc;
    }

    /**
     * Stores the purchase through the application context so it can later be listed by
     * getRemainTransactions and removed by consumeItems.
     */
    private void saveTransaction(Purchase p) 
    {
        Context context = getApplicationContext();
        DataManager.saveTransaction(context, p);
    }

    /**
     * Receives the web helper's page-flow events and maps each outcome to a purchase result.
     */
    private class HelperListener implements WvHelperListener 
    {
        @Override
        public void onInitialize(final WvHelperResponse code, String url) 
        {
            IAP.logIAP(TAG, "Payment init " + code.getResponse() + "|" + code.getMessage());
            addContentView(mHelper, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        }

        @Override
        public void onPaymentError(final WvHelperResponse code, String url) 
        {
            IAP.logIAP(TAG, "Payment Error : " + url + " | " + code.getResponse() + "|" + code.getMessage());

            if (code == WvHelperResponse.PAYMENT_CANCEL) 
            {
                mHelper.dispose();

                IAP.onPurchase(new IAPResult(IAPResponse.PURCHASE_CANCELD), null);
                onBackPressed();
            }
            else
            {
                IAP.logIAP(TAG, "go shoHTML()");
                mHelper.execJavaScript("window.RAVEN.showHTML", "<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>");
            }
        }

        @Override
        public void onPaymentComplete(final WvHelperResponse code, String url) 
        {
            IAP.logIAP(TAG, "Payment Complete " + code.getResponse() + "|" + code.getMessage());
            mHelper.dispose();

            IAPResult res = new IAPResult(IAPResponse.RESPONSE_OK);

            PurchaseImpl p = new PurchaseImpl(getStoreType().getType(), applicationId, transactionId, itemId, mToken, itemInfo, mToken) ;
            saveTransaction(p);

            IAP.onPurchase(res, p);
            onBackPressed();
        }

        @Override
        public void onPaymentFinish(final WvHelperResponse code, String url)
        {
            IAP.logIAP(TAG, "Payment Finished : " + url + " | " + code.getResponse() + "|" + code.getMessage());
        }	
    }

    /**
     * Reports MARKET_ERROR, using the body text as the message only when both body tags are found
     * past index 0 and the text holds no '<'. Example: "<html><body>Card%20declined</body></html>"
     * gives "Card declined". Markup in the body, or a decoding exception, keeps MARKET_ERROR's
     * default message.
     */
    public void htmlResponse(String html) 
    {
        mHelper.dispose();

        IAPResult res;

        String message = IAPResponse.MARKET_ERROR.getMessage();		

        int start = html.indexOf("<body>");
        int end = html.indexOf("</body>");

        if (start > 0 && end > 0) 
        {
            String content = html.substring(start + "<body>".length(), end);

            if (!content.contains("<")) 
            {
                try 
                {
                    message = URLDecoder.decode(content, "utf-8");
                } 
                catch (Exception e) 
                {
                    // decoding fail;
                }
            }
        }

        res = new IAPResult(IAPResponse.MARKET_ERROR.getResponse(), message);
        IAP.onPurchase(res, null);
        onBackPressed();
    }	

    /**
     * Object exposed to page scripts as window.RAVEN.
     */
    public class PaymentBridge 
    {

        /**
         * The no-argument Handler binds to the looper of the thread that builds the bridge, the
         * thread running onCreate.
         */
        final private Handler handler = new Handler();
        Context mContext;

        PaymentBridge(Context context) 
        {
            mContext = context;
        }

        /**
         * Page scripts call this off the UI thread, so the work is posted to the handler before
         * htmlResponse touches the helper and the activity.
         */
        @JavascriptInterface
        public void showHTML(final String html) 
        {
            handler.post(new Runnable()
            {
                public void run()
                {
                    Log.d(TAG, "html content is " + html);
                    htmlResponse(html);
                }
            });
        }
    }	

    /**
     * Default page addresses, looked up by display name in setOptionalConfiguration. PAY_NOTI has
     * no address.
     */
    public enum FetPayUri
    {
        PAY_INIT("Init", "https://login.fetnet.net/IDConvert/trade.gamevendor.example/api/FETTradeStart.asp"), 
        PAY_SELECT("Select" , "https://member.gamevendor.example/MPay/CrossTradeStart"), 
        PAY_SUCCESS("Success", "https://member.gamevendor.example/MPay/FETDone"),
        PAY_ERROR("Error", "https://member.gamevendor.example/MPay/FETFail"),
        PAY_NOTI("Noti", null);

        private String name;
        private String uri;

        FetPayUri(String name, String uri) 
        {
            this.name = name;
            this.uri = uri;
        }

        public String getName() 
        {
            return name;
        }

        public String getUri()
        {
            return uri;
        }

        /**
         * Linear search by display name: getUri("Select") returns PAY_SELECT's address. A name
         * that matches no entry returns the literal "UnKnown Error", and "Noti" returns null.
         */
        public static String getUri(String name)
        {            
            String result = "UnKnown Error";    

            FetPayUri[] values = values();

            for (int i = 0; i < values.length; i++) 
            {
                if (values[i].getName().equals(name))
                {
                    result = values[i].getUri();
                    break;
                }
            }

            return result;
        }
    }

    @Override
    public StoreType getStoreType() 
    {
        return StoreType.FET;
    }

    /**
     * Both null and empty ids report PARAMETER_INVALIDATE. Only a non-empty id is stored, and
     * purchase later passes it to the activity as "appid"; if initialize was never called, that
     * extra is null and the activity rejects the request.
     */
    @Override
    public void initialize(Context context, String applicationId,
            OnInitializeListener listener)
    {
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

        listener.onInitialize(ret);
    }

    /**
     * Returns every purchase saved by onPaymentComplete and not yet removed by consumeItems,
     * always with RESPONSE_OK.
     */
    @Override
    public void getRemainTransactions(Context context,
            OnGetRemainTransactionsListener listener) 
    {
        IAPResult ret = new IAPResult(IAPResponse.RESPONSE_OK);
        List<Purchase> list = DataManager.loadTransactions(context);

        listener.onGetRemainTransactions(ret, list);
    }

    /**
     * The overload keyed by itemId is unsupported. It reports NO_SUPPORTED_API through
     * IAP.onPurchase and does not call the given listener.
     */
    @Override
    public void purchase(Activity activity, long transactionId, String itemId,
            OnPurchaseListener listener) 
    {
        IAP.onPurchase(new IAPResult(IAPResponse.NO_SUPPORTED_API), null);

    }

    @Override
    public void purchase(Activity activity, String itemInfo,
            long transactionId, OnPurchaseListener listener) 
    {

        // A zero transaction id or missing item JSON is reported as PARAMETER_INVALIDATE without
        // starting the activity. Otherwise the result arrives later through IAP.onPurchase from
        // the new activity.
        IAPResult ret = null;

        /** 
         * level - 1단계. 파라미터 검증
         */
        if ( 0 == transactionId )
        {
            ret = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
        }
        else if ( itemInfo == null || itemInfo.length() == 0 )
        {
            ret = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
        }
        if (ret != null)
        {
            IAP.onPurchase(ret, null);
        }
        else
        {
            /**  - 2단계. Activity를 생성하고, Intent를 전달.
             */
            Intent intent = new Intent(activity, FetIAP.class);

            intent.putExtra("appid", applicationId);
            intent.putExtra("transactionId", transactionId);
            intent.putExtra("itemInfo", itemInfo);
            activity.startActivity(intent);
        }
    }

    @Override
    public void consumeItems(Context context, List<Purchase> items,
            OnConsumeItemsListener listener) 
    {
        // Consuming means deleting the saved records; the listener always receives RESPONSE_OK.
        DataManager.removeTransactions(context, items);

        IAPResult result = new IAPResult(IAPResponse.RESPONSE_OK);
        listener.onConsumeItems(result);
    }
}
