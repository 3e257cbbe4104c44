/*
 * Runs the in-app payment flow in a full-screen web view. setEnvironment picks the server base
 * from manifest meta-data. prepareActivty builds the WvHelper and exposes PaymentBridge to page
 * scripts as NMIAP. A purchase overload then POSTs either the order or a saved flashback
 * transaction to the server, and the page drives the rest through PaymentBridge: phone number,
 * device type, SMS code, notice pages, or saving a transaction and dialing. HelperListener turns
 * web view outcomes into an NMIAPResult for mPurchaseListener and closes the activity, rejecting
 * any completion whose ids differ from the transactionId and productId captured at purchase time.
 */
package net.zalvovan.m.billing.neptune.impl;

import static net.zalvovan.m.billing.neptune.refer.NMIAPResult.NMIAPResponse.EXCEPTION_OCCURE;
import static net.zalvovan.m.billing.neptune.refer.NMIAPResult.NMIAPResponse.MARKET_ERROR;
import static net.zalvovan.m.billing.neptune.refer.NMIAPResult.NMIAPResponse.PARAMETER_INVALIDATE;
import static net.zalvovan.m.billing.neptune.refer.NMIAPResult.NMIAPResponse.PURCHASE_CANCELD;
import static net.zalvovan.m.billing.neptune.refer.NMIAPResult.NMIAPResponse.RESPONSE_OK;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.net.URLDecoder;
import java.util.HashMap;

import net.zalvovan.m.billing.neptune.helper.DataManager;
import net.zalvovan.m.billing.neptune.helper.DeviceInfo;
import net.zalvovan.m.billing.neptune.helper.DeviceManager;
import net.zalvovan.m.billing.neptune.helper.SmsReceiver;
import net.zalvovan.m.billing.neptune.helper.SmsReceiverListener;
import net.zalvovan.m.billing.neptune.helper.Utility;
import net.zalvovan.m.billing.neptune.helper.WvHelper;
import net.zalvovan.m.billing.neptune.helper.WvHelperListener;
import net.zalvovan.m.billing.neptune.listener.OnNMIAPListener;
import net.zalvovan.m.billing.neptune.protocol.ProtocolInformation;
import net.zalvovan.m.billing.neptune.refer.NMIAPPurchase;
import net.zalvovan.m.billing.neptune.refer.NMIAPResult;

import org.json.JSONException;
import org.json.JSONObject;

public class NMIAPActivity extends Activity
{
    private static final String TAG = "NMIAPActivity";
    
    private static final String VERSION = "1.0.2"; 

    /**
     * Server paths appended to the chosen zone in setEnvironment: the main payment page, the
     * success page handed to WvHelper.init, and the page that resumes a saved (flashback)
     * transaction.
     */
    private static final String URL_SUCC = "/Service/Payment/Success.aspx";
    private static final String URL_MAIN = "/Service/Payment/Main.aspx";
    private static final String URL_FBAK = "/Service/Payment/AutoTransferPayment.aspx";

    /**
     * Base hosts: the manifest meta-data value "dev" or "alpha" selects the first two, and
     * anything else, including a missing value, selects ZONE_REL.
     */
    private static final String ZONE_DEV = "https://nmpay-dev.zalvovan.net";
    private static final String ZONE_ALP = "https://nmpay-alpha.zalvovan.net";
    private static final String ZONE_REL = "https://nmpay.zalvovan.net";
    
    /**
     * Static so the static isFlashbackTransaction checks can reach DataManager without an
     * instance; the Context overload of that check assigns it, and every DataManager call in this
     * class reads it.
     */
    private static Context mContext = null;

    //WEBVIEW
    private boolean mLandscape = false;
    /**
     * Web view that loads the payment pages; HelperListener receives its outcomes and
     * PaymentBridge is attached to it as the NMIAP script object.
     */
    private WvHelper mHelper;
    private HelperListener mHelperListener;
    private PaymentBridge mBridge;
    /**
     * Built with mSmsReceiverListener, so SMS text it reports flows into deliverMobileAuthNumber.
     */
    private SmsReceiver mReceiver;
    private SmsReceiverListener mSmsReceiverListener;
    
    // IAP
    private String applicationId;
    /**
     * Set only when a purchase request passes validation; later results (completion, error, back
     * key, page close) are all reported through it.
     */
    private OnNMIAPListener mPurchaseListener;

    private String mUrlMain;
    private String mUrlFBack;
    private String mUrlSuccess;
    
    /**
     * Ids of the order in progress, taken from the request or, for a flashback, from the saved
     * transaction; onPaymentComplete requires the server response to carry the same pair.
     */
    private long transactionId;
    private String productId;
    private String marketTid;

    public static String getVersion() {
        return VERSION;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Utility.logIAP(TAG, "NMIAPActivity onCreate");
        super.onCreate(savedInstanceState);
        
        if(mContext != null) mContext = this;
        
        // setEnvironment must run before prepareActivty because WvHelper.init receives
        // mUrlSuccess, which stays null until the zone is chosen.
        setEnvironment();
        
        prepareActivty();
    }
    
    private void setEnvironment()
    {
        String setZone = ZONE_REL;
        
        String env = Utility.getMetaData(this, "net.zalvovan.m.billing.neptune.env");
        
        if(env != null && env.length() > 0 && env.equals("dev")) {
            setZone = ZONE_DEV;
        }
        else if(env != null && env.length() > 0 && env.equals("alpha")) {
            setZone = ZONE_ALP;
        }
        
        mUrlMain    = new StringBuilder(setZone).append(URL_MAIN).toString();
        mUrlFBack   = new StringBuilder(setZone).append(URL_FBAK).toString();
        mUrlSuccess = new StringBuilder(setZone).append(URL_SUCC).toString();
    }

    @SuppressWarnings("deprecation")
    private void prepareActivty()
    {
        // The web view is not placed in the layout here; HelperListener.onInitialize adds it later
        // on top of the empty LinearLayout set as content below.
        mHelper = new WvHelper(this);
        
        mHelperListener = new HelperListener();

        mBridge = new PaymentBridge(this);
        
        mSmsReceiverListener = new SmsReceiverListener()
        {
            @Override
            public void onReceive(String sender, String text)
            {
                deliverMobileAuthNumber(text);
            }
        };
        
        mReceiver = new SmsReceiver(mSmsReceiverListener);
        
        mHelper.init(this, mHelperListener, null, mUrlSuccess);
        
        // Page scripts reach PaymentBridge as the global object NMIAP; its methods are called off
        // the UI thread, which is why each one posts to a Handler.
        mHelper.enableJavascriptInterface(mBridge, "NMIAP");
        
        LinearLayout ll = new LinearLayout(this);
        ll.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        setContentView(ll);
    }
    
    /**
     * Takes the text between the second '[' and the following ']'. For "[Web] code [482913] sent"
     * the split on '[' gives "", "Web] code ", "482913] sent", and splitting index 2 on ']' leaves
     * 482913 for the page's CallBackMobileSMS. Text with fewer than two '[' throws
     * ArrayIndexOutOfBoundsException, which is caught, so nothing is delivered.
     */
    private void deliverMobileAuthNumber(String text)
    {
        try {
            String[] arrayParsing = text.split("\\[");
            String[] authCodes  = arrayParsing[2].split("\\]");
            String authCode = authCodes[0];
            Utility.logIAP(TAG, "deliver authCoder");
            mHelper.execJavaScript("CallBackMobileSMS", authCode);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Formats the device number as dashed groups for the page's CallBackMobilePhoneNumber; nothing
     * is sent when the number is null or empty.
     */
    private void deliverMobilePhoneNumber()
    {
        DeviceInfo deivceInfo = DeviceManager.getDeviceInfo(NMIAPActivity.this);
        String phoneNumber = deivceInfo.getPhoneNumber();
        Utility.logIAP(TAG, "phone number : "+phoneNumber);
        
        if(phoneNumber != null && phoneNumber.length() > 0) {
            try {
                // A number containing '+' loses its first three characters and gains a leading 0,
                // so "+821012345678" becomes "01012345678".
                if(phoneNumber.contains("+")) {
                    phoneNumber = phoneNumber.substring(3, phoneNumber.length());
                    phoneNumber = "0" + phoneNumber;
                }
                
                // Groups are the first 3 characters, then 4 for numbers longer than 10 characters
                // or 3 otherwise, then the last 4: "01012345678" gives 010-1234-5678 and
                // "0311234567" gives 031-123-4567. A number shorter than 6 characters makes
                // substring throw, and the caught exception means nothing is sent.
                String strTemp = phoneNumber.substring(0,3)+"-";
                
                if(phoneNumber.length() > 10) {
                    strTemp += phoneNumber.substring(3,7)+"-";
                }
                else {
                    strTemp += phoneNumber.substring(3,6)+"-";
                }
                
                strTemp += phoneNumber.substring(phoneNumber.length()-4, phoneNumber.length());
                Utility.logIAP(TAG, "deliver phoneNumber : "+strTemp);
                mHelper.execJavaScript("CallBackMobilePhoneNumber", strTemp);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports "tablet" only when both DeviceManager checks agree; otherwise "phone".
     */
    private void deliverMobileDeviceType()
    {
        String deviceType = "phone";
        if( DeviceManager.isTabletDevice(NMIAPActivity.this) &&
            DeviceManager.isTablet(NMIAPActivity.this) ) {
            deviceType = "tablet";
        }
        mHelper.execJavaScript("CallBackDeviceType", deviceType);
    }
    
    /**
     * Shared path of both purchase overloads: fills in the application id and SDK level, records
     * the order's ids and orientation, then posts either the order or a saved flashback
     * transaction to the payment server.
     */
    private void purchase( ProtocolInformation information )
    {
        Utility.logIAP(TAG, "purchase");
        information.setApplicationId(applicationId);
        this.transactionId = information.getTransactionId();
        this.productId = information.getProductId();
        this.mLandscape = information.isLandscape();
        information.setBuildVersion(Build.VERSION.SDK_INT);
        
        if(mLandscape) {
            // The sensor orientation constants need API 9 (GINGERBREAD); on older devices the
            // orientation is left unchanged.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }
        else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }
        
        //if is flash back transaction 
        if (information.isFlashback()) {
            // Flashback resumes a transaction stored by PaymentBridge.requestPhoneCall; a null
            // result is reported as PARAMETER_INVALIDATE and the activity closes.
            String jsonData = DataManager.getTransactions(mContext, applicationId);
            
            if (jsonData == null) {
                NMIAPResult result = new NMIAPResult(PARAMETER_INVALIDATE);
                mPurchaseListener.onPurchase(result, null);
                
                NMIAPActivity.this.onBackPressed();
            }
            else {
                HashMap<String, String> datas = new HashMap<String, String>();
                
                try {
                    JSONObject object = new JSONObject(jsonData);
                    // The saved ids replace those from the request, so the completion check
                    // compares against the stored order; its fields are posted as GameTID,
                    // ItemNumber and Data.
                    this.transactionId = object.getLong("tid");
                    this.productId = object.getString("pid");
                    String bmi = object.getString("data");
                
                    datas.put("GameTID", Long.toString(this.transactionId));
                    datas.put("ItemNumber", this.productId);
                    datas.put("Data", bmi);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    // On malformed saved JSON nothing is posted and no result is reported.
                    return;
                }
                mHelper.purchaseWithPostData(mUrlFBack, datas);
            }
        }
        else {
            // A normal purchase posts the request's own fields, as produced by toMapData, to the
            // main page.
            mHelper.purchaseWithPostData(mUrlMain, information.toMapData());
        }
    }
    
    
    /**
     * Returns false and changes nothing when the id is null or empty; otherwise stores the id used
     * by purchase and DataManager and passes debuggable to Utility.
     */
    protected boolean initializeIAP(String applicationId, boolean debuggable) {
        
        boolean result = true;
        
        if (applicationId == null || applicationId.length() == 0) {
            result = false;
        }
        else {
            this.applicationId = applicationId;
            Utility.setDebuggable(debuggable);
        }
        
        return result;
    }
    
    /**
     * Reads the shared static mContext, so it depends on an earlier assignment such as the
     * two-argument overload below.
     */
    protected static boolean isFlashbackTransaction(String applicationId) {
        return DataManager.isTransactions(mContext, applicationId);
    }
    
    /**
     * Stores context in the static mContext before the check, so later static checks and
     * DataManager calls in this class use it.
     */
    protected static boolean isFlashbackTransaction(Context context, String applicationId) {
        mContext = context;
        return DataManager.isTransactions(mContext, applicationId);
    }
    
    /**
     * Parses bmi together with the id into a ProtocolInformation. Unparsable bmi, or a zero id on
     * a non-flashback request, is reported as PARAMETER_INVALIDATE to the given listener and the
     * activity closes. Only an accepted request stores the listener for the later callbacks.
     */
    protected void purchase(long transactionId, String bmi, OnNMIAPListener listener) {
        
        ProtocolInformation pi = null;
        
        try {
            pi = new ProtocolInformation(transactionId, bmi);
        }
        catch (JSONException e) {
            NMIAPResult result = new NMIAPResult(PARAMETER_INVALIDATE);
            
            listener.onPurchase(result, null);
            
            NMIAPActivity.this.onBackPressed();
            return;
        }
        
        if (pi.isFlashback() == false && transactionId == 0) {
            NMIAPResult result = new NMIAPResult(PARAMETER_INVALIDATE);
            
            listener.onPurchase(result, null);
            
            NMIAPActivity.this.onBackPressed();
        }
        else {
            this.mPurchaseListener = listener;
            
            purchase(pi);
        }
    }
    
    /**
     * Same check as above for a prepared ProtocolInformation; the id argument overwrites the one
     * inside it before the shared purchase path runs. A flashback request passes with id 0 because
     * its ids come from the saved transaction.
     */
    protected void purchase(long transactionId, ProtocolInformation protocolInformation, OnNMIAPListener listener) {
        
        if (protocolInformation.isFlashback() == false && transactionId == 0) {
            NMIAPResult result = new NMIAPResult(PARAMETER_INVALIDATE);
            
            listener.onPurchase(result, null);
            
            NMIAPActivity.this.onBackPressed();
        }
        else {
            protocolInformation.setTransactionId(transactionId);
            
            this.mPurchaseListener = listener;
            
            purchase(protocolInformation);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is reported as PURCHASE_CANCELD before the default key handling, which goes on to
        // the usual back behavior of closing the activity.
        if( keyCode == KeyEvent.KEYCODE_BACK )  
        {
            Utility.logIAP(TAG, "Back Key Event");
            DataManager.getTransactions(mContext, applicationId);
            NMIAPResult result = new NMIAPResult(PURCHASE_CANCELD);
            mPurchaseListener.onPurchase(result, null);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume()
    {
        // Reapplies the orientation chosen in purchase when the activity returns to the
        // foreground, for example after NMNoticeActivity or the dialer; the sensor variants again
        // need API 9.
        if(mLandscape)
        {
            if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
            }
        }
        else if(!mLandscape)
        {
            if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
            }
        }
        super.onResume();
    }

    /**
     * Maps WvHelper outcomes to results for mPurchaseListener; the error and complete callbacks
     * dispose the web view, report once on each path and close the activity.
     */
    private class HelperListener implements WvHelperListener
    {
        @SuppressWarnings("deprecation")
        @Override
        public void onInitialize(WvHelperResponse response, String message)
        {
            Utility.logIAP(TAG, "Payment init "+response.getResponse()+"|"+response.getMessage());
            // The web view joins the layout only once WvHelper signals initialization, above the
            // empty layout from prepareActivty.
            addContentView( mHelper, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        }
        
        @Override
        public void onPaymentError(WvHelperResponse response, String message)
        {
            Utility.logIAP(TAG, "Payment Error "+response.getResponse()+"|"+response.getMessage());
            mHelper.dispose();

            NMIAPResult result = null;
            
            // Only a PAYMENT_CANCEL response counts as a user cancel; every other error becomes
            // MARKET_ERROR.
            if( response == WvHelperResponse.PAYMENT_CANCEL ) {
                result = new NMIAPResult(PURCHASE_CANCELD);
            }
            else {
                result = new NMIAPResult(MARKET_ERROR);
            }
            DataManager.getTransactions(mContext, applicationId);
            mPurchaseListener.onPurchase(result, null);

            NMIAPActivity.this.onBackPressed();
        }

        @Override
        public void onPaymentComplete(WvHelperResponse response, String message)
        {
            Utility.logIAP(TAG, "Payment Complete "+response.getResponse()+"|"+response.getMessage());
            mHelper.dispose();
            
            DataManager.getTransactions(mContext, applicationId);

            NMIAPPurchase purchase = null;
            NMIAPResult result = null;

            // Everything after the first '=' in message is the URL-encoded JSON payload: for
            // "res=%7B%7D" decres is "%7B%7D", which decodes to "{}". With no '=', indexOf gives
            // -1, so the whole message is decoded.
            String decres = "";
            String jsonstr = "";
            
            // USING THIS FUNCTION AFTER RECEIVING DATA FROM PAYMENT SERVER
            decres = message.substring(message.indexOf("=")+1, message.length());
            Utility.logIAP(TAG, "Payment encoding : "+decres);
            try {
                // A decoding failure is reported as EXCEPTION_OCCURE and closes the activity.
                jsonstr = URLDecoder.decode(decres, "utf-8");
            }
            catch ( Exception e ) {
                result = new NMIAPResult(EXCEPTION_OCCURE);
                mPurchaseListener.onPurchase(result, null);

                NMIAPActivity.this.onBackPressed();
                return;
            }
            
            String msg = "";
            
            try {
                JSONObject json = new JSONObject(jsonstr);
                // transactionId arrives as a string; a missing one yields an empty string, which
                // Long.parseLong rejects, landing in the catch below as EXCEPTION_OCCURE.
                long tid = Long.parseLong(json.optString("transactionId"));
                String pid = json.optString("productId");

                // Rejects a response for a different order: the id must equal the stored
                // transactionId and the product id must match it ignoring case.
                if( NMIAPActivity.this.transactionId != tid ||
                    !NMIAPActivity.this.productId.equalsIgnoreCase(pid) ) {
                    NMIAPResult nmIapResult = new NMIAPResult(EXCEPTION_OCCURE);
                    mPurchaseListener.onPurchase(nmIapResult, null);
                    
                    NMIAPActivity.this.onBackPressed();
                    return;
                }

                // The purchase carries the stored ids rather than the response's; optDouble yields
                // NaN and optString an empty string when a field is absent.
                purchase = new NMIAPPurchase(
                             NMIAPActivity.this.transactionId, 
                             NMIAPActivity.this.productId, 
                             json.optDouble("amount"),                  // price
                             json.optString("transactionIdOnMarket"),
                             json.optString("signature"));
                result = new NMIAPResult(RESPONSE_OK);

                // Shown as a toast only after the listener has received RESPONSE_OK.
                msg = json.optString("displaymsg");
            }
            catch ( Exception e ) {
                result = new NMIAPResult(EXCEPTION_OCCURE);
                mPurchaseListener.onPurchase(result, null);
                
                NMIAPActivity.this.onBackPressed();
                return;
            }

            mPurchaseListener.onPurchase(result, purchase);
            
            Utility.showToast(NMIAPActivity.this, msg);
            
            NMIAPActivity.this.onBackPressed();
        }

        @Override
        public void onPaymentFinish(WvHelperResponse response, String message)
        {
            // Logs only; closing the activity is left to the error and complete callbacks.
            Utility.logIAP(TAG, "Payment Finished "+response.getResponse()+"|"+response.getMessage());
        }
    }
    
    /**
     * Script interface exposed to the payment page as NMIAP. WebView calls these methods on a
     * background thread, so each posts its work to handler, which is bound to the thread that
     * built the bridge, the UI thread in onCreate.
     */
    public class PaymentBridge
    {
        private final Handler handler = new Handler();
        /**
         * Hides the activity's static mContext; here it is the activity passed at construction.
         */
        private Context mContext;
        
        PaymentBridge(Context c)
        {
           mContext = c;
        }
       
        @JavascriptInterface
        public void openPaymentBrowser(final String url)
        {
            // Opens url in NMNoticeActivity with the current orientation; REORDER_TO_FRONT brings
            // an existing instance forward instead of adding another.
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    Utility.logIAP(TAG, "openPaymentBrowser : "+url);
                    
                    Intent intent = new Intent(mContext, NMNoticeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("url", url);
                    intent.putExtra("landscape", mLandscape);
                    NMIAPActivity.this.startActivity(intent);
                }
            });
        }
        
        /**
         * @param errcode - error code
         * @param errorMsg - error message
         */
        @JavascriptInterface
        public void closePaymentBrowser(final String errcode, final String errorMsg)
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    Utility.logIAP(TAG, "closePaymentBrowser : "+errcode + " | " + errorMsg);
                    
                    NMIAPResult result = null;
                    
                    // A numeric errcode becomes the result code with the page's message; anything
                    // else becomes MARKET_ERROR.
                    try {
                        result = new NMIAPResult(Integer.parseInt(errcode), errorMsg);
                    }
                    catch (NumberFormatException e) {
                        e.printStackTrace();
                        result = new NMIAPResult(MARKET_ERROR);
                    }
                    
                    DataManager.getTransactions(mContext, applicationId);
                    mPurchaseListener.onPurchase(result, null);

                    // Closes with finish directly, whereas the HelperListener paths go through
                    // onBackPressed.
                    finish();
                }
            });
        }
        
        @JavascriptInterface
        public void requestPhoneNumber()
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    Utility.logIAP(TAG, "requestPhoneNumber");
                    // The answer reaches the page through its CallBackMobilePhoneNumber function,
                    // not a return value.
                    deliverMobilePhoneNumber();
                }
            });
        }
        
        @JavascriptInterface
        public void requestDeviceType()
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    Utility.logIAP(TAG, "requestDeviceType");
                    // The answer reaches the page through its CallBackDeviceType function.
                    deliverMobileDeviceType();
                }
            });
        }
        
        @JavascriptInterface
        public void requestSMS(final String sender)
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    Utility.logIAP(TAG, "requestSMS : "+sender);
                    // Registers sender with mReceiver; messages it reports then reach
                    // deliverMobileAuthNumber through mSmsReceiverListener.
                    if(mReceiver != null) {
                        mReceiver.addCatchSender(sender);
                    }
                }
            });
        }
        
        @JavascriptInterface
        public void requestChangeLoadingMsg(final String msg)
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    Utility.logIAP(TAG, "requestChangeLoadingMsg : "+msg);
                    mHelper.changeLodingDisplayMsg(msg);
                }
            });
        }
        
        /**
         * Saves the current transaction and starts a phone call.
         * @param phoneNumber - number to call
         * @param productId - product id
         * @param data - transaction data
         * @param expireMinute - minutes until the saved transaction expires
         */
        @JavascriptInterface
        public void requestPhoneCall(final String phoneNumber, final String productId, final String data, final String expireMinute)
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // transactionId here is the activity field, while productId is this method's
                    // parameter, which hides the field of the same name. expireMinute must be a
                    // decimal integer, because Integer.parseInt sits outside the try and a
                    // non-numeric value throws before any call. The saved entry is what a later
                    // flashback purchase reads back.
                    Utility.logIAP(TAG, "requestPhoneCall : "+phoneNumber+"|"+transactionId+"|"+productId+"|"+data+"|"+expireMinute);
                    
                    // save this transaction
                    DataManager.saveTransaction(mContext, applicationId, transactionId, productId, data, Integer.parseInt(expireMinute));

                    // Failures to start the call, such as a missing call permission, are caught
                    // and logged; the transaction stays saved.
                    try {
                        // callPhone API 
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + phoneNumber));
                        startActivity(intent);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
