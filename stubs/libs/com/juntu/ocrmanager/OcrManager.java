/*
 * Stand-in for the ID-card OCR camera (a device, not served here): what the camera sees is the
 * JSON file named by the system property "ocr.card", read into an OcrScanResultEntity.
 */
package com.juntu.ocrmanager;

import android.app.Activity;

import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class OcrManager {

    private static final OcrManager instance = new OcrManager();

    public static OcrManager getInstance() {
        return instance;
    }

    public void startOcrScan(Activity activity, OcrType ocrType, OcrResultListener listener) {
        String file = System.getProperty("ocr.card");
        if (file == null) {
            listener.onFail(activity, "未识别到身份证");
            return;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            listener.onSuccess(activity, new Gson().fromJson(reader, OcrScanResultEntity.class));
        } catch (Exception e) {
            listener.onFail(activity, "身份证识别失败:" + e.getMessage());
        }
    }
}
