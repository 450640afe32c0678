/*
 * Builds the personal profile screen. onCreate binds the views, fills five info rows from the
 * cached LoginUserInfo, adds a change-password row, runs BaseActivity's checkLogin, and then asks
 * the server to refresh the user, logging only the outcome. The password row opens
 * PhoneValidateActivity. A confirmed logout clears the login info and opens LoginActivity. The
 * shared backType field keeps SccaAuthConfig.dashboardBackListener from hearing the same back type
 * twice in a row: logout reports 2 and finish reports 1.
 */
package cn.com.torromex.sccaauthsdk.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.torromex.sccaauthsdk.R;
import cn.com.torromex.sccaauthsdk.conf.SccaAuthConfig;
import cn.com.torromex.sccaauthsdk.domain.LoginUserInfo;
import cn.com.torromex.sccaauthsdk.listener.DialogListener;
import cn.com.torromex.sccaauthsdk.listener.HttpCallBack;
import cn.com.torromex.sccaauthsdk.utils.ActivityManager;
import cn.com.torromex.sccaauthsdk.utils.CacheUtils;
import cn.com.torromex.sccaauthsdk.utils.LogUtils;
import cn.com.torromex.sccaauthsdk.utils.SccaAuthApi;
import cn.com.torromex.sccaauthsdk.utils.SccaAuthSdkUtils;
import cn.com.torromex.sccaauthsdk.utils.StatusBarUtil;

import org.json.JSONObject;

public class PersonProfileActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout bg;

    private TextView displayName;

    private RelativeLayout titleView;
    private LinearLayout userInfoLayout;

    private LinearLayout changePwdLayout;

    private LinearLayout logoutBtn;


    /**
     * Row labels, paired by index with userInfoVal in fetchUserInfo. Both arrays have five
     * entries, and the loop there indexes the values with this array's length.
     */
    private String[] userInfoText = {"昵称", "账号/手机号", "真实姓名", "身份证号", "邮箱地址"};

    /**
     * The last back type sent to the dashboard listener. It starts at 0, so the first report of 1
     * or 2 always goes through.
     */
    private Integer backType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_profile);
        this.initViews();
        this.fetchUserInfo();
        this.initPasswordView();
        super.checkLogin(); // 检测登录信息
        this.reQueryUserInfo(); // 刷新个人信息
    }

    /**
     * Does nothing when no login is cached. Both callbacks only log; no row on this screen is
     * redrawn from the response.
     */
    public void reQueryUserInfo() {
        LoginUserInfo loginUserInfo = CacheUtils.getLoginUserInfo(this);
        if (loginUserInfo != null) {
            SccaAuthApi.personUserSearch(this, loginUserInfo.getPhoneNumber(), new HttpCallBack() {
                @Override
                public void success(JSONObject data) {
                    LogUtils.debug("刷新用户成功");
                }

                @Override
                public void fail(String error) {
                    LogUtils.debug("用户信息刷新失败" + error);
                }
            });
        }
    }

    private void initViews(){

        this.bg = findViewById(R.id.bg);

        this.titleView = findViewById(R.id.titleView);

        this.userInfoLayout = findViewById(R.id.userInfoLayout);

        this.changePwdLayout = findViewById(R.id.changePwdLayout);

        this.logoutBtn = findViewById(R.id.logoutBtn);
        this.logoutBtn.setOnClickListener(this);

        this.displayName = findViewById(R.id.displayName);
    }

    /**
     * The title bar's back action calls ActivityManager's logout instead of BaseActivity's back
     * handling.
     */
    @Override
    public void backAction(View v) {
        ActivityManager.getInstance().logout();
    }

    /**
     * Reuses the info-row layout as a single clickable row with an empty value. Its underline is
     * hidden because it is the only row in changePwdLayout. The change_passwrod_view id is what
     * lets onClick tell this row apart from logoutBtn.
     */
    private void initPasswordView() {
        View convert = LayoutInflater.from(this).inflate(R.layout.person_profile_user_info_item, null);
        TextView titleView = convert.findViewById(R.id.userinfo_title);
        titleView.setText("修改密码");
        TextView uservalView = convert.findViewById(R.id.userinfo_val);
        uservalView.setText("");

        convert.findViewById(R.id.under_line).setVisibility(View.GONE);

        convert.setId(R.id.change_passwrod_view);
        convert.setOnClickListener(this);

        changePwdLayout.addView(convert);
    }


    private void fetchUserInfo() {
        LoginUserInfo loginUserInfo = CacheUtils.getLoginUserInfo(this);
        // With no cached user, the header name and all five rows stay empty; onCreate still goes
        // on to checkLogin.
        if (loginUserInfo == null) return;
        this.displayName.setText(loginUserInfo.getDisplayName());
        int i = 0;

        // The phone number, real name and ID number pass through SccaAuthSdkUtils' phoneNumberD,
        // realNameD and idNumberD before display. The display name and mail are shown unchanged.
        String[] userInfoVal = {loginUserInfo.getDisplayName(),
                SccaAuthSdkUtils.phoneNumberD(loginUserInfo.getPhoneNumber()),
                SccaAuthSdkUtils.realNameD(loginUserInfo.getRealName()),
                SccaAuthSdkUtils.idNumberD(loginUserInfo.getIdNumber()),
                loginUserInfo.getEmployeeMail()};

        while (i < userInfoText.length) {
            View convert = LayoutInflater.from(this).inflate(R.layout.person_profile_user_info_item, null);
            TextView titleView = convert.findViewById(R.id.userinfo_title);
            titleView.setText(userInfoText[i]);
            TextView uservalView = convert.findViewById(R.id.userinfo_val);
            uservalView.setText(userInfoVal[i]);
            View view = convert.findViewById(R.id.under_line);
            // Only the last row (i == 4) loses its underline, so the list ends without a trailing
            // divider.
            if (i == userInfoText.length - 1) {
                view.setVisibility(View.GONE);
            }


            userInfoLayout.addView(convert);

            i++;
        }

    }

    @Override
    protected void setStatusBar() {
        LogUtils.debug("设置状态栏为透明");
        // Makes the status bar translucent over the bg view. This replaces BaseActivity's
        // status-bar setup for this screen.
        StatusBarUtil.setTranslucentForImageView(this, 0, bg);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.change_passwrod_view) {
            LogUtils.debug("当前为修改密码，需要进行认证，先进入认证页面");
            SccaAuthSdkUtils.startActivity(this, PhoneValidateActivity.class);
        } else if (v.getId() == R.id.logoutBtn){
            LogUtils.debug("退出");

            // Only confirm has a body. Dismissing the dialog leaves the login info and the screen
            // as they are.
            SccaAuthSdkUtils.showConfirmDialog(getResources().getString(R.string.logout_confirm), new DialogListener() {
                @Override
                public void confirm() {
                    SccaAuthSdkUtils.clearLoginInfo(PersonProfileActivity.this);
                    SccaAuthSdkUtils.startActivity(PersonProfileActivity.this, LoginActivity.class);
                    // Reports 2 after LoginActivity has been started. A later finish still reports
                    // 1, because 1 differs from the stored 2.
                    PersonProfileActivity.this.setBackType(2);
                }
            },this);


        }

    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, including a finish after logout. For example, logout sends 2, then
        // finish sends 1, and a second finish sends nothing.
        this.setBackType(1);
    }

    private void setBackType(Integer type) {
        // With no listener registered, backType is not updated either, so nothing is recorded. A
        // repeated type is dropped: after a finish stores 1, a second setBackType(1) makes no
        // callback.
        if(SccaAuthConfig.dashboardBackListener != null && !type.equals(this.backType)) {
            this.backType = type;
            SccaAuthConfig.dashboardBackListener.back(type);
        }

    }

}
