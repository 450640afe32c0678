/*
 * Base class for the SDK's screens. Its setContentView override sets a white status bar, binds the
 * title views, builds a non-cancelable loading dialog and registers the activity with the shared
 * ActivityManager, so subclasses must call it before using setTitleText or progressView.
 * backAction handles the layout's back button. checkLogin lets a subclass send the user to
 * LoginActivity when no login info is cached and the subclass's simple name is in the guarded
 * list.
 */
package cn.com.torromex.sccaauthsdk.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.torromex.sccaauthsdk.R;
import cn.com.torromex.sccaauthsdk.conf.SccaAuthConfig;
import cn.com.torromex.sccaauthsdk.domain.LoginUserInfo;
import cn.com.torromex.sccaauthsdk.utils.ActivityManager;
import cn.com.torromex.sccaauthsdk.utils.CacheUtils;
import cn.com.torromex.sccaauthsdk.utils.LogUtils;
import cn.com.torromex.sccaauthsdk.utils.SccaAuthSdkUtils;
import cn.com.torromex.sccaauthsdk.utils.StatusBarUtil;

import com.aries.ui.widget.progress.UIProgressView;

import java.util.Arrays;
import java.util.List;

public class BaseActivity extends Activity {

    /**
     * Request codes that tell face-scan and OCR permission results apart; the two values must stay
     * distinct.
     */
    protected static final int REQUEST_FACE_SCAN_PERMISSIONS = 0x02;
    protected static final int REQUEST_OCR_SCAN_PERMISSIONS = 0x01;
    //需要登陆认证的界面列表
    private String[] CheckLoginActivityName = {"PersonProfileActivity", "PhoneValidateActivity"};

    /**
     * Bound in initBaseViews; the layout must contain R.id.titleText or setTitleText fails on a
     * null view.
     */
    private TextView titleText;// 标题文本

    private RelativeLayout titleView;// 标题控件

    protected UIProgressView progressView;

    /**
     * Public with a View parameter, so a layout can wire it as an onClick handler. The check
     * compares simple class names, so any class named LoginActivity matches whatever its package.
     */
    public void backAction(View v) {

        LogUtils.debug("点击了返回按钮");
        String currentActivityName = this.getClass().getSimpleName();

        LogUtils.debug("currentActivityName:" + currentActivityName);
        LogUtils.debug("SccaAuthConfig.backActivity" + SccaAuthConfig.backActivity);

        // 如果当前activity是登陆页面直接跳转到配置的页面
        if (currentActivityName.equals("LoginActivity") && SccaAuthConfig.backActivity != null) {
            SccaAuthSdkUtils.startActivity(this, SccaAuthConfig.backActivity);
            ActivityManager.getInstance().logout();//销毁当前activity
        } else {
            finish();
        }
    }

    /**
     * Order matters: the views must be inflated by super.setContentView before initBaseViews can
     * find titleText and titleView.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        //设置状态栏
        this.setStatusBar();
        //初始化控件
        this.initBaseViews();

        // 增加到list中
        ActivityManager.getInstance().addActivity(this);

        LogUtils.debug("SccaAuthConfig:" + SccaAuthConfig.backActivity);
    }

    /**
     * Both conditions are needed: a logged-in user passes, and so does any screen whose simple
     * name is not in the list. The ActivityManager logout runs before LoginActivity is started.
     * Subclasses must call this method themselves.
     */
    protected void checkLogin() {
        List<String> list = Arrays.asList(CheckLoginActivityName);
        LoginUserInfo loginUserInfo = CacheUtils.getLoginUserInfo(this);
        String thisActivityName = this.getClass().getSimpleName();

        if (loginUserInfo == null && list.contains(thisActivityName)) {
            LogUtils.warn(this.getClass().getSimpleName() + "当前用户没有登录，跳转到登录界面");
            ActivityManager.getInstance().logout();
            SccaAuthSdkUtils.startActivity(this, LoginActivity.class);
        }
    }

    /**
     * 设置状态栏
     */
    protected void setStatusBar() {
        LogUtils.debug("设置状态栏");
        StatusBarUtil.setColor(this, Color.WHITE);
    }

    private void initBaseViews() {
        this.titleText = this.findViewById(R.id.titleText);
        this.titleView = this.findViewById(R.id.titleView);
        // Made non-cancelable so the user cannot dismiss it while a request is running; callers
        // must call dismiss themselves.
        progressView = new UIProgressView(this, 2).setMessage("加载中...");
        progressView.setCancelable(false);
    }

    /**
     * Uses -1 as a marker for keeping the text color from the layout.
     */
    public void setTitleText(int key) {
        setTitleText(key, -1);
    }

    /**
     * 设置标题头
     *
     * @param key
     */
    public void setTitleText(int key, int color) {
        titleText.setText(key);
        if (color != -1) {
            titleText.setTextColor(color);
        }
    }
}
