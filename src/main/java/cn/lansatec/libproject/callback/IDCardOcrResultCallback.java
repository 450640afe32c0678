/*
 * Receives the ID card OCR result: two JSON objects, the holder and card bitmaps, and the
 * activity.
 */
package cn.lansatec.libproject.callback;

import android.app.Activity;
import android.graphics.Bitmap;

import org.json.JSONObject;

public interface IDCardOcrResultCallback {

    void onIDCardOcrDetFinished(JSONObject recognitionResult, JSONObject result, Bitmap holderBitmap, Bitmap cardBitmap, Activity activity);
}
