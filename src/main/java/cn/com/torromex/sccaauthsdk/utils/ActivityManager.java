/*
 * Process-wide singleton that records SDK screens and finishes them all together on logout.
 * addActivity skips a screen already in the list. logout copies the list and clears it before
 * finishing, so the loop walks a snapshot that later changes to the list cannot alter.
 */
package cn.com.torromex.sccaauthsdk.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc SDK界面管理类，退出时关闭所有记录的界面
 */
public class ActivityManager {

    private static final ActivityManager instance = new ActivityManager();

    /**
     * Holds strong references until logout clears it; no method here removes a single entry.
     */
    private final List<Activity> activityList = new ArrayList<>();

    public static ActivityManager getInstance() {
        return instance;
    }

    /**
     * 记录界面
     *
     * @param activity
     */
    public void addActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    /**
     * 关闭所有记录的界面并清空记录
     */
    public void logout() {
        List<Activity> activities = new ArrayList<>(activityList);
        activityList.clear();
        for (Activity activity : activities) {
            activity.finish();
        }
    }
}
