package com.norterix.rp.util;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The QR code scanner that NetWorkRequest's "CamerUtil" starts (zxing's capture screen); its result goes
 * back to the activity that started it.
 */
public class ScanActivity extends CaptureActivity {
}
