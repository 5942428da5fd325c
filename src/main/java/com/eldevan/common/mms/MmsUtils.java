/*
 * Holds SIM and default-SMS-app helpers plus a background sender of fixed-format account messages.
 * checkHasSim accepts a ready default SIM, or a card in slot 0 or 1 found through the MSim
 * reflective helpers when isMultiSimEnabled is true. checkKitkatSms reports default-SMS-app status
 * on API 19 and later, or asks the user to change it. sendSms builds the body for a register,
 * forgotten-password or rebind request and passes it to MessageSender.sendSMS on a new thread.
 */
package com.eldevan.common.mms;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;

public class MmsUtils {
	private static final String TAG = "AccountMmsUtils";
	public static String PREFERENCE_NAME = "ruyiui_preference";
	public static String APK_DOWNLOAD_PATH = "/ruyiui/";
	/**
	 * getSdkType always returns SDK_DEFAULT whatever the device.
	 */
	public static final int SDK_DEFAULT = 0;
	public static final int SDK_MTK = 1;
	public static final int SDK_ZHANXU = 2;
	public static final int SDK_GAOTONG = 3;//高通
	/**
	 * Request kinds that sendSms understands; any other value sends nothing.
	 */
	public static final int TYPE_REGISTER = 1;
	public static final int TYPE_FORGETPWD = 2;
	public static final int TYPE_REBIND = 3;
	
	public static int getSdkType(Context context) {
		return SDK_DEFAULT;
	}
	
	public static boolean checkHasSim(Context context) {
		boolean bState = false;
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
			bState = true;
		} else {
			if (isQualcommDoubleSimPhone(context)
				&& (hasIccCard_Qualcomm(context, 0) || hasIccCard_Qualcomm(context, 1))) {
				bState = true;
			}
		}
		
		return bState;
	}
	
	/**
	 * 判断是否是高通双卡手机
	 */
	public static boolean isQualcommDoubleSimPhone(Context context) {
	  // Unlike MessageSender's version, this has no MSimTelephonyManager fallback, so it can
	  // return false where that one returns true.
	  boolean bState = false;
	  try  {
	    TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	    Class c = tm.getClass();
	    Method m = c.getMethod("isMultiSimEnabled");
	    bState = (Boolean)m.invoke(tm);
	  } catch (Exception e) {
		  e.printStackTrace();
	  } 
	  return bState;
	}
	
	//hasIccCard
	public static boolean hasIccCard_Qualcomm(Context context, int simIndex) {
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
	 * With flag true, returns 1 if this package is the default SMS app, else 0. With flag false,
	 * returns 2 either way, after starting the change-default screen when it is not. Returns -1
	 * below API 19, when no nested Sms class exists, or on any exception, such as a null default
	 * package making equals throw.
	 */
	public static int checkKitkatSms(Context context, boolean flag)
	  {
	    int sdk = Build.VERSION.SDK_INT;
	    try {
	      boolean isDefaultSmsApp;
	      if (sdk >= 19)
	        for (Class<?> localClass : Class.forName("android.provider.Telephony").getClasses()) {
	          if (!localClass.getSimpleName().equals("Sms"))
	            continue;
	          Method method = localClass.getMethod("getDefaultSmsPackage", Context.class);
	          String str = context.getPackageName();
	          // getDefaultSmsPackage is static, so invoke gets a null target.
	          isDefaultSmsApp = ((String)method.invoke(null, context)).equals(str);
	          if (flag) {
	            if (isDefaultSmsApp){
	              return 1;
	            }
	            return 0;
	          }
	          if (isDefaultSmsApp) {
	            return 2;
	          }
	          Intent localIntent = new Intent("android.provider.Telephony.ACTION_CHANGE_DEFAULT");
	          localIntent.putExtra("package", str);
	          context.startActivity(localIntent);
	          return 2;
	        }
	    }
	    catch (Exception localException) {
	      localException.printStackTrace();
	    }
	    return -1;
	}
	
	/**
	 * Returns at once, and the send result is discarded. Each body goes to the same number with
	 * message id -1, so the sent intent carries -1 as EXTRA_MID.
	 */
	public static void sendSms(final Context ctx, final int type, final String clientid, final int simId, final String userjid) {
		new Thread(new Runnable() {
			public void run() {
				Log.d(TAG, "sendSms->type=" + type);
				if(type == TYPE_REGISTER){
					// clientid is placed between '#' and ';'; the forgotten-password and rebind
					// bodies put userjid between two ';' separators.
					MessageSender.sendSMS(ctx, "12114", "示例应用#"+clientid+";YOUR_APP_KEY", simId, -1, 0);
				} else if(type == TYPE_FORGETPWD) {
					MessageSender.sendSMS(ctx, "12114", "示例应用#forgetpwd2;"+userjid+";50002", simId, -1, 0);
				} else if(type == TYPE_REBIND) {
					MessageSender.sendSMS(ctx, "12114", "示例应用#reBind2;"+userjid+";50002", simId, -1, 0);
				}				
			}
		}).start();
	}
}
