// Stand-in for the QR code scanner screen (a camera device). It answers its caller as a finished
// scan would: the scanned text comes from the starting Intent's extra SCAN_RESULT or else the
// setting stub.qrcode.text (Java system property), and is returned with RESULT_OK in the result
// Intent's extra SCAN_RESULT. With neither there is nothing to scan: RESULT_CANCELED, as when the
// user leaves the scanner.
package com.eldevan.help.scanQrCode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    public static final String SCAN_RESULT = "SCAN_RESULT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent().getStringExtra(SCAN_RESULT);
        if (text == null) {
            text = System.getProperty("stub.qrcode.text");
        }
        if (text != null) {
            Intent result = new Intent();
            result.putExtra(SCAN_RESULT, text);
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
