/*
 * Sends a text message through whichever dual-SIM API the device exposes, and lists the inserted
 * SIM cards. sendSMS chooses a route by probing: if the Gemini SmsManager class loads it uses
 * sendSms_MTK, else if isMultiSimEnabled reports true it uses sendSms_Qual, otherwise
 * sendSmsNormal. Each route splits the body with SmsManager.divideMessage and gives every part a
 * sent PendingIntent. Only the last part's intent gets SMS_SEND_ACTION, the message id, the
 * address and the body for MmsReceiver. When reflection fails, sendSms_MTK falls back to
 * sendSms_MTK2, and that method and sendSms_Qual both fall back to sendSmsNormal.
 */
package com.eldevan.common.mms;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MessageSender {
	public static String TAG = "AccountMsgSender";
	
	/**
	 * One entry of getSimList. On the isMtkDoubleSimPhone branch, simImsi holds the SIMInfo mICCId
	 * and simState stays 0. On the other branch, simSlot stays 0 and simId is the loop index.
	 */
	public static class SimInfo {
		public int simId;
		int simSlot;
		String simImsi;
		String simNumber;
		int simState;

	}
	
	/**
	 * Returns true only when the default TelephonyManager reports SIM_STATE_READY. Every other
	 * state yields false, including states not listed in the switch.
	 */
	public static boolean readSIMCard(Context ctx) {
		TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE); 
		StringBuffer sb = new StringBuffer();
		switch (tm.getSimState()) { // 获取SIM卡状态   
		case TelephonyManager.SIM_STATE_ABSENT:  
			sb.append("无卡");
			break;  
		case TelephonyManager.SIM_STATE_UNKNOWN:  
			sb.append("未知状态");  
			break;  
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:  
			sb.append("需要NetworkPIN解锁");  
			break;  
		case TelephonyManager.SIM_STATE_PIN_REQUIRED:  
			sb.append("需要PIN解锁");  
			break;  
		case TelephonyManager.SIM_STATE_PUK_REQUIRED:  
			sb.append("需要PUK解锁");  
			break;  
		case TelephonyManager.SIM_STATE_READY: 
			return true;
		}
		return false;
	}
	
	/**
	 * Makes a fresh SimInfo after each add, so no two list entries share an object. The list comes
	 * back empty when neither dual-SIM probe succeeds, even if a single SIM is present.
	 */
	public static List<SimInfo> getSimList(Context context) {
		List<SimInfo> list = new ArrayList<SimInfo>();
		SimInfo oneSim = new SimInfo();
		Log.e(TAG, "***isMtkDoubleSimPhone()="+isMtkDoubleSimPhone());
		Log.e(TAG, "***isQualcommDoubleSimPhone(context)="+isQualcommDoubleSimPhone(context));
		
		if(isMtkDoubleSimPhone()) {
			// A null or empty result from SIMInfo leaves the list empty.
			List<SIMInfo> mtkList =SIMInfo.getInsertedSIMList(context);
			if ((mtkList != null) && (mtkList.size() != 0)) {
				for (SIMInfo one : mtkList) {
					oneSim.simId = one.mSimId;
					oneSim.simSlot = one.mSlot;
					oneSim.simImsi = one.mICCId;
					oneSim.simNumber = one.mNumber;
					list.add(oneSim);
					oneSim = new SimInfo();
				}
			}
		} else if (isQualcommDoubleSimPhone(context)) {
			// Only indices 0 and 1 are checked. A slot whose hasIccCard_Qualcomm call throws
			// counts as empty, because that method returns false on any exception.
			for (int index = 0; index < 2; index++) {
				boolean insertState = hasIccCard_Qualcomm(context, index);
				if (insertState) {
					String number = getLine1Number_Qualcomm(context, index);
					String imsi = getImsi_Qualcomm(context, index);
					int state = getSimState_Qualcomm(context, index);
					
					oneSim.simImsi = imsi;
					oneSim.simId = index;
					oneSim.simNumber = number;
					oneSim.simState = state;
					list.add(oneSim);
					oneSim = new SimInfo();
				}
			}
		}
		return list;
	}
	
	/**
	 * The result only says that the chosen route, or its fallback, handed the parts to the
	 * platform without throwing. The actual send outcome arrives later as a broadcast.
	 */
	public static boolean sendSMS(Context context, String address, String msg, int simID, long mid, int simCount) {
		boolean res = false;
		if(isMtkDoubleSimPhone()) {
			res = sendSms_MTK(context, address, msg, simID, mid);
		} else if (isQualcommDoubleSimPhone(context)) {
			res = sendSms_Qual(context, address, msg, simID, mid);
		} else {
			res = sendSmsNormal(context, address, msg, mid);
		}
		return res;
	}
	

	public static boolean sendSmsNormal(Context context, String address, String msg, long mId) {
		Log.d("MMS", "sendSmsNormal, no simid, mid=" + mId);
		boolean result = false;
		try {
			SmsManager localSmsManager = SmsManager.getDefault();
			ArrayList<String> list = localSmsManager.divideMessage(msg);
			int num = list.size();
			// divideMessage can return no parts for an empty body, so five spaces are split
			// instead. This way a part exists and the sent broadcast still fires.
			if (num == 0) {
				list = localSmsManager.divideMessage("     ");
				num = list.size();
			}
			ArrayList<PendingIntent> listSend = new ArrayList<PendingIntent>(num);
            // checkKitkatSms with flag true gives 1 only on API 19 or later when this package is
            // the default SMS app. The result travels to the receiver as TAG_SAVE.
            boolean isDefaultSmsApp = MmsUtils.checkKitkatSms(context, true) == 1;
            // One Intent and one random request code serve every part. Parts before the last are
            // created while the intent still has no action, so the platform keeps them apart from
            // the last part's PendingIntent.
            Intent intent_send = new Intent();
            Random rd = new Random();
            int requestCode = rd.nextInt();
			for (int i = 0; i < num; i++) {
				if (i == num-1) {
					intent_send.setAction(MmsReceiver.SMS_SEND_ACTION);
					intent_send.putExtra(MmsReceiver.EXTRA_MID, mId);
					// The update flag is skipped for models whose name starts with SCH-I6 or
					// contains A390t, and on API level 10 or below.
					if(!Build.MODEL.startsWith("SCH-I6") && !Build.MODEL.contains("A390t") && Build.VERSION.SDK_INT > 10) {
						intent_send.setFlags(PendingIntent.FLAG_UPDATE_CURRENT);
					}
					intent_send.putExtra(MmsReceiver.TAG_NUMBER, address);
					intent_send.putExtra(MmsReceiver.TAG_BODY, msg);
					intent_send.putExtra(MmsReceiver.TAG_SAVE, isDefaultSmsApp);
				}
				listSend.add(PendingIntent.getBroadcast(context, requestCode,
						intent_send, 0));
			}
			
			// A null service center means the default one. No delivery intents are passed.
			localSmsManager.sendMultipartTextMessage(address, null, list,
					listSend, null);
			// True means only that the call returned; delivery status is not known here.
			result = true;
			
		} catch (Exception ex) {
			// Any exception is logged and reported as false.
			Log.d(TAG, "e=" + ex.toString());
		}
		return result;
	}
	
	
	/**
	 * A ClassNotFoundException from Class.forName means false.
	 */
	public static boolean isMtkDoubleSimPhone() {
		 boolean bState = false;   
		 try  {
		    Class.forName("android.telephony.gemini.GeminiSmsManager");
		    bState = true;
		 } catch (Exception e) {	  	 
		 } 
		 return bState;
	}
	/**
	 * 判断是否是高通双卡手机
	 */
	public static boolean isQualcommDoubleSimPhone(Context context) {
		// First calls isMultiSimEnabled on the default TelephonyManager by reflection. If that
		// fails, it tries MSimTelephonyManager through the phone_msim service, and it returns
		// false if both fail.
		boolean bState = false;   
		try  {
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			Class c = tm.getClass();
			Method m = c.getMethod("isMultiSimEnabled");
			bState = (Boolean)m.invoke(tm);
		} catch (Exception e) {
			try {
				//MSimTelephonyManager
				Class<?> clazz = Class.forName("android.telephony.MSimTelephonyManager");
				Object tm = context.getSystemService("phone_msim");
				Method m = clazz.getMethod("isMultiSimEnabled");
				// A null argument array makes invoke act as a call with no arguments.
				Object[] tempObj = null;
				bState = (Boolean)m.invoke(tm, tempObj);
			} catch (Exception e1) {}
		} 
		return bState;
	}
	
	//hasIccCard
	public static boolean hasIccCard_Qualcomm(Context context, int simIndex) {
		// Returns false when the MSim class, the service or the method is missing, so a device
		// without that API looks the same as an empty slot.
		Class[] paramTypes={int.class};
		boolean isSimInsert = false;
		try {
			Class<?> clazz = Class.forName("android.telephony.MSimTelephonyManager");
			Object tm = context.getSystemService("phone_msim");
			Object[] params = { Integer.valueOf(simIndex)};
			Method m = clazz.getMethod("hasIccCard", paramTypes);
			isSimInsert = (Boolean) m.invoke(tm, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSimInsert;
	}
	
	/**
	 * Uses the same reflective pattern as hasIccCard_Qualcomm and returns null on any failure.
	 */
	public static String getLine1Number_Qualcomm(Context context, int simIndex) {
		Class[] paramTypes={int.class};
		String result = null;
		try {
			Class<?> clazz = Class.forName("android.telephony.MSimTelephonyManager");
			Object tm = context.getSystemService("phone_msim");
			Object[] params = { Integer.valueOf(simIndex)};
			Method m = clazz.getMethod("getLine1Number", paramTypes);
			result = (String) m.invoke(tm, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Calls getSubscriberId for the slot; getSimList stores the result in SimInfo.simImsi. Returns
	 * null on failure.
	 */
	public static String getImsi_Qualcomm(Context context, int simIndex) {
		Class[] paramTypes={int.class};
		String result = null;
		try {
			Class<?> clazz = Class.forName("android.telephony.MSimTelephonyManager");
			Object tm = context.getSystemService("phone_msim");
			Object[] params = { Integer.valueOf(simIndex)};
			Method m = clazz.getMethod("getSubscriberId", paramTypes);
			result = (String) m.invoke(tm, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns -1 on failure, a value that no TelephonyManager SIM_STATE constant uses.
	 */
	public static int getSimState_Qualcomm(Context context, int simIndex) {
		Class[] paramTypes={int.class};
		int result = -1;
		try {
			Class<?> clazz = Class.forName("android.telephony.MSimTelephonyManager");
			Object tm = context.getSystemService("phone_msim");
			Object[] params = { Integer.valueOf(simIndex)};
			Method m = clazz.getMethod("getSimState", paramTypes);
			result = (Integer) m.invoke(tm, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static boolean sendSms_Qual(Context context, String phoneNumber, String messageBody, int simIndex, long mId) {
		Log.i("MMS", "sendSms_Qual, simId=" + simIndex);

		boolean suc = false;
		try
		{
			Class<?> clazz = Class.forName("android.telephony.MSimSmsManager");
			// These types must match the device's method exactly. Otherwise getMethod throws
			// before any intent is built, and the catch falls back to sendSmsNormal.
			Class[] paramTypes = { String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class, Integer.TYPE};
			Method getDefault = clazz.getMethod("getDefault");
			Method send = clazz.getMethod("sendMultipartTextMessage", paramTypes);
			
			SmsManager localSmsManager = SmsManager.getDefault();
	        ArrayList<String> list = localSmsManager.divideMessage(messageBody);
	        int num = list.size();
	        if (num == 0)
	        {
	          list = localSmsManager.divideMessage("     ");
	          num = list.size();
	        }
	        ArrayList<PendingIntent> listSend = new ArrayList<PendingIntent>(num);
	        // flag changes only on the last iteration and only for models that match the name
	        // check below, so earlier parts are always created with 0.
	        int flag = 0;
	        for (int i = 0; i < num; i++) {
	        	// A random request code is drawn and a new Intent is made per part, so this send's
	        	// PendingIntent stays apart from earlier sends that share the same action.
	        	int requestCode = new Random().nextInt();
	        	Intent intent_send = new Intent();
	        	if (i == num - 1) {
	        		intent_send.setAction(MmsReceiver.SMS_SEND_ACTION);
	        		intent_send.putExtra(MmsReceiver.EXTRA_MID, mId);
	        		// On matching models the update flag goes to getBroadcast itself. Elsewhere,
	        		// above API 10, the flag is stored on the Intent instead.
	        		if(Build.MODEL.contains("Lenovo")) {
	        			flag = PendingIntent.FLAG_UPDATE_CURRENT;
	        		} else if(Build.VERSION.SDK_INT > 10) {
	        			intent_send.setFlags(PendingIntent.FLAG_UPDATE_CURRENT);
	        		}
                   intent_send.putExtra(MmsReceiver.TAG_NUMBER, phoneNumber);
                   intent_send.putExtra(MmsReceiver.TAG_BODY, messageBody);
	        	}
                listSend.add(PendingIntent.getBroadcast(context, requestCode, intent_send, flag));
	        }
			Object nullTarget = null;
			// The order follows paramTypes: destination, null service center, parts, sent intents,
			// null delivery intents, then simIndex, autoboxed for the int parameter.
			Object[] paramObj={phoneNumber, null, list, listSend, null, simIndex};
			Object[] tempObj = null;
			// getDefault is static, so the target is null.
			Object smsManager = getDefault.invoke(nullTarget, tempObj);
			send.invoke(smsManager, paramObj);
			suc = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.d("MMS", "sendSms_Qual fail=" + e.toString());
			// Because suc is still false here, |= simply yields sendSmsNormal's result, which is
			// sent through the default SmsManager rather than the chosen slot.
			suc |= sendSmsNormal(context, phoneNumber, messageBody, mId);
		}

		return suc;
	}
	
	public static boolean sendSms_MTK(Context context, String phoneNumber, String messageBody, int simId, long mId) {
		Log.d("MMS", "sendSms_MTK, simId=" + simId);
		
		// getSlotById sits outside the try, so its exceptions reach the caller instead of
		// triggering the fallback.
		int slotId = SIMInfo.getSlotById(context, simId);
		boolean suc = false;
		try {
			Class<?> clazz = Class.forName("android.telephony.gemini.GeminiSmsManager");
			// Unlike the other routes, the slot comes fourth, between the parts and the sent
			// intents.
			Class[] paramTypes={String.class, String.class, ArrayList.class, Integer.TYPE, ArrayList.class, ArrayList.class};
			Method send = clazz.getMethod("sendMultipartTextMessageGemini", paramTypes);
			
			SmsManager localSmsManager = SmsManager.getDefault();
	        ArrayList<String> list = localSmsManager.divideMessage(messageBody);
	        int num = list.size();
	        if (num == 0) {
	          list = localSmsManager.divideMessage("     ");
	          num = list.size();
	        }
	        ArrayList<PendingIntent> listSend = new ArrayList<PendingIntent>(num);
	        
	        Intent intent_send = new Intent();
            Random rd = new Random();
            int requestCode = rd.nextInt();
            for (int i = 0; i < num; i++) {
            	if (i == num-1) {
            		intent_send.setAction(MmsReceiver.SMS_SEND_ACTION);
            		// Here the update flag is set unconditionally. SIM_ID is also added, and the
            		// receiver reads it with a default of -1.
            		intent_send.setFlags(PendingIntent.FLAG_UPDATE_CURRENT);
            		intent_send.putExtra(MmsReceiver.EXTRA_MID, mId);
	                intent_send.putExtra(MmsReceiver.TAG_NUMBER, phoneNumber);
	                intent_send.putExtra(MmsReceiver.TAG_BODY, messageBody);
	                intent_send.putExtra(MmsReceiver.SIM_ID, simId);
            	}
            	listSend.add(PendingIntent.getBroadcast(context, requestCode, intent_send, 0));
            }
			Object nullTarget = null;
			Object[] paramObj={phoneNumber, null, list, slotId, listSend, null};
			// sendMultipartTextMessageGemini is invoked as a static method, so no instance is
			// fetched.
			send.invoke(nullTarget, paramObj);
			suc = true;
		} catch(Exception e) {
			e.printStackTrace();
			// Falls back to the SmsManagerEx route, which falls back to sendSmsNormal in turn, so
			// up to three routes are tried when each one throws.
			suc |= sendSms_MTK2(context, phoneNumber, messageBody, simId, mId);
		}
		return suc;
	}
	
	public static boolean sendSms_MTK2(Context context, String phoneNumber, String messageBody, int simId, long mId) {
		Log.d("MMS", "sendSms_MTK2, simId=" + simId);
		
		// getSlotById runs a second time for the same simId, again outside the try.
		int slotId = SIMInfo.getSlotById(context, simId);
		boolean suc = false;
		try {
			Class<?> clazz = Class.forName("com.mediatek.telephony.SmsManagerEx");
			Class[] paramTypes={String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class, Integer.TYPE};
			// A null parameter-type array selects the no-argument getDefault.
			Method getDefault = clazz.getMethod("getDefault", (Class<?>[])null);
			Method send = clazz.getMethod("sendMultipartTextMessage", paramTypes);
			
			SmsManager localSmsManager = SmsManager.getDefault();
	        ArrayList<String> list = localSmsManager.divideMessage(messageBody);
	        int num = list.size();
	        if (num == 0) {
	          list = localSmsManager.divideMessage("     ");
	          num = list.size();
	        }
	        ArrayList<PendingIntent> listSend = new ArrayList<PendingIntent>(num);
	        
	        Intent intent_send = new Intent();
            Random rd = new Random();
            int requestCode = rd.nextInt();
            for (int i = 0; i < num; i++) {
            	if (i == num-1) {
            		intent_send.setAction(MmsReceiver.SMS_SEND_ACTION);
            		intent_send.setFlags(PendingIntent.FLAG_UPDATE_CURRENT);
            		intent_send.putExtra(MmsReceiver.EXTRA_MID, mId);
            		intent_send.putExtra(MmsReceiver.TAG_NUMBER, phoneNumber);
            		intent_send.putExtra(MmsReceiver.TAG_BODY, messageBody);
            		intent_send.putExtra(MmsReceiver.SIM_ID, simId);
            	}
            	listSend.add(PendingIntent.getBroadcast(context, requestCode, intent_send, 0));
            }
			// The slot goes last here, matching the int at the end of paramTypes.
			Object[] paramObj={phoneNumber, null, list, listSend, null, slotId};
			Object nullTarget = null;
			Object[] tempObj = null;
			Object smsManager = getDefault.invoke(nullTarget, tempObj);
			send.invoke(smsManager, paramObj);
			suc = true;
		} catch(Exception e) {
			e.printStackTrace();
			// Falls back to the default SmsManager without the slot.
			suc |= sendSmsNormal(context, phoneNumber, messageBody, mId);
		}
		return suc;
	}
}
