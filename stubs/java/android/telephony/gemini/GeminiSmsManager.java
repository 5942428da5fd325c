// Stand-in for the MediaTek framework's GeminiSmsManager (the SMS sender of MTK dual-SIM phones).
// MessageSender looks it up by name: its presence makes the phone an MTK dual-SIM one, whose cards
// the SIMInfo stand-in lists. A message sent on a slot goes out through the SmsManager of that
// card's subscription (id slot + 1, the SIM id SIMInfo gives it); a slot of no card (-1) fails.
package android.telephony.gemini;

import android.app.PendingIntent;
import android.telephony.SmsManager;

import java.util.ArrayList;

public class GeminiSmsManager {

    public static void sendMultipartTextMessageGemini(String destAddr, String scAddr, ArrayList<String> parts,
            int simId, ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents) {
        if (simId < 0) {
            throw new IllegalArgumentException("no SIM card in slot " + simId);
        }
        SmsManager.getSmsManagerForSubscriptionId(simId + 1)
                .sendMultipartTextMessage(destAddr, scAddr, parts, sentIntents, deliveryIntents);
    }
}
