/*
 * Inspects incoming SMS broadcasts and passes the sender and body of each message whose display
 * originating address is in a registered sender list to a single listener. The list and the
 * listener are static and shared by every instance. The listener constructor sets the listener and
 * addCatchSender fills the list, so an instance the system creates with the no-arg constructor
 * still reaches both. Each PDU in a broadcast is handled as a separate message.
 */
package net.zalvovan.m.billing.neptune.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SmsReceiver extends BroadcastReceiver {
	static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
    static final String TAG = "SmsReceiver";
    
    /**
     * A later listener constructor replaces the earlier listener for all instances.
     */
    private static SmsReceiverListener mListener = null;
    /**
     * Created once with capacity 10 and never cleared; duplicates are kept.
     */
    private static List<String> mSender = null;
    
    public SmsReceiver() {
		if(mSender == null)
    		mSender = new ArrayList<String>(10);
	}
    public SmsReceiver(SmsReceiverListener listener) {
    	if(mSender == null)
    		mSender = new ArrayList<String>(10);
    	mListener = listener;
	}
    
    /**
     * Matching is exact and case-sensitive, through List.contains.
     */
    public void addCatchSender(String sender) {
    	if(sender != null)
    		mSender.add(sender);
	}
	
    @Override
	public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (intent.getAction().equals(ACTION)) {
            SmsMessage [] messages = null;
            Bundle bundle = intent.getExtras();
            if (bundle != null) 
            {
                // The "pdus" extra holds one raw PDU byte array per message part.
                Object [] pdus = (Object[]) bundle.get("pdus");
                if (pdus != null) 
                {
                    messages = new SmsMessage[pdus.length];
                    // process all messages :
                    // messages received in one time may come from different sender hence they should be considered as
                    // separated sms.
                    for(int i = 0 ; i < pdus.length ; i ++) 
                    {
                        messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
        
                        Log.d(TAG, "NEW SMS " + i+"th");
                        Log.d(TAG, 
                        		"DisplayOriginatingAddress : "+messages[i].getDisplayOriginatingAddress());
                        Log.d(TAG, "DisplayMessageBody : "+messages[i].getDisplayMessageBody());
                        Log.d(TAG, "EmailBody : "+messages[i].getEmailBody());
                        Log.d(TAG, "EmailFrom : "+messages[i].getEmailFrom());
                        Log.d(TAG, "OriginatingAddress : "+messages[i].getOriginatingAddress());
                        
                        Log.d(TAG, "MessageBody : "+messages[i].getOriginatingAddress());
                        Log.d(TAG, "ServiceCenterAddress : "+messages[i].getServiceCenterAddress());
                        Log.d(TAG, "TimestampMillis : "+messages[i].getTimestampMillis());        
                        
                        // Runs once per matching PDU, so each part of a multipart SMS reaches the
                        // listener separately.
                        if(mSender != null && mListener != null && mSender.size() > 0 && mSender.contains(messages[i].getDisplayOriginatingAddress()))
                        	mListener.onReceive(messages[i].getDisplayOriginatingAddress(), messages[i].getDisplayMessageBody());
                    }
                }
            }
        }
    }
}
