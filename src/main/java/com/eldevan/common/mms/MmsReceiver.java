/*
 * Handles the sent-status broadcast that MessageSender attaches to the last part of each message.
 * It logs the action and the result code the platform set, and for SMS_SEND_ACTION it reads the
 * save flag. On Gemini devices, or when the flag is set, it also reads the number, body and SIM id
 * that the sender put on the intent.
 */
package com.eldevan.common.mms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;


public class MmsReceiver extends BroadcastReceiver {
	private static final String TAG = "MmsReceiver";
	/**
	 * This action must match on both the sending and receiving side, or the receiver never sees
	 * the sent broadcast.
	 */
	public static String SMS_SEND_ACTION = "yaoo_sms_send_action";
    public static String TAG_NUMBER = "mms_send_address";
    public static String TAG_BODY = "mms_send_body";
    public static final String TAG_SAVE = "mms_send_save";
    public static String SIM_ID = "mms_sim_id";
    public static String EXTRA_MID = "mms_id";
    
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.e(TAG, "***action="+action+",getResultCode()="+getResultCode());
		
		if(action.equals(SMS_SEND_ACTION)) {
			String messageId = "null";
			// Only sendSmsNormal puts TAG_SAVE, so intents from the dual-SIM routes read false.
			boolean doSave = intent.getBooleanExtra(TAG_SAVE, false);
			Log.e(TAG, "***messageId="+messageId+",doSave="+doSave);
	        if(MessageSender.isMtkDoubleSimPhone() || doSave)  {
	        	String number = intent.getStringExtra(TAG_NUMBER);
	        	String messageBody = intent.getStringExtra(TAG_BODY);
	        	// Reads -1 for intents from sendSmsNormal and sendSms_Qual, which never add
	        	// SIM_ID.
	        	int simId = intent.getIntExtra(SIM_ID, -1);
	        }
		}
	}
}
