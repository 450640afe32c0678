/*
 * Confirms by SMS that the logged-in user can receive codes on their phone before
 * PersonChangePassword opens. The phone number comes from the cached LoginUserInfo rather than
 * from input. The code button stores the uuid from the SMS response, and the next button sends
 * that uuid with the typed code to validateSmsCode. Both requests use the same "validatePerson"
 * tag.
 */
package cn.com.torromex.sccaauthsdk.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.torromex.sccaauthsdk.R;
import cn.com.torromex.sccaauthsdk.domain.LoginUserInfo;
import cn.com.torromex.sccaauthsdk.listener.SmsCallBack;
import cn.com.torromex.sccaauthsdk.utils.CacheUtils;
import cn.com.torromex.sccaauthsdk.utils.LogUtils;
import cn.com.torromex.sccaauthsdk.utils.SccaAuthSdkUtils;

import org.json.JSONObject;

/**
 * 修改密码之前验证用户信息
 */
public class PhoneValidateActivity extends BaseActivity implements View.OnClickListener {
    //短信验证码
    private EditText smsCode;
    //获取短信
    private TextView getSmsCode;
    //手机号
    private TextView phoneNumber;
    //下一步操作
    private Button personNextBtn;
    //loginUserInfo
    private LoginUserInfo loginUserInfo = null;
    //uuid
    private String uuid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_validate);
        super.setTitleText(R.string.phone_validate);
        initViews();
        // checkLogin runs after initViews, so the cached user has already been read and its number
        // shown by the time the login check happens.
        super.checkLogin(); // 检测登录信息
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        personNextBtn = findViewById(R.id.personNextBtn);
        personNextBtn.setOnClickListener(this);
        getSmsCode = findViewById(R.id.getSmsCode);
        getSmsCode.setOnClickListener(this);
        smsCode = findViewById(R.id.smsCode);
        phoneNumber = findViewById(R.id.phoneNumber);
        loginUserInfo = CacheUtils.getLoginUserInfo(this);
        // When there is no cached user, the phone field keeps its layout text. Otherwise the
        // number is shown after passing through phoneNumberD.
        if (null != loginUserInfo) {
            phoneNumber.setText(SccaAuthSdkUtils.phoneNumberD(loginUserInfo.getPhoneNumber()));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.getSmsCode) {//点击获取短信验证码
            LogUtils.debug("获取短信验证码");
            progressView.show();
            SccaAuthSdkUtils.sendSmsCode(loginUserInfo.getPhoneNumber(), getSmsCode, this, "validatePerson", new SmsCallBack() {
                @Override
                public void success(JSONObject dataJson) {
                    JSONObject result = SccaAuthSdkUtils.getJSONObject("data", dataJson);
                    // The uuid is set before the progress view is dismissed. While it stays empty,
                    // the next button refuses to continue.
                    uuid = SccaAuthSdkUtils.getJsonString("uuid", result);
                    progressView.dismiss();
                }

                @Override
                public void fail(String error) {
                    progressView.dismiss();
                }
            });
        } else if (v.getId() == R.id.personNextBtn) {//点击下一步操作
            LogUtils.debug("进入下一步操作,需要检查短信有没有发送");
            // The uuid check comes before the empty-code check, so without a sent SMS the user is
            // asked to send one even if a code was typed.
            String smsCodeText = smsCode.getText().toString();
            //1、检查短信uuid
            if (TextUtils.isEmpty(uuid)) {
                LogUtils.warn("当前短信还没有发送，请检查!");
                SccaAuthSdkUtils.toast(getResources().getString(R.string.send_sms_validate), this);
                return;
            }
            //2、验证验证码不能为空
            if (TextUtils.isEmpty(smsCodeText)) {
                SccaAuthSdkUtils.toast(getResources().getString(R.string.no_sms_code), this);
                return;
            }
            //3、请求网络，验证短信和手机
            progressView.show();
            // The number validated is the cached one, the same number the SMS was sent to.
            SccaAuthSdkUtils.validateSmsCode(loginUserInfo.getPhoneNumber(), this, "validatePerson", uuid, smsCodeText, new SmsCallBack() {
                @Override
                public void success(JSONObject dataJson) {
                    // On success PersonChangePassword opens on top of this screen, which is not
                    // finished. On failure the error text from the callback is shown.
                    progressView.dismiss();
                    //跳转到下一个页面
                    SccaAuthSdkUtils.startActivity(PhoneValidateActivity.this, PersonChangePassword.class);
                }

                @Override
                public void fail(String error) {
                    progressView.dismiss();
                    SccaAuthSdkUtils.toast(error, PhoneValidateActivity.this);
                }
            });
        }
    }
}
