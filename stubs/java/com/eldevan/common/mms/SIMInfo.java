// Stand-in for the MediaTek framework's SIMInfo (the inserted-SIM records of MTK dual-SIM phones),
// which MessageSender uses unqualified: the inserted SIM cards and their slots. The card count
// comes from the setting stub.sim.count (Java system property, default 1), none when the device's
// TelephonyManager reports no card; slot n gets SIM id n + 1, and the first card the device's
// serial and number when the app may read them.
package com.eldevan.common.mms;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

public class SIMInfo {

    public int mSimId;
    public int mSlot;
    public String mICCId;
    public String mNumber;

    public static List<SIMInfo> getInsertedSIMList(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int count = Integer.getInteger("stub.sim.count", 1);
        if (tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
            count = 0;
        }
        List<SIMInfo> list = new ArrayList<SIMInfo>();
        for (int slot = 0; slot < count; slot++) {
            SIMInfo info = new SIMInfo();
            info.mSlot = slot;
            info.mSimId = slot + 1;
            if (slot == 0) {
                try {
                    info.mICCId = tm.getSimSerialNumber();
                    info.mNumber = tm.getLine1Number();
                } catch (SecurityException e) {
                    // the app may not read the phone state: serial and number stay unknown
                }
            }
            list.add(info);
        }
        return list;
    }

    /** The slot of the card with this SIM id, -1 when no inserted card has it. */
    public static int getSlotById(Context context, int simId) {
        for (SIMInfo info : getInsertedSIMList(context)) {
            if (info.mSimId == simId) {
                return info.mSlot;
            }
        }
        return -1;
    }
}
