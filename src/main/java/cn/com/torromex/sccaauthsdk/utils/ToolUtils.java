/*
 * Converts dp to pixels by screen density, rounding half up: 3 dp at density 1.5 gives (int)(4.5 +
 * 0.5) = 5.
 */
package cn.com.torromex.sccaauthsdk.utils;

import android.content.Context;

/**
 * @desc 尺寸换算工具类
 */
public class ToolUtils {

    /**
     * dp转px
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
