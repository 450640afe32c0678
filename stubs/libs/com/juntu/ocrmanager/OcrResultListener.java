/*
 * Stand-in for the ID-card OCR camera's result listener (a device SDK, not served here).
 */
package com.juntu.ocrmanager;

import android.app.Activity;

public interface OcrResultListener {

    void onSuccess(Activity activity, OcrScanResultEntity ocrScanResultEntity);

    void onFail(Activity activity, String errorMsg);
}
