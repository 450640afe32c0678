/*
 * Counts down an SMS send button between sends. Each tick shows the remaining seconds and disables
 * clicks, and finishing restores the prompt text, color and clickability.
 */
package cn.com.torromex.sccaauthsdk.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import cn.com.torromex.sccaauthsdk.R;

/**
 * 短信重新获取倒计时
 */
public class SmsCountTimer extends CountDownTimer {
    private TextView textView;
    private Context context;

    /**
     *
     * @param context
     * @param textView 倒计时文字提示框
     * @param millisInFuture 计时长度
     * @param countDownInterval 刷新间隔
     */
    public SmsCountTimer(Context context, TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.context = context;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59999 ms shows 59. The button is disabled again on every
        // tick.
        textView.setText(millisUntilFinished / 1000 + "秒后获取");
        textView.setTextColor(context.getResources().getColor(R.color.text_color_333));
        textView.setClickable(false);
    }

    @Override
    public void onFinish() {
        // SccaAuthSdkUtils.validateSmsCode also calls this directly to reset the button early.
        textView.setText(context.getResources().getString(R.string.get_sms_code));
        textView.setTextColor(context.getResources().getColor(R.color.sms_text_color));
        textView.setClickable(true);
    }
}
