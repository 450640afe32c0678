/*
 * Resets a personal user's password by SMS. The code button validates the phone number and stores
 * the uuid returned by the SMS request. The reset button validates the form and sends phone, uuid,
 * code and new password through SccaAuthApi. The uuid field links the two steps, so a reset is
 * refused until an SMS has succeeded, and the screen closes only when the server's status equals
 * SccaAuthConfig.SUCCESS_STATUS.
 */
package cn.com.torromex.sccaauthsdk.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.torromex.sccaauthsdk.R;
import cn.com.torromex.sccaauthsdk.conf.SccaAuthConfig;
import cn.com.torromex.sccaauthsdk.listener.HttpCallBack;
import cn.com.torromex.sccaauthsdk.listener.SmsCallBack;
import cn.com.torromex.sccaauthsdk.utils.LogUtils;
import cn.com.torromex.sccaauthsdk.utils.SccaAuthApi;
import cn.com.torromex.sccaauthsdk.utils.SccaAuthSdkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonResetPasswordActivity extends BaseActivity implements View.OnClickListener {
    //获取短信验证码
    private TextView getResetPassSmsCode;
    //手机号码
    private EditText phoneNumber;
    //验证码
    private EditText smsCode;
    //新密码
    private EditText password;
    //新密码确认
    private EditText passwordConfirm;
    //重置密码按钮
    private Button resetBtn;

    //uuid存储
    private String uuid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_resetpass);
        setTitleText(R.string.reset_password_title);
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        getResetPassSmsCode = findViewById(R.id.getResetPassSmsCode);
        getResetPassSmsCode.setOnClickListener(this);
        phoneNumber = findViewById(R.id.phoneNumber);
        smsCode = findViewById(R.id.smsCode);
        password = findViewById(R.id.password);
        passwordConfirm = findViewById(R.id.passwordConfirm);
        resetBtn = findViewById(R.id.resetBtn);
        resetBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.getResetPassSmsCode) {
            sendLoginSMS();
        } else if (v.getId() == R.id.resetBtn) {
            resetPwd();
        }
    }

    /**
     * 发送短信
     */
    private void sendLoginSMS() {
        // Only the format is checked here, via isPhone11Num. An invalid number shows a toast, and
        // no request is made and no progress view is started.
        String phoneNumberText = phoneNumber.getText().toString();
        //手机格式判断
        if (!SccaAuthSdkUtils.isPhone11Num(phoneNumberText)) {
            SccaAuthSdkUtils.toast("请输入正确格式电话号码",this);
            return;
        }
        progressView.show();
        // The reset-code button view and the tag string go to sendSmsCode. On success the uuid is
        // taken from the response's data object.
        SccaAuthSdkUtils.sendSmsCode(phoneNumberText, getResetPassSmsCode, this, "getResetPassSmsCode", new SmsCallBack() {
            @Override
            public void success(JSONObject dataJson) {
                progressView.dismiss();
                JSONObject result = SccaAuthSdkUtils.getJSONObject("data", dataJson);
                uuid = SccaAuthSdkUtils.getJsonString("uuid", result);
            }

            @Override
            public void fail(String error) {
                progressView.dismiss();
            }
        });
    }

    /**
     * 个人用户重置密码
     */
    private void resetPwd() {
        String phoneNumberText = phoneNumber.getText().toString();
        String smsCodeText = smsCode.getText().toString();
        String pwd = password.getText().toString();
        // Checks run in the order phone format, password match, blanks, uuid. passwordConfirm is
        // left out of the blank check because it must already equal pwd. For example, pwd "abc"
        // with an empty confirmation fails the match test first, while both fields empty pass the
        // match test but fail as blank.
        String passwordConfirmText = passwordConfirm.getText().toString();
        //手机号码校验
        if(!SccaAuthSdkUtils.isPhone11Num(phoneNumberText)){
            SccaAuthSdkUtils.toast("请输入正确格式电话号码",this);
            return;
        }
        //新密码和确认密码校验
        if(!pwd.equals(passwordConfirmText)){
            SccaAuthSdkUtils.toast("密码不一致",this);
            return;
        }
        //检查信息是不是存在为空的情况
        if (SccaAuthSdkUtils.isAnyBlank(phoneNumberText,smsCodeText,pwd)) {
            SccaAuthSdkUtils.toast("手机、验证码和密码不能为空!",this);
            return;
        }
        //检查短信uuid
        if (TextUtils.isEmpty(uuid)) {
            SccaAuthSdkUtils.toast(getResources().getString(R.string.send_sms_validate),this);
            return;
        }
        //执行修改密码
        progressView.show();
        // The reset request carries the phone number typed now, the stored uuid, the code and the
        // new password.
        SccaAuthApi.personResetPasswordNet(this, phoneNumberText, uuid, smsCodeText, pwd, new HttpCallBack() {
            @Override
            public void success(JSONObject jsonObject) {
                try {
                    // A response with no status key throws JSONException and is handled like a
                    // non-success status: the progress view is dismissed, a failure toast is
                    // shown, and the screen stays open.
                    if (jsonObject.getString("status").equals(SccaAuthConfig.SUCCESS_STATUS)) {
                        SccaAuthSdkUtils.toast("修改密码成功",PersonResetPasswordActivity.this);
                        progressView.dismiss();
                        // The reset screen is closed only on success, returning to the previous
                        // activity.
                        finish();
                    } else {
                        progressView.dismiss();
                        SccaAuthSdkUtils.toast("修改密码失败",PersonResetPasswordActivity.this);
                    }
                } catch (JSONException e) {
                    LogUtils.warn("数据转换失败",e);
                    progressView.dismiss();
                    SccaAuthSdkUtils.toast("修改密码失败",PersonResetPasswordActivity.this);
                }
            }

            @Override
            public void fail(String error) {
                progressView.dismiss();
                SccaAuthSdkUtils.toast(error, PersonResetPasswordActivity.this);
            }
        });
    }
}
