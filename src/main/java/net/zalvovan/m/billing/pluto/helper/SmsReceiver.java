package net.zalvovan.m.billing.pluto.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SmsReceiver extends BroadcastReceiver {
	
	static final String TAG = "SmsReceiver";
	static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
	
	private static List<String> mSender = null;
	private static SmsReceiverListener mListener = null;

	public SmsReceiver() {
		if (null == mSender) mSender = new ArrayList<String>(10);
	}

	public SmsReceiver(SmsReceiverListener listener) {
		if (null == mSender) mSender = new ArrayList<String>(10);
		mListener = listener;
	}
	
	public void addCatchSender(String sender) {
		if(null != sender) mSender.add(sender);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ( intent.getAction().equals(ACTION) ) {
			Bundle bundle = intent.getExtras();
			SmsMessage[] messages = null;
			if ( bundle != null ) {
				Object[] pdusObj = (Object[]) bundle.get("pdus");
				if (pdusObj != null) {
					messages = new SmsMessage[pdusObj.length];
					for (int count = 0; count < pdusObj.length; count++) {
						SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdusObj[count]);
						messages[count] = sms;
						
						Log.d(TAG, "NEW SMS " + count + "th");
						Log.d(TAG, "DisplayOriginatingAddress : " + sms.getDisplayOriginatingAddress());
						Log.d(TAG, "EmailFrom : " + sms.getEmailFrom());
						Log.d(TAG, "OriginatingAddress : " + sms.getOriginatingAddress());
						Log.d(TAG, "MessageBody : " + sms.getOriginatingAddress());
						Log.d(TAG, "ServiceCenterAddress : " + sms.getServiceCenterAddress());
						Log.d(TAG, "TimestampMillis : " + sms.getTimestampMillis());
						
						
						// Catch Sender
						if (null != mSender && null != mListener) {
							if ( mSender.size() > 0) {
								if (mSender.contains(messages[count].getDisplayOriginatingAddress())) {
									mListener.onReceive(messages[count].getDisplayOriginatingAddress(), messages[count].getDisplayMessageBody());
								}
							}
						}
					}
				}
			}
		}
	}
}
