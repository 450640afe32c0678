/*
 * Registers a personal user in three stages: an SMS code request stores a server-issued uuid, the
 * register button validates the form and posts phone, password, uuid and code, and a successful
 * registration launches an ID-card OCR scan. The scan result is cached together with the phone
 * number typed at registration, then handed on to IdCardShowActivity marked as a register flow.
 * The two string fields carry state between these asynchronous steps. The SMS callback must fill
 * uuid before registration is accepted, and _doRegister must set registerPhoneText before the OCR
 * result arrives.
 */
package cn.com.torromex.sccaauthsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.torromex.sccaauthsdk.R;
import cn.com.torromex.sccaauthsdk.conf.SccaAuthConfig;
import cn.com.torromex.sccaauthsdk.listener.HttpCallBack;
import cn.com.torromex.sccaauthsdk.listener.SmsCallBack;
import cn.com.torromex.sccaauthsdk.utils.CacheUtils;
import cn.com.torromex.sccaauthsdk.utils.LogUtils;
import cn.com.torromex.sccaauthsdk.utils.SccaAuthApi;
import cn.com.torromex.sccaauthsdk.utils.SccaAuthSdkUtils;

import com.juntu.ocrmanager.OcrManager;
import com.juntu.ocrmanager.OcrResultListener;
import com.juntu.ocrmanager.OcrScanResultEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 个人用户注册
 */
public class PersonRegisterActivity extends BaseActivity implements View.OnClickListener, OcrResultListener {
    //手机InputText
    private EditText registerPhone;
    //手机验证码
    private EditText registerSmsCode;
    //登录密码
    private EditText registerPassword;
    //确认密码
    private EditText registerPasswordConfirm;
    //注册按钮
    private Button registerBtn;
    //发送验证码
    private TextView getRegisterSmsCode;
    //同意注册协议
    private CheckBox agreeRegister;
    //用户协议
    private TextView registerUserAgreeTV;

    /**
     * Set only by a successful SMS callback. An empty value means no code has been sent yet, and
     * _doRegister refuses to submit in that case.
     */
    private String uuid = "";
    /**
     * Captured in _doRegister rather than in onSuccess, because the OCR callback runs after the
     * register request completes and still needs the phone number to store with the scanned card
     * data.
     */
    private String registerPhoneText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        super.setTitleText(R.string.person_register_text);
        initViews();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The agreement link is disabled when tapped so a second tap cannot open another agreement
        // page. Coming back to this screen runs onStart and makes the link tappable again.
        registerUserAgreeTV.setEnabled(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initViews() {
        registerPhone = findViewById(R.id.registerPhone);
        registerSmsCode = findViewById(R.id.registerSmsCode);
        registerPassword = findViewById(R.id.registerPassword);
        registerPasswordConfirm = findViewById(R.id.registerPasswordConfirm);
        registerBtn = findViewById(R.id.registerBtn);
        registerBtn.setOnClickListener(this);
        getRegisterSmsCode = findViewById(R.id.getRegisterSmsCode);
        getRegisterSmsCode.setOnClickListener(this);
        agreeRegister = findViewById(R.id.agreeRegister);
        registerUserAgreeTV = findViewById(R.id.registerUserAgreeTV);
        registerUserAgreeTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.registerBtn) {//点击注册
            _doRegister();
        } else if (v.getId() == R.id.getRegisterSmsCode) {//点击获取短信验证码
            // The phone check accepts only an 11-character string beginning with '1'. A
            // 10-character string or one starting with '2' shows a toast and sends nothing.
            String phoneText = registerPhone.getText().toString();
            //手机号不能为空
            if (TextUtils.isEmpty(phoneText)) {
                SccaAuthSdkUtils.toast("请填写手机号", this);
                return;
            }
            //手机格式判断
            if (phoneText.length() != 11 || !phoneText.startsWith("1")) {
                SccaAuthSdkUtils.toast("请填写正确的手机号", this);
                return;
            }
            // The progress view is dismissed in both callbacks, so it stays up only until the SMS
            // request answers.
            progressView.show();
            SccaAuthSdkUtils.sendSmsCode(phoneText, getRegisterSmsCode, this, "regitserSms",
                    new SmsCallBack() {
                        @Override
                        public void success(JSONObject dataJson) {
                            progressView.dismiss();
                            JSONObject result = SccaAuthSdkUtils.getJSONObject("data", dataJson);
                            // The uuid is read from the response's data object and is later sent
                            // alongside the typed code in the register request.
                            uuid = SccaAuthSdkUtils.getJsonString("uuid", result);
                        }

                        @Override
                        public void fail(String error) {
                            progressView.dismiss();
                        }
                    });
        } else if (v.getId() == R.id.registerUserAgreeTV) {
            registerUserAgreeTV.setEnabled(false);
            SccaAuthSdkUtils.startActivity(this,UseragreementActivity.class);
        }
    }

    /**
     * 点击注册按钮时候触发
     */
    private void _doRegister() {
        registerPhoneText = registerPhone.getText().toString();
        String smsCode = registerSmsCode.getText().toString();
        String password = registerPassword.getText().toString();
        String confirmPwd = registerPasswordConfirm.getText().toString();
        //1、检查是否勾选协议
        if (!agreeRegister.isChecked()) {
            // Checks run in a fixed order and stop at the first failure: agreement, blank fields,
            // password match, then whether an SMS was sent. An unchecked box therefore hides every
            // other error.
            SccaAuthSdkUtils.toast(getResources().getString(R.string.register_check_protocal_tips), this);
            return;
        }
        //2、检查信息是不是存在为空的情况
        if (SccaAuthSdkUtils.isAnyBlank(registerPhoneText, smsCode, password, confirmPwd)) {
            LogUtils.debug("注册信息不能为空，请检查!");
            SccaAuthSdkUtils.toast(getResources().getString(R.string.register_not_null_tips), this);
            return;
        }
        //3、检查密码和确认密码是不是一样
        if (!password.equals(confirmPwd)) {
            LogUtils.debug("密码和确认密码不一样，请检查!");
            SccaAuthSdkUtils.toast(getResources().getString(R.string.register_pwd_neq_tips), this);
            return;
        }
        //4、检查短信uuid
        if (TextUtils.isEmpty(uuid)) {
            LogUtils.debug("短信还没有发送!");
            SccaAuthSdkUtils.toast(getResources().getString(R.string.send_sms_validate), this);
            return;
        }
        //请求注册接口
        Map<String, String> parameter = new HashMap<>();
        // The phone number serves as both the username and the nickname.
        parameter.put("username", registerPhoneText);
        parameter.put("nickname", registerPhoneText);
        parameter.put("password", password);
        parameter.put("uuid", uuid);
        parameter.put("code", smsCode);
        progressView.show();
        SccaAuthApi.persionRegister(this, parameter, new HttpCallBack() {
            @Override
            public void success(JSONObject dataJson) {
                progressView.dismiss();
                // A successful registration goes straight into the OCR scan. A failure only shows
                // the error text from the callback and leaves the form filled.
                LogUtils.warn("注册成功");
                //跳转识别身份证
                _startIDCardOcr();
            }

            @Override
            public void fail(String error) {
                progressView.dismiss();
                SccaAuthSdkUtils.toast(error, PersonRegisterActivity.this);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets EasyPermissions rerun the method marked with
        // REQUEST_OCR_SCAN_PERMISSIONS once the permission is granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * REQUEST_OCR_SCAN_PERMISSIONS must match the request code used when asking for the
     * permission, or the method will not rerun after the grant.
     */
    @AfterPermissionGranted(REQUEST_OCR_SCAN_PERMISSIONS)
    private void _startIDCardOcr() {
        // The scan starts with this activity as both context and result listener, so onSuccess or
        // onFail below receives the outcome. The scan type comes from SccaAuthConfig.ocrType.
        OcrManager.getInstance().startOcrScan(this, SccaAuthConfig.ocrType, this);
    }

    @Override
    public void onSuccess(Activity activity, OcrScanResultEntity ocrScanResultEntity) {
        LogUtils.debug("OCR识别成功");
        LogUtils.debug("ocrScanResultEntity.getName();:" + ocrScanResultEntity.getName());
        // Every scanned field, including the front and back values returned by the OCR entity, is
        // stored through CacheUtils rather than put in the intent. Only opType travels as an
        // intent extra.
        Intent intent = new Intent(this, IdCardShowActivity.class);
        Map<String, String> cacheData = new HashMap<>();
        cacheData.put("username", ocrScanResultEntity.getName());
        cacheData.put("cardNumber", ocrScanResultEntity.getIdNum());
        cacheData.put("sex", ocrScanResultEntity.getGender());
        cacheData.put("nation", ocrScanResultEntity.getNation());
        cacheData.put("birth", ocrScanResultEntity.getBirthday());
        cacheData.put("address", ocrScanResultEntity.getAddress());
        cacheData.put("organization", ocrScanResultEntity.getAuthority());
        cacheData.put("expireDate", ocrScanResultEntity.getTimeLimit());
        cacheData.put("idCardPhotoSide", ocrScanResultEntity.getFrontBitmap());
        cacheData.put("idCardPhotoBack", ocrScanResultEntity.getBackBitmap());
        cacheData.put("phoneNumber", registerPhoneText);
        //建立缓存
        CacheUtils.saveRegisterOcrCache(this, cacheData);
        intent.putExtra("opType", "register");
        // The activity passed in by the OCR callback is finished before the display screen starts;
        // this registration screen itself is not finished here.
        activity.finish();
        startActivity(intent);
    }

    @Override
    public void onFail(Activity activity, String errorMsg) {
        // A failed scan is only logged, which leaves the user on the registration screen even
        // though the account has already been created.
        LogUtils.warn("OCR识别返回错误:" + errorMsg);
    }
}
