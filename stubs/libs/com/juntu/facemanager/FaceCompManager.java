/*
 * Stand-in for the live face check (a camera device, not served here): what the camera sees is
 * the JSON file named by the system property "face.result", read into a FaceCheckEntity.
 */
package com.juntu.facemanager;

import android.app.Activity;

import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class FaceCompManager {

    private static final FaceCompManager instance = new FaceCompManager();

    public static FaceCompManager getInstance() {
        return instance;
    }

    public void startFaceCheck(Activity activity, ScanType scanType, String name, String idCard, SearchResultListener listener) {
        String file = System.getProperty("face.result");
        if (file == null) {
            listener.searchFail("未检测到人脸", activity);
            return;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            listener.searchSuccess(new Gson().fromJson(reader, FaceCheckEntity.class), activity);
        } catch (Exception e) {
            listener.searchFail("人脸识别失败:" + e.getMessage(), activity);
        }
    }
}
