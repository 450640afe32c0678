/*
 * Runs the personal login screen inside the login activity. It binds the controls, switches
 * between account/password and phone-plus-SMS modes, and sends the entered credentials to the auth
 * service. Both modes handle the reply the same way: a success code reports result 1 to the
 * activity and then either calls the globally configured login callback or opens the profile
 * screen; a not-verified code starts ID card OCR. The OCR success callback caches the scanned
 * identity fields with the identifier typed at login and opens the ID card screen. SMS login
 * reuses the uuid returned by the earlier send-code request.
 */
package cn.com.torromex.sccaauthsdk.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.torromex.sccaauthsdk.R;
import cn.com.torromex.sccaauthsdk.activity.IdCardShowActivity;
import cn.com.torromex.sccaauthsdk.activity.PersonProfileActivity;
import cn.com.torromex.sccaauthsdk.activity.PersonRegisterActivity;
import cn.com.torromex.sccaauthsdk.activity.PersonResetPasswordActivity;
import cn.com.torromex.sccaauthsdk.conf.PersonLoginType;
import cn.com.torromex.sccaauthsdk.conf.SccaAuthConfig;
import cn.com.torromex.sccaauthsdk.listener.DialogListener;
import cn.com.torromex.sccaauthsdk.listener.HttpCallBack;
import cn.com.torromex.sccaauthsdk.listener.SmsCallBack;
import cn.com.torromex.sccaauthsdk.utils.ActivityManager;
import cn.com.torromex.sccaauthsdk.utils.CacheUtils;
import cn.com.torromex.sccaauthsdk.utils.LogUtils;
import cn.com.torromex.sccaauthsdk.utils.SccaAuthApi;
import cn.com.torromex.sccaauthsdk.utils.SccaAuthSdkUtils;

import com.aries.ui.widget.progress.UIProgressView;
import com.juntu.ocrmanager.OcrManager;
import com.juntu.ocrmanager.OcrResultListener;
import com.juntu.ocrmanager.OcrScanResultEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 个人登录fragment
 */
public class PersonLoginFragment extends Fragment implements View.OnClickListener, OcrResultListener {

    /**
     * Assigned only when switching to org login in onClick; it is not read anywhere else.
     */
    FragmentManager fragmentManager; //fragment管理器

    FragmentTransaction fragmentTransaction; //fragment事务处理器

    /**
     * Built in initBaseViews, shown before each network call and dismissed in every success and
     * fail callback of that call.
     */
    protected UIProgressView progressView; //全局进度条

    PersonLoginFragment personLoginFragment;
    OrgLoginFragment orgLoginFragment;


    /**
     * Decides which branch doPersionLogin takes; it starts as SMS, so initViews shows the SMS form
     * first.
     */
    private PersonLoginType currentPersonLoginType = PersonLoginType.PHONE_SMS_LOGIN; //当前登录方式

    /**
     * Keeps its initial value until sendLoginSMS succeeds, and is then passed to validateSmsCode
     * to pair the entered code with the request that sent it.
     */
    private String uuid = ""; //短信验证码uuid
    /**
     * Overwritten on every login attempt, even one that fails validation, and read only when OCR
     * succeeds, so it holds the identifier from the most recent attempt.
     */
    private String phoneNumberData = ""; //OCR扫描后要保存的手机号

    //OCR识别相关code
    protected final static int REQUEST_OCR_SCAN_PERMISSIONS = 1; //身份证识别权限检查编码
    protected final static int REQUEST_FACE_SCAN_PERMISSIONS = 2; //人脸识别权限检查编码


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_person_login, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug("设置状态栏");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so getView() is non-null and the activity's views can be looked
        // up here.
        initViews();

        // Registers the host activity so that the logout call after a successful login can act on
        // it.
        ActivityManager.getInstance().addActivity(getActivity());
    }


    /**
     * 初始化基础视图（全局加载进度条）
     */
    private void initBaseViews() {
        LogUtils.debug("初始化加载进度条");
        progressView = new UIProgressView(getActivity(), 2)
                .setMessage("加载中...");
        // Not cancelable, so the user cannot dismiss it while a request is pending; only the
        // request callbacks close it.
        progressView.setCancelable(false);
    }

    /**
     * 个人登录
     */
    //显示内容布局
    private LinearLayout personSmsLoginArea, personAccountLoginArea;

    //获取登录短信按钮
    private TextView getLoginSmsCode;

    private Button personLoginBtn;

    //个人/机构登录标题
    private TextView personLoginTV, orgLoginText;

    //个人登录的复选框按钮
    private LinearLayout personScanFaceLoginType, personAccountLoginType, personSmsLoginType;

    //个人注册和密码重设按钮
    private TextView personRegisterText, personResetPassText;


    //账户登录信息
    private EditText userName, password;
    //手机短信登录信息
    private EditText phoneNumber, smsCode;

    private void initViews() {
        // Must run first because click handlers call progressView.show() on it.
        initBaseViews();

        //显示内容布局
        personSmsLoginArea = getActivity().findViewById(R.id.personSmsLoginArea);
        personAccountLoginArea = getActivity().findViewById(R.id.personAccountLoginArea);

        // Ids shared with the other login fragment come from this fragment's own view: the
        // fragment it replaced still has its view in the activity when this runs.
        //个人登录的复选框按钮
        personScanFaceLoginType = getView().findViewById(R.id.personScanFaceLoginType);
        personScanFaceLoginType.setOnClickListener(this);

        personAccountLoginType = getActivity().findViewById(R.id.personAccountLoginType);
        personAccountLoginType.setOnClickListener(this);

        personSmsLoginType = getActivity().findViewById(R.id.personSmsLoginType);
        personSmsLoginType.setOnClickListener(this);

        //个人/机构登录标题
        personLoginTV = getActivity().findViewById(R.id.personLoginTV);
        orgLoginText = getActivity().findViewById(R.id.orgLoginText);
        orgLoginText.setOnClickListener(this);

        //个人注册和密码重设按钮
        personRegisterText = getActivity().findViewById(R.id.personRegisterText);
        personRegisterText.setOnClickListener(this);
        personResetPassText = getActivity().findViewById(R.id.personResetPassText);
        personResetPassText.setOnClickListener(this);

        //登录按钮
        personLoginBtn = getActivity().findViewById(R.id.personLoginBtn);
        personLoginBtn.setOnClickListener(this);


        //账户用户名密码登录信息
        userName = getActivity().findViewById(R.id.userName);
        password = getActivity().findViewById(R.id.password);

        //手机短信登录信息
        phoneNumber = getView().findViewById(R.id.phoneNumber);
        smsCode = getView().findViewById(R.id.smsCode);
        getLoginSmsCode = getActivity().findViewById(R.id.getLoginSmsCode);
        getLoginSmsCode.setOnClickListener(this);


        //默认展示手机短信登录方式
        changePersonLoginType(currentPersonLoginType);

    }


    @Override
    public void onClick(View v) {
        // Face login only shows a placeholder toast and leaves the current mode unchanged.
        if (v.getId() == R.id.personScanFaceLoginType) { //人脸识别扫描登录
            SccaAuthSdkUtils.toast("敬请期待",getActivity());
        } else if (v.getId() == R.id.personAccountLoginType) {//账号登录
            changePersonLoginType(PersonLoginType.ACCOUNT_LOGIN);
        } else if (v.getId() == R.id.personSmsLoginType) { //手机短信登录
            changePersonLoginType(PersonLoginType.PHONE_SMS_LOGIN);
        } else if (v.getId() == R.id.personRegisterText) { //注册按钮
            // Registration is gated by a confirmation dialog; the register activity starts only
            // from confirm().
            SccaAuthSdkUtils.showDialog(getResources().getString(R.string.register_tips),"温馨提示", "继续注册", "取消", new DialogListener() {
                @Override
                public void confirm() {
                    SccaAuthSdkUtils.startActivity(PersonLoginFragment.this.getActivity(),   PersonRegisterActivity.class);
                }
            },getActivity());
        } else if (v.getId() == R.id.personResetPassText) { //重置密码
            SccaAuthSdkUtils.startActivity(getActivity(), PersonResetPasswordActivity.class);
        } else if (v.getId() == R.id.personLoginBtn) { //登录按钮
            doPersionLogin();
        } else if (v.getId() == R.id.getLoginSmsCode) { //获取登录短信验证码
            sendLoginSMS();
        } else if (v.getId() == R.id.orgLoginText) { //切换到机构登录
            // replace removes this fragment from the login container; with no addToBackStack call,
            // Back does not return to it.
            fragmentManager = getFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            orgLoginFragment = new OrgLoginFragment();
            fragmentTransaction.replace(R.id.login_fragment, orgLoginFragment).commit();
            // Moves the highlight to the org title once the swap has been requested.
            loginBtnSelect(true);
        }
    }

    /**
     * 清理登录表格信息
     */
    private void clearLoginInput() {
        // Runs on every mode switch, so anything typed in either form is discarded when switching.
        userName.setText("");
        password.setText("");
        phoneNumber.setText("");
        smsCode.setText("");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions so it can dispatch to its permission callbacks on
        // this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is only logged; no request code is acted on.
        LogUtils.debug("resultCoderesultCoderesultCoderesultCode:" + resultCode);
    }


    /**
     * SDk内部方法实现
     */

    /**
     * 切换登录按钮
     *
     * @param isOrgLogin 是否是机构登录
     */
    private void loginBtnSelect(boolean isOrgLogin) {
        // Swaps text colour and underline between the two titles: true highlights the org title,
        // false the personal one.
        if (isOrgLogin) {
            personLoginTV.setTextColor(Color.parseColor("#666666"));
            personLoginTV.setBackground(null);
            orgLoginText.setTextColor(Color.parseColor("#0088ff"));
            orgLoginText.setBackground(getResources().getDrawable(R.drawable.title_underline));
        } else {
            orgLoginText.setTextColor(Color.parseColor("#666666"));
            orgLoginText.setBackground(null);
            personLoginTV.setTextColor(Color.parseColor("#0088ff"));
            personLoginTV.setBackground(getResources().getDrawable(R.drawable.title_underline));
        }
    }

    /**
     * 切换登录方式
     */
    private void changePersonLoginType(PersonLoginType personLoginType) {
        // Stored before the fields are cleared so the next doPersionLogin call reads the mode the
        // user now sees.
        this.currentPersonLoginType = personLoginType;

        clearLoginInput();
        LogUtils.debug("开始切换登录方式,点击的登录方式为" + personLoginType.name());
        //账号登录切换功能
        if (personLoginType.equals(PersonLoginType.ACCOUNT_LOGIN)) {
            personAccountLoginType.setVisibility(View.GONE);
            personSmsLoginType.setVisibility(View.VISIBLE);
            personSmsLoginArea.setVisibility(View.GONE);
            personAccountLoginArea.setVisibility(View.VISIBLE);
        } else if (personLoginType.equals(PersonLoginType.PHONE_SMS_LOGIN)) { //手机短信登录
            personAccountLoginType.setVisibility(View.VISIBLE);
            personSmsLoginType.setVisibility(View.GONE);
            personSmsLoginArea.setVisibility(View.VISIBLE);
            personAccountLoginArea.setVisibility(View.GONE);
        }
    }


    private void sendLoginSMS() {
        final String phone = phoneNumber.getText().toString();
        // An invalid number only shows a toast; no request is sent and the progress view stays
        // hidden.
        if (!SccaAuthSdkUtils.isPhone11Num(phone)) {
            SccaAuthSdkUtils.toast("请输入正确格式电话号码", getActivity());
        } else {
            progressView.show();
            // The "getLoginSmsCode" key is also passed to validateSmsCode at login, which ties the
            // two calls to the same purpose.
            SccaAuthSdkUtils.sendSmsCode(phone, getLoginSmsCode, true, getActivity(), "getLoginSmsCode", new SmsCallBack() {
                @Override
                public void success(JSONObject res) {
                    progressView.dismiss();
                    // The uuid is read from the data object of the response and kept for the later
                    // validation call.
                    JSONObject responseObj = SccaAuthSdkUtils.getJSONObject("data", res);
                    uuid = SccaAuthSdkUtils.getJsonString("uuid", responseObj);
                }

                @Override
                public void fail(String msg) {
                    // A failed send closes the progress view but shows no message from this
                    // method.
                    progressView.dismiss();
                }
            });
        }
    }


    /**
     * 多种方式登录
     * 1.普通账号登录
     * 2.手机+短信登录
     */
    private void doPersionLogin() {

        LogUtils.debug("当前登录方式为:" + currentPersonLoginType.name());
        //普通账号登录
        if (currentPersonLoginType.equals(PersonLoginType.ACCOUNT_LOGIN)) {
            String userNameValue = userName.getText().toString(); //用户名
            // Captured before validation, so a blank attempt still replaces the stored identifier.
            phoneNumberData = userNameValue;
            String passwordValue = password.getText().toString(); //密码

            //账户、密码等基础信息校验
            if (SccaAuthSdkUtils.isAnyBlank(userNameValue, passwordValue)) {
                LogUtils.warn("账户或者密码不能为空，请检查!");
                SccaAuthSdkUtils.toast("账户或者密码不能为空!", getActivity());
                return;
            }

            progressView.show();
            // initMap takes alternating keys and values; this builds username and password
            // entries.
            Map<String, String> paramsMap = SccaAuthSdkUtils.initMap("username", userNameValue, "password", passwordValue);
            SccaAuthApi.personLogin(getActivity(), PersonLoginType.ACCOUNT_LOGIN, paramsMap, new HttpCallBack() {
                @Override
                public void success(JSONObject response) {
                    progressView.dismiss();
                    String code = SccaAuthSdkUtils.getJsonString("code", response);
                    /**
                     * 登录结果回显
                     */
                    if (code.equals(SccaAuthConfig.SUCCESS_CODE)) { //基础账号登录成功
                        LogUtils.debug("登录成功");
                        SccaAuthSdkUtils.setResult(1, "登录成功", getActivity());
                        // If the host app registered a login callback, control goes to it;
                        // otherwise the profile screen opens and the registered activities are
                        // logged out.
                        if (SccaAuthConfig.loginCallBack != null) {
                            SccaAuthConfig.loginCallBack.success();
                        } else {
                            SccaAuthSdkUtils.startActivity(getActivity(), PersonProfileActivity.class);
                            ActivityManager.getInstance().logout();
                        }
                        return;
                    } else if (code.equals(SccaAuthConfig.NOT_BASE_AUTH)) { //需要进行基础认证
                        LogUtils.debug("当前用户未完成基础实名认证，需要进行认证");
                        SccaAuthSdkUtils.toast("当前用户未完成基础实名认证，需要进行认证", getActivity());
                        // An unverified account goes straight to ID card OCR, whose result arrives
                        // in onSuccess below.
                        _startIDCardOcr();
                    }
                }

                @Override
                public void fail(String msg) {
                    progressView.dismiss();
                    SccaAuthSdkUtils.toast(msg, getActivity());
                }
            });
        } else if (currentPersonLoginType.equals(PersonLoginType.PHONE_SMS_LOGIN)) {//手机号+验证码登录
            String phone = phoneNumber.getText().toString(); //手机号
            String smsCodeValue = smsCode.getText().toString(); //验证码
            // Set before the checks, as in account mode, so OCR later sees the phone typed in this
            // attempt.
            phoneNumberData = phone;
            //手机号、验证码校验
            if (SccaAuthSdkUtils.isAnyBlank(phone, smsCodeValue)) {
                LogUtils.warn("手机和验证码不能为空，请检查!");
                SccaAuthSdkUtils.toast("手机和验证码不能为空!", getActivity());
                return;
            }

            // Checks for blanks first and the 11-digit format second, so an empty field gets the
            // more specific message.
            if (!SccaAuthSdkUtils.isPhone11Num(phone)) {
                SccaAuthSdkUtils.toast("请输入正确格式电话号码", getActivity());
                return;
            }

            progressView.show();
            // Login here is the SMS validation itself: it uses the uuid from sendLoginSMS, and its
            // reply code is handled like the account login reply.
            SccaAuthSdkUtils.validateSmsCode(phone, getActivity(), "getLoginSmsCode", uuid, smsCodeValue, true, new SmsCallBack() {
                @Override
                public void success(JSONObject response) {
                    progressView.dismiss();
                    String code = SccaAuthSdkUtils.getJsonString("code", response);
                    /**
                     * 短信验证回显
                     */
                    if (code.equals(SccaAuthConfig.SUCCESS_CODE)) { //基础账号登录成功
                        LogUtils.debug("登录成功");
                        SccaAuthSdkUtils.setResult(1, "登录成功", getActivity());
                        if (SccaAuthConfig.loginCallBack != null) {
                            SccaAuthConfig.loginCallBack.success();
                        } else {
                            SccaAuthSdkUtils.startActivity(getActivity(), PersonProfileActivity.class);
                            ActivityManager.getInstance().logout();
                        }
                        return;
                    } else if (code.equals(SccaAuthConfig.NOT_BASE_AUTH)) { //需要进行基础认证
                        LogUtils.debug("当前用户未完成基础实名认证，需要进行认证");
                        SccaAuthSdkUtils.toast("当前用户未完成基础实名认证，需要进行认证", getActivity());
                        _startIDCardOcr();
                    }
                }

                @Override
                public void fail(String msg) {
                    progressView.dismiss();
                    SccaAuthSdkUtils.toast(msg, getActivity());
                }
            });
        }
    }

    /**
     * 身份证识别（OCR调用统一处理）
     */
    private void _startIDCardOcr() {
        // Passes this fragment as the listener, so onSuccess or onFail receives the outcome; the
        // scan type comes from global config.
        OcrManager.getInstance().startOcrScan(getActivity(), SccaAuthConfig.ocrType, this);

    }


    /**
     * SDK方法回调实现(OCR)
     */

    /**
     * ocr结果回调
     *
     * @param activity
     * @param ocrScanResultEntity
     */
    @Override
    public void onSuccess(Activity activity, OcrScanResultEntity ocrScanResultEntity) {
        //当前是登录方式，直接跳转到IdCard进行ocr信息的提交
        //处理OCR识别结果
        LogUtils.debug("OCR识别成功");
        LogUtils.debug("ocrScanResultEntity.getName();:" + ocrScanResultEntity.getName());
        Intent intent = new Intent(getActivity(), IdCardShowActivity.class);
        // These keys are the cache layout that saveRegisterOcrCache stores for the ID card screen
        // to read.
        Map<String, String> ocrCacheMap = new HashMap<>();
        ocrCacheMap.put("username", ocrScanResultEntity.getName());
        ocrCacheMap.put("cardNumber", ocrScanResultEntity.getIdNum());
        ocrCacheMap.put("sex", ocrScanResultEntity.getGender());
        ocrCacheMap.put("nation", ocrScanResultEntity.getNation());
        ocrCacheMap.put("birth", ocrScanResultEntity.getBirthday());
        ocrCacheMap.put("address", ocrScanResultEntity.getAddress());
        ocrCacheMap.put("organization", ocrScanResultEntity.getAuthority());
        ocrCacheMap.put("expireDate", ocrScanResultEntity.getTimeLimit());
        ocrCacheMap.put("idCardPhotoSide", ocrScanResultEntity.getFrontBitmap());
        ocrCacheMap.put("idCardPhotoBack", ocrScanResultEntity.getBackBitmap());
        // Adds the identifier from the last login attempt; in account mode this is the user name,
        // not necessarily a phone number.
        ocrCacheMap.put("phoneNumber", phoneNumberData);
        CacheUtils.saveRegisterOcrCache(getActivity(), ocrCacheMap);
        // Marks the ID card screen as launched from login rather than from registration.
        intent.putExtra("opType", "login");
        // Finishes the activity that the OCR manager passed in, then starts the ID card screen
        // through this fragment's host.
        activity.finish();
        startActivity(intent);

    }


    @Override
    public void onFail(Activity activity, String errorMsg) {
        // A failed scan is only logged; the user stays on the login screen with no message.
        LogUtils.warn("OCR识别返回错误:" + errorMsg);
    }
}
