/*
 * Adjusts an activity's window so that the status bar shows a chosen colour, or a translucent
 * black tint with content drawn beneath it. setTranslucentForImageView builds on setColor, then
 * asks the decor view to lay out under the bar and, when given a top view, pushes that view down
 * by the status bar height.
 */
package cn.com.torromex.sccaauthsdk.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * @desc 状态栏工具类
 */
public class StatusBarUtil {

    /**
     * 设置状态栏颜色
     *
     * @param activity
     * @param color
     */
    public static void setColor(Activity activity, int color) {
        // Below API 21 nothing happens, since Window.setStatusBarColor does not exist there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // A translucent status flag would override the colour, so it is cleared;
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * 透明状态栏，内容延伸到状态栏下；view不为空时下移状态栏的高度
     *
     * @param activity
     * @param alpha    状态栏透明度 0-255
     * @param view     顶部的视图，可以为空
     */
    public static void setTranslucentForImageView(Activity activity, int alpha, View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Alpha 0 gives a clear bar and 255 opaque black; for example 112 gives roughly 44
            // percent black.
            setColor(activity, Color.argb(alpha, 0, 0, 0));
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // This runs on every API level, and each call adds the bar height again, so calling it
        // twice on one view doubles the offset.
        if (view != null) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + SccaAuthSdkUtils.getStatusBarHeight(activity),
                    view.getPaddingRight(), view.getPaddingBottom());
        }
    }
}
