/*
 * Runs the organization login screen, which has two modes: SMS code and account with password.
 * Clicking a mode button shows that mode's form area and hides the other. Picking an organization
 * looks up organizations by the typed phone and stores the choice in mDialogInfo. Sending an SMS
 * code stores the returned uuid, which the later SMS login passes to validation. A reply saying
 * the user lacks basic real-name authentication starts an ID card OCR scan, first asking for
 * permissions if needed. The OCR result is cached together with the phone captured in
 * doPersionLogin, and then the ID card screen opens.
 */
package cn.com.torromex.sccaauthsdk.fragment;

import android.Manifest;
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
import cn.com.torromex.sccaauthsdk.activity.OrgRealInfoRegisterActivity;
import cn.com.torromex.sccaauthsdk.activity.PersonProfileActivity;
import cn.com.torromex.sccaauthsdk.activity.PersonResetPasswordActivity;
import cn.com.torromex.sccaauthsdk.conf.PersonLoginType;
import cn.com.torromex.sccaauthsdk.conf.SccaAuthConfig;
import cn.com.torromex.sccaauthsdk.dialog.SelectDialog;
import cn.com.torromex.sccaauthsdk.domain.CHDialogInfo;
import cn.com.torromex.sccaauthsdk.listener.DialogCallBack;
import cn.com.torromex.sccaauthsdk.listener.DialogListener;
import cn.com.torromex.sccaauthsdk.listener.HttpCallBack;
import cn.com.torromex.sccaauthsdk.listener.SmsCallBack;
import cn.com.torromex.sccaauthsdk.utils.CacheUtils;
import cn.com.torromex.sccaauthsdk.utils.LogUtils;
import cn.com.torromex.sccaauthsdk.utils.SccaAuthApi;
import cn.com.torromex.sccaauthsdk.utils.SccaAuthSdkUtils;

import com.aries.ui.widget.progress.UIProgressView;
import com.juntu.ocrmanager.OcrManager;
import com.juntu.ocrmanager.OcrResultListener;
import com.juntu.ocrmanager.OcrScanResultEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implementing OcrResultListener lets the OCR manager call onSuccess or onFail on this fragment
 * when a scan started by _startIDCardOcr finishes.
 */
public class OrgLoginFragment extends Fragment implements View.OnClickListener , OcrResultListener {
    /**
     * 个人端选择登录类型
     */
    private PersonLoginType currentPersonLoginType = PersonLoginType.PHONE_SMS_LOGIN;
    /**
     * 声明使用的fragment
     */
    PersonLoginFragment personLoginFragment;
    /**
     * 声明使用的fragment manager和tranaction
     */
    FragmentManager fragmentManager;
    /**
     * A fresh transaction is begun for each switch, because a transaction can be committed only
     * once.
     */
    FragmentTransaction fragmentTransaction;
    /**
     * 声明view变量
     */
    private LinearLayout orgSmsLoginArea;
    private LinearLayout orgAccountLoginArea;
    private LinearLayout orgAccountLoginType;
    private LinearLayout orgSmsLoginType;
    private TextView orgRegisterText;
    private TextView orgResetPassText;
    private TextView orgLoginText;
    private Button orgLoginBtn;
    private EditText orgUserNameTX;
    private EditText orgPasswordTX;
    private EditText phoneNumber;
    private EditText smsCode;
    private TextView person2LoginTV;
    private LinearLayout personScanFaceLoginType;

    private LinearLayout selectOrgLLayout;

    private LinearLayout selectAccountOrgLLayout;

    private TextView getOrgLoginSmsCode;

    protected UIProgressView progressView;

    protected final static int REQUEST_OCR_SCAN_PERMISSIONS = 1;
    protected final static int REQUEST_FACE_SCAN_PERMISSIONS = 2;

    /**
     * Starts as the initial value and is replaced from data.uuid each time an SMS send succeeds;
     * validateSmsCode gets whatever value is current.
     */
    private String uuid = "";

    private TextView selectOrgTV;
    private TextView selectAccountOrgTV;

    /**
     * Null until an organization is picked in the select dialog. Both pickers write here, so one
     * chosen in either form applies to account login.
     */
    private CHDialogInfo mDialogInfo;
    /**
     * Set by doPersionLogin from the active form and read later by onSuccess, which adds it to the
     * OCR cache.
     */
    private String phoneNumberData = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_org_login, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are wired here rather than in onCreateView because initViews needs both getView()
        // and the activity's layout to exist.
        initViews();
    }

    private void initBaseViews() {
        // Built once and reused by every request. Being non-cancelable, it stays on screen until a
        // request callback dismisses it.
        progressView = new UIProgressView(getActivity(), 2).setMessage("加载中...");
        progressView.setCancelable(false);
    }

    private void initViews() {
        initBaseViews();
        //登录方式切换区域
        orgSmsLoginArea = getActivity().findViewById(R.id.orgSmsLoginArea);
        orgAccountLoginArea = getActivity().findViewById(R.id.orgAccountLoginArea);
        // Ids shared with the other login fragment come from this fragment's own view: the
        // fragment it replaced still has its view in the activity when this runs.
        // 刷脸登录
        personScanFaceLoginType = getView().findViewById(R.id.personScanFaceLoginType);
        personScanFaceLoginType.setOnClickListener(this);
        //账号登录
        orgAccountLoginType = getActivity().findViewById(R.id.orgAccountLoginType);
        orgAccountLoginType.setOnClickListener(this);
        //短信登陆
        orgSmsLoginType = getActivity().findViewById(R.id.orgSmsLoginType);
        orgSmsLoginType.setOnClickListener(this);
        //注册
        orgRegisterText = getActivity().findViewById(R.id.orgRegisterText);
        orgRegisterText.setOnClickListener(this);
        //重置密码
        orgResetPassText = getActivity().findViewById(R.id.orgResetPassText);
        orgResetPassText.setOnClickListener(this);
        //登陆按钮
        orgLoginBtn = getActivity().findViewById(R.id.orgLoginBtn);
        orgLoginBtn.setOnClickListener(this);
        //用户名
        orgUserNameTX = getActivity().findViewById(R.id.orgUserNameTX);
        //密码
        orgPasswordTX = getActivity().findViewById(R.id.orgPasswordTX);
        //手机号码
        phoneNumber = getView().findViewById(R.id.phoneNumber);
        //验证码
        smsCode = getView().findViewById(R.id.smsCode);
        //企业登陆标签
        orgLoginText = getActivity().findViewById(R.id.orgLogin2Text);
        orgLoginText.setOnClickListener(this);
        //发送登陆短信验证码
        getOrgLoginSmsCode = getActivity().findViewById(R.id.getOrgLoginSmsCode);
        getOrgLoginSmsCode.setOnClickListener(this);
        //切换到个人登陆
        person2LoginTV = getActivity().findViewById(R.id.person2LoginTV);
        person2LoginTV.setOnClickListener(this);
        // 选择机构
        selectOrgLLayout = getActivity().findViewById(R.id.selectOrgLLayout);
        selectOrgLLayout.setOnClickListener(this);
        selectAccountOrgLLayout = getActivity().findViewById(R.id.selectAccountOrgLLayout);
        selectAccountOrgLLayout.setOnClickListener(this);
        selectOrgTV = getActivity().findViewById(R.id.selectOrgTV);
        selectAccountOrgTV = getActivity().findViewById(R.id.selectAccountOrgTV);

        //设置为手机验证码登录
        changePersonLoginType(currentPersonLoginType);

    }

    @Override
    public void onClick(View v) {
        //刷脸登陆
        if (v.getId() == R.id.personScanFaceLoginType) {
            SccaAuthSdkUtils.toast("敬请期待", getActivity());
        }
        //账号登陆切换
        else if (v.getId() == R.id.orgAccountLoginType) {
            changePersonLoginType(PersonLoginType.ACCOUNT_LOGIN);
        }
        //手机验证码登陆切换
        else if (v.getId() == R.id.orgSmsLoginType) {
            changePersonLoginType(PersonLoginType.PHONE_SMS_LOGIN);
        }
        //注册
        else if (v.getId() == R.id.orgRegisterText) {
            // Only confirm() is overridden, and it opens organization registration.
            SccaAuthSdkUtils.showDialog(getResources().getString(R.string.register_tips),
                    "温馨提示", "继续注册", "取消", new DialogListener() {
                        @Override
                        public void confirm() {
                            SccaAuthSdkUtils.startActivity(getActivity(), OrgRealInfoRegisterActivity.class);
                        }
                    }, getActivity());

        }
        //重置密码
        else if (v.getId() == R.id.orgResetPassText) {
            SccaAuthSdkUtils.startActivity(getActivity(), PersonResetPasswordActivity.class);
        }
        //登陆按钮
        else if (v.getId() == R.id.orgLoginBtn) {
            doPersionLogin();
        }
        //切换到个人登陆
        else if (v.getId() == R.id.person2LoginTV) {
            LogUtils.debug("点击了个人登录方式");
            // Replaces whatever is in R.id.login_fragment with a new personal login fragment.
            // commit() schedules the change instead of running it at once.
            fragmentManager = getFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            personLoginFragment = new PersonLoginFragment();
            fragmentTransaction.replace(R.id.login_fragment, personLoginFragment).commit();

            // Restyles the two tab labels so the personal tab looks active. This is the only call
            // of loginBtnSelect in this class.
            loginBtnSelect(false);
        }
        //当前已是企业登陆，不做处理
        else if (v.getId() == R.id.orgLogin2Text) {
        }
        //发送企业短信登录验证码
        else if (v.getId() == R.id.getOrgLoginSmsCode) {
            sendLoginSMS();
        } else if (v.getId() == R.id.selectOrgLLayout) {
            LogUtils.debug("点击了选择企业");
            // true means the SMS form: its phone field drives the lookup and its label shows the
            // choice.
            selectOrg(true);
        }

        else if (v.getId() == R.id.selectAccountOrgLLayout) {

            // false means the account form: the user name field is used as the phone and
            // selectAccountOrgTV shows the choice.
            selectOrg(false);

        }

    }

    // 调用机构查询接口,短信登录或账户登录均为调用此接口
    private void queryOrgInfo(boolean isSMSLogin) {
        // Cached login info is cleared before every lookup, even when the phone then turns out
        // blank and no request is sent.
        CacheUtils.cleanLoginInfo(getActivity());
        String phone = (isSMSLogin ? phoneNumber : orgUserNameTX).getText().toString();
        if (SccaAuthSdkUtils.isAnyBlank(phone)) {
            SccaAuthSdkUtils.toast("用户信息不能为空", getActivity());
            return;
        }
        // The lookup uses the phone typed in the form that the flag names.
        SccaAuthApi.queryOrgInfoByIphoneAndOrgIDNet(getActivity(), phone, new HttpCallBack() {
            @Override
            public void success(JSONObject data) {
                try {
                    // Expects data.data to be an array of objects with deptName and
                    // socialCreditCode. A missing key or array throws JSONException, which is
                    // caught below, so no dialog appears.
                    JSONArray jsonArray = data.getJSONArray("data");
                    ArrayList<CHDialogInfo> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        CHDialogInfo chDialogInfo = new CHDialogInfo();
                        // For example, an item {"deptName":"A","socialCreditCode":"X"} becomes an
                        // entry named A with id X. The id is what account login later sends as the
                        // organization id.
                        chDialogInfo.setName((String) jsonArray.getJSONObject(i).get("deptName"));
                        chDialogInfo.setId((String) jsonArray.getJSONObject(i).get("socialCreditCode"));
                        list.add(chDialogInfo);
                    }
                    new SelectDialog(getActivity(), list, new DialogCallBack() {
                        @Override
                        public void dialogCallBack(CHDialogInfo bean) {
                            // The choice replaces mDialogInfo whichever picker opened the dialog,
                            // but only the calling form's label is updated.
                            mDialogInfo = bean;
                            if (isSMSLogin){
                                selectOrgTV.setText(bean.getName());
                            }else {
                                selectAccountOrgTV.setText(bean.getName());
                            }

                        }
                    }).show();
                } catch (JSONException e) {
                    // A parse failure is only printed; the user gets no message.
                    e.printStackTrace();
                }
            }

            // A failed lookup shows its error to the user.
            @Override
            public void fail(String errorMsg) {
                SccaAuthSdkUtils.toast(errorMsg, getActivity());
            }
        });
    }

    private void selectOrg(boolean isSMSLogin) {

        // Only forwards the flag; selection and display happen in the query's callback.
        queryOrgInfo(isSMSLogin);
    }
    /**
     * 切换登录方式时界面跟随切换
     *
     * @param isOrgLogin
     */
    private void loginBtnSelect(boolean isOrgLogin) {
        // true makes the organization tab blue and underlined and the personal tab grey; false
        // swaps the two.
        if (isOrgLogin) {
            person2LoginTV.setTextColor(Color.parseColor("#666666"));
            person2LoginTV.setBackground(null);
            orgLoginText.setTextColor(Color.parseColor("#0088ff"));
            orgLoginText.setBackground(getResources().getDrawable(R.drawable.title_underline));
        } else {
            orgLoginText.setTextColor(Color.parseColor("#666666"));
            orgLoginText.setBackground(null);
            person2LoginTV.setTextColor(Color.parseColor("#0088ff"));
            person2LoginTV.setBackground(getResources().getDrawable(R.drawable.title_underline));
        }

    }

    /**
     * 配置认证方式，默认：手机短信验证码
     * 认证方式只有短信和账号密码，选择方式为点击方式，实现为固定视图位置，
     * 需要切换视图隐藏显示即可
     */
    private void changePersonLoginType(PersonLoginType currentPersonLoginType) {
        // The field is stored before the views change, so a later doPersionLogin sees the new
        // mode.
        this.currentPersonLoginType = currentPersonLoginType;
        LogUtils.debug("开始切换登录方式,点击的登录方式为" + currentPersonLoginType.name());
        // In account mode the account button is hidden and the SMS button shown, so the visible
        // button always switches to the other mode. A value other than these two updates only the
        // field.
        if (currentPersonLoginType.equals(PersonLoginType.ACCOUNT_LOGIN)) {
            orgAccountLoginType.setVisibility(View.GONE);
            orgSmsLoginType.setVisibility(View.VISIBLE);
            orgSmsLoginArea.setVisibility(View.GONE);
            orgAccountLoginArea.setVisibility(View.VISIBLE);
        } else if (currentPersonLoginType.equals(PersonLoginType.PHONE_SMS_LOGIN)) {
            orgAccountLoginType.setVisibility(View.VISIBLE);
            orgSmsLoginType.setVisibility(View.GONE);
            orgSmsLoginArea.setVisibility(View.VISIBLE);
            orgAccountLoginArea.setVisibility(View.GONE);

        }
    }

    /**
     * 发送登录短信验证码
     */
    private void sendLoginSMS() {
        String phone = phoneNumber.getText().toString();
        // The progress view is shown only after the phone passes isPhone11Num, and both callbacks
        // dismiss it.
        if (SccaAuthSdkUtils.isPhone11Num(phone)) {
            progressView.show();
            SccaAuthSdkUtils.sendSmsCode(phone, getOrgLoginSmsCode, true, getActivity(), "getOrgLoginSmsCode",
                    new SmsCallBack() {
                        @Override
                        public void success(JSONObject data) {
                            JSONObject jsonObject = SccaAuthSdkUtils.getJSONObject("data", data);
                            // This uuid is what the SMS login passes to validateSmsCode. A later
                            // successful send overwrites it.
                            uuid = SccaAuthSdkUtils.getJsonString("uuid", jsonObject);
                            progressView.dismiss();
                        }

                        @Override
                        public void fail(String errorMsg) {
                            progressView.dismiss();
                        }
                    });
        } else {
            SccaAuthSdkUtils.toast("请输入正确格式电话号码", getActivity());
        }
    }



    /**
     * 登录请求
     */
    private void doPersionLogin() {
        LogUtils.debug("当前登录方式为:" + currentPersonLoginType.name());
        //验证帐号密码登陆
        if (currentPersonLoginType.equals(PersonLoginType.ACCOUNT_LOGIN)) {
            String userName = orgUserNameTX.getText().toString();
            // Captured before any check, so a rejected attempt still updates the phone that a
            // later OCR flow caches.
            phoneNumberData = userName;
            String passWord = orgPasswordTX.getText().toString();
            // 未选择机构时机构id为空
            String selectOrgId = mDialogInfo == null ? "" : mDialogInfo.getId();
            // Both user name and password must be non-blank, otherwise a toast shows and nothing
            // is sent.
            if (SccaAuthSdkUtils.isAnyBlank(userName, passWord)) {
                LogUtils.warn("手机和验证码不能为空，请检查!");
                SccaAuthSdkUtils.toast("手机和验证码不能为空!", getActivity());
                return;
            } else {
                // The user name must also pass isPhone11Num before the account login request is
                // made.
                if (SccaAuthSdkUtils.isPhone11Num(userName)) {
                    progressView.show();
                    // selectOrgId is the socialCreditCode from the last pick, or an empty string
                    // if none was made.
                    SccaAuthApi.orgAccountLogin(getActivity(), userName, passWord, selectOrgId, new HttpCallBack() {
                        @Override
                        public void success(JSONObject data) {
                            // Dismisses the progress view; the response is not read in this
                            // method.
                            progressView.dismiss();
                        }

                        @Override
                        public void fail(String errorMsg) {
                            progressView.dismiss();
                            SccaAuthSdkUtils.toast(errorMsg, getActivity());
                        }
                    });
                } else {
                    SccaAuthSdkUtils.toast("请输入正确格式电话号码", getActivity());
                }
            }

        }
        //验证手机验证码登陆
        else if (currentPersonLoginType.equals(PersonLoginType.PHONE_SMS_LOGIN)) {
            String phoneNumberCode = phoneNumber.getText().toString();
            String smsCodeText = smsCode.getText().toString();
            // Stored before validation, as in account mode, for later use by onSuccess.
            phoneNumberData = phoneNumberCode;
            if (SccaAuthSdkUtils.isAnyBlank(phoneNumberCode, smsCodeText)) {
                LogUtils.warn("手机和验证码不能为空，请检查!");
                SccaAuthSdkUtils.toast("手机和验证码不能为空!", getActivity());
                return;
            } else {
                if (SccaAuthSdkUtils.isPhone11Num(phoneNumberCode)) {
                    progressView.show();
                    // Uses the uuid from the most recent successful send along with the typed
                    // code.
                    SccaAuthSdkUtils.validateSmsCode(phoneNumberCode, getActivity(),
                            "getLoginSmsCode", uuid, smsCodeText, true, new SmsCallBack() {
                                @Override
                                public void success(JSONObject data) {
                                    progressView.dismiss();
                                    String code = SccaAuthSdkUtils.getJsonString("code", data);
                                    // SUCCESS_CODE opens the profile screen, and NOT_BASE_AUTH
                                    // starts ID card OCR. Any other code only dismisses the
                                    // progress view.
                                    if (code.equals(SccaAuthConfig.SUCCESS_CODE)) {
                                        LogUtils.debug("登录成功");
                                        SccaAuthSdkUtils.startActivity(getActivity(), PersonProfileActivity.class);
                                    } else if (code.equals(SccaAuthConfig.NOT_BASE_AUTH)) {
                                        LogUtils.debug("当前用户未完成基础实名认证，需要进行认证");
                                        SccaAuthSdkUtils.toast("当前用户未完成基础实名认证，需要进行认证", getActivity());
                                        // The scan result comes back in onSuccess, which pairs it
                                        // with phoneNumberData set above.
                                        _startIDCardOcr();
                                    }
                                }

                                @Override
                                public void fail(String errorMsg) {
                                    progressView.dismiss();
                                    SccaAuthSdkUtils.toast(errorMsg, getActivity());
                                }
                            });
                } else {
                    SccaAuthSdkUtils.toast("请输入正确格式电话号码", getActivity());
                }
            }
        }

    }

    /************************************************************************/
    /*                      以下内容用做OCR识别证件使用                         */
    /************************************************************************/
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions re-runs the method annotated with a matching request code, here
        // _startIDCardOcr, once all requested permissions are granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @AfterPermissionGranted(REQUEST_OCR_SCAN_PERMISSIONS)
    private void _startIDCardOcr() {
        // All three permissions are needed; hasPermissions is true only if every one is already
        // granted.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Have permission, do the thing!
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            // The scan type comes from SccaAuthConfig, and this fragment is the listener that
            // receives the result.
            OcrManager.getInstance().startOcrScan(getActivity(),
                    SccaAuthConfig.ocrType, this);
        } else {
            // Ask for permissions
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.permission_not),
                    REQUEST_OCR_SCAN_PERMISSIONS, perms);
        }
    }

    /**
     * 证件识别成功回调
     *
     * @param activity           上下文
     * @param ocrScanResultEntity 返回类
     */
    @Override
    public void onSuccess(Activity activity, OcrScanResultEntity ocrScanResultEntity) {
        LogUtils.debug("OCR识别成功");
        LogUtils.debug("ocrScanResultEntity.getName();:" + ocrScanResultEntity.getName());
        // Only "opType" goes in the intent extras; the card fields travel through the cache
        // written below.
        Intent intent = new Intent(getActivity(), IdCardShowActivity.class);
        Map<String, String> paras = new HashMap<>();
        // Each recognized card field goes under a fixed key that IdCardShowActivity reads from the
        // cache.
        paras.put("username", ocrScanResultEntity.getName());
        paras.put("cardNumber", ocrScanResultEntity.getIdNum());
        paras.put("sex", ocrScanResultEntity.getGender());
        paras.put("nation", ocrScanResultEntity.getNation());
        paras.put("birth", ocrScanResultEntity.getBirthday());
        paras.put("address", ocrScanResultEntity.getAddress());
        paras.put("organization", ocrScanResultEntity.getAuthority());
        //有效日期
        paras.put("expireDate", ocrScanResultEntity.getTimeLimit());
        //证件照
        paras.put("idCardPhotoSide", ocrScanResultEntity.getFrontBitmap());
        paras.put("idCardPhotoBack", ocrScanResultEntity.getBackBitmap());
        //手机号码
        paras.put("phoneNumber", phoneNumberData);
        // The ID card screen reads these values from the cache, so saving must come before
        // startActivity; opType "login" tells it that it was opened from login.
        CacheUtils.saveRegisterOcrCache(getActivity(), paras);
        intent.putExtra("opType", "login");
        startActivity(intent);
    }



    /**
     * 证件识别失败回调
     *
     * @param activity   上下文
     * @param errorMsg 失败描述
     */
    @Override
    public void onFail(Activity activity, String errorMsg) {
        // A failed scan is only logged; no message reaches the user and the login screen stays as
        // it was.
        LogUtils.warn("OCR识别返回错误:" + errorMsg);
    }
}
