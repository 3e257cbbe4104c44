/*
 * Static helpers for a payment module: formatting money, counts and percentages, timestamps, MD5
 * hex hashing, a single reused toast, an OK dialog, opening a URL, and string reads and writes in
 * one private preferences file. The only shared state is that file's name and the static toast.
 * Money amounts arrive as integer hundredths and are divided by 100 before formatting.
 */
package com.jalbenex.payment.util;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class PaymentUtils {

    /**
     * Every preference helper opens this same private file, so a key written by one helper is
     * visible to the others.
     */
    private static final String PREFS_NAME = "utils_set";
    /**
     * saveSessionId and getSessionId use this key, and savePreference with the same key writes the
     * same entry.
     */
    private static final String SESSION_ID_KEY = "sessionid_pre";

    /**
     * Grouping plus exactly two decimals, e.g. 1234.5 becomes "1,234.50".
     */
    public static final String MONEY_FORMAT = "###,###,##0.00";
    public static final String COUNT_FORMAT = "###,###,###,##0";
    public static final String DECIMAL_FORMAT = "0.000";

    /**
     * Returns the 32-character lowercase hex MD5 of the UTF-8 bytes. Null, empty or
     * whitespace-only input is returned unchanged rather than hashed.
     */
    private static String md5(String msg) {
        if (msg == null || "".equals(msg.trim())) {
            return msg;
        }

        MessageDigest msgDigest = null;
        try {
            msgDigest = MessageDigest.getInstance("MD5");
            msgDigest.reset();
            msgDigest.update(msg.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] bt = msgDigest.digest();
        StringBuffer hexString = new StringBuffer();
        for(int i=0;i<bt.length;i++)
        {
            // A byte below 0x10 gives a single hex digit, so a zero is prefixed to keep every byte
            // at two characters, e.g. 0x0A becomes "0a".
            if(Integer.toHexString(0xFF & bt[i]).length()==1){
                hexString.append("0").append(Integer.toHexString(0xFF & bt[i]));
            }
            else{
                hexString.append(Integer.toHexString(0xFF & bt[i]));
            }
        }
        msg = hexString.toString();
        return msg;
    }

    /**
     * 格式化率 (两位小数)
     *
     */
    private static String formatPercent(int total, int value) {
        DecimalFormat df = new DecimalFormat("##0.00%");
        // The percent pattern multiplies by 100, so value 1 of total 8 gives 0.125, shown as
        // "12.50%". The cast avoids integer division, and a total of 0 gives infinity or NaN
        // rather than an exception.
        return df.format((double) value / total);
    }

    private static String formatCurrentTime(Application application) {
        return DateUtils.formatDateTime(application, System
                .currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
    }

    /**
     * One toast is shared by both toast helpers. It is created on the first call with that call's
     * context and reused afterwards.
     */
    private static Toast sharedToast;

    public static void showToast(String textTips, Context context) {
        // Reusing the toast replaces text that is still showing instead of queueing a second
        // toast. The first call is short, and every later call sets the long duration.
        if (sharedToast != null) {
            sharedToast.setText(textTips);
            sharedToast.setDuration(Toast.LENGTH_LONG);
        } else {
            sharedToast = Toast.makeText(context, textTips, Toast.LENGTH_SHORT);
            sharedToast.setGravity(Gravity.CENTER, 0, 0);
        }
        sharedToast.show();
    }

    private static void showAlertDialog(String title, String msg, Context c,
                                  DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(c).setTitle(title).setMessage(msg)
                .setPositiveButton("OK", onClickListener).show();

    }

    private static String getTimestamp() {
        // A new formatter is made on each call because SimpleDateFormat keeps mutable state. It
        // uses the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

    /**
     * Follows the same steps as showToast on the same shared toast.
     */
    private static void showToastSwapped(String textTips, Context context) {
        if (sharedToast != null) {
            sharedToast.setText(textTips);
            sharedToast.setDuration(Toast.LENGTH_LONG);
        } else {
            sharedToast = Toast.makeText(context, textTips, Toast.LENGTH_SHORT);
            sharedToast.setGravity(Gravity.CENTER, 0, 0);
        }
        sharedToast.show();
    }

    private static void savePreference(Context context, String key, String value) {
        SharedPreferences preference = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(key, value);
        // commit writes synchronously, and its boolean result is ignored.
        editor.commit();
    }

    private static void openUrl(String url, Context context) {
        Intent i = new Intent();
        // The standard view action lets the system choose an app for the URI's scheme. No new-task
        // flag is added, so the context is expected to be an Activity.
        i.setAction("android.intent.action.VIEW");
        Uri u = Uri.parse(url);
        i.setData(u);
        context.startActivity(i);
    }

    public static String formatAmount(int amount) {
        DecimalFormat df = new DecimalFormat(MONEY_FORMAT);
        // The amount is in hundredths: 123456 becomes 1234.56f and formats as "1,234.56".
        return df.format(amount / 100f);
    }

    public static String formatCount(int count) {
        DecimalFormat df = new DecimalFormat(COUNT_FORMAT);
        return df.format(count);
    }

    private static void saveSessionId(Context context, String sessionIdPre) {
        SharedPreferences preference = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(SESSION_ID_KEY, sessionIdPre);
        editor.commit();
    }

    private static String getPreference(Context context, String key) {
        SharedPreferences preference = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        // A missing key reads as an empty string.
        return preference.getString(key, "");
    }

    private static String getSessionId(Context context) {
        SharedPreferences preference = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        return preference.getString(SESSION_ID_KEY, "");
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
    }
}
