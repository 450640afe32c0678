/*
 * Stand-in for the live face check's result listener (a device SDK, not served here).
 */
package com.juntu.facemanager;

import android.app.Activity;

public interface SearchResultListener {

    void searchSuccess(FaceCheckEntity faceCheckEntity, Activity activity);

    void searchFail(String msg, Activity activity);
}
