/*
 * Confirmation screen for the identity fields read by OCR. initViews reads the OCR cache, clears
 * it, and builds one editable row per field. The next button requires every row to be filled and
 * copies the name and card number into fields. It then starts the face check with this activity as
 * listener. searchSuccess checks the face similarity, uploads the phone, identity data, both card
 * photos and the face image through SccaAuthApi.faceCheck, and on success updates the cached login
 * info. It then routes by the intent's opType extra. These fields are shared across the callbacks,
 * so they must be set before the face check starts.
 */
package cn.com.torromex.sccaauthsdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.torromex.sccaauthsdk.R;
import cn.com.torromex.sccaauthsdk.conf.SccaAuthConfig;
import cn.com.torromex.sccaauthsdk.domain.IdCardItem;
import cn.com.torromex.sccaauthsdk.domain.LoginUserInfo;
import cn.com.torromex.sccaauthsdk.listener.HttpCallBack;
import cn.com.torromex.sccaauthsdk.utils.ActivityManager;
import cn.com.torromex.sccaauthsdk.utils.CacheUtils;
import cn.com.torromex.sccaauthsdk.utils.LogUtils;
import cn.com.torromex.sccaauthsdk.utils.SccaAuthApi;
import cn.com.torromex.sccaauthsdk.utils.SccaAuthSdkUtils;

import com.juntu.facemanager.FaceCheckEntity;
import com.juntu.facemanager.FaceCompManager;
import com.juntu.facemanager.SearchResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 认证信息确认页面
 */
public class IdCardShowActivity extends BaseActivity implements View.OnClickListener, SearchResultListener {

    private Button nextBtn;
    private LinearLayout showContent;

    /**
     * One IdCardItem per row, in the same order as text and tag.
     */
    private List<IdCardItem> list = null;
    /**
     * Parallel arrays: text[i] is the label shown and tag[i] is the cache key and EditText tag for
     * row i, so both must keep the same length and order.
     */
    private String[] text = new String[]{"姓         名", "身份证号", "性         别", "民         族", "出生日期", "住         址", "签发机关", "有效期限"};
    private String[] tag = new String[]{"username", "cardNumber", "sex", "nation", "birth", "address", "organization", "expireDate"};

    /**
     * Set in onClick from the rows tagged username and cardNumber, then read by startFaceScan and
     * by the upload in searchSuccess.
     */
    private String realName = "";
    private String idCardNumber = "";
    /**
     * Copied from the OCR cache in initViews; they stay "" when no cache exists.
     */
    String idCardPhotoSide = "";
    String idCardPhotoBack = "";
    String phoneNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through the BaseActivity override, so titleText and progressView exist before
        // setTitleText is called and before any later show().
        this.setContentView(R.layout.activity_idcard_show);
        super.setTitleText(R.string.msg_confirm);
        this.initViews();
    }

    private void initViews() {
        this.showContent = this.findViewById(R.id.showContent);
        this.nextBtn = this.findViewById(R.id.nextBtn);
        this.nextBtn.setOnClickListener(this);

        //读取前面一个页面存储在缓存中的用户身份信息
        Map<String, String> infoMap = CacheUtils.getRegisterOcrCache(this);
        // A missing cache is replaced by an empty map so every row is still built, just with blank
        // values.
        if (infoMap == null) {
            LogUtils.warn("身份信息不存在，请检查!");
            infoMap = new HashMap<>();
        } else {
            idCardPhotoSide = infoMap.get("idCardPhotoSide");
            idCardPhotoBack = infoMap.get("idCardPhotoBack");
            phoneNumber = infoMap.get("phoneNumber");
        }
        //销毁缓存中的身份信息
        CacheUtils.clearRegisterOcr(this);

        list = new ArrayList<>();
        for (int i = 0; i < text.length; i++) {
            // Inflated without a parent and added to showContent at the end of the loop. The tag
            // set on each EditText lets onClick tell which field a value belongs to.
            View view = LayoutInflater.from(this).inflate(R.layout.idcard_info_item, null);
            TextView tv = view.findViewById(R.id.title);
            tv.setText(text[i]);
            EditText et = view.findViewById(R.id.titleVal);
            et.setText(infoMap.get(tag[i]));
            et.setTag(tag[i]);
            IdCardItem item = new IdCardItem();
            item.setEt(et);
            item.setTv(tv);
            list.add(item);
            this.showContent.addView(view);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.nextBtn) {
            //检查参数是否完整
            for (IdCardItem item : list) {
                String tag = item.getEt().getTag().toString();
                String val = item.getEt().getText().toString();

                if (TextUtils.isEmpty(val)) {
                    SccaAuthSdkUtils.toast(this.getResources().getString(R.string.param_error), this);
                    return;
                }
                if (tag.equals("username")) {
                    this.realName = val;
                }
                if (tag.equals("cardNumber")) {
                    this.idCardNumber = val;
                }
                LogUtils.debug("获取的值:" + item.getEt().getText().toString());
            }

            // Reached only when every row is non-empty.
            this.startFaceScan();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //权限接口回调信息类
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void startFaceScan() {
        // Passing this as the listener makes the face library call searchSuccess or searchFail.
        FaceCompManager.getInstance().startFaceCheck(this, SccaAuthConfig.scanType, realName, idCardNumber, this);
    }

    /**
     * 活体认证异步结果回调
     *
     * @param faceCheckEntity 活体认证结果
     * @param activity        当前界面
     */
    @Override
    public void searchSuccess(FaceCheckEntity faceCheckEntity, final Activity activity) {

        try {
            // The image string returned by the face check is uploaded as personPhoto.
            String img64 = faceCheckEntity.getImg64();
            //比对相似度是否达到要求
            if (SccaAuthSdkUtils.checkFaceSimilarity(faceCheckEntity)) {
                LogUtils.debug("相似度大于0.8");

                // Shown before the request and dismissed in success, fail and the catch block.
                this.progressView.show();
                SccaAuthApi.faceCheck(this, SccaAuthSdkUtils.initMap("phone", this.phoneNumber, "idCard", this.idCardNumber
                        , "realName", this.realName, "idCardPhotoSide", this.idCardPhotoSide, "idCardPhotoBack", this.idCardPhotoBack
                        , "personPhoto", img64), new HttpCallBack() {
                    @Override
                    public void success(JSONObject data) {
                        progressView.dismiss();
                        // Finishes the activity handed in by the face library, which need not be
                        // this screen.
                        activity.finish();

                        LogUtils.debug("活体认证成功，返回主界面");
                        //保存身份证号和姓名
                        LoginUserInfo loginInfo = CacheUtils.getLoginUserInfo(IdCardShowActivity.this);
                        loginInfo.setRealName(realName);
                        loginInfo.setIdNumber(idCardNumber);
                        CacheUtils.saveLoginUserInfo(IdCardShowActivity.this, loginInfo);

                        // Only "login" and "register" trigger routing; any other value leaves the
                        // screen finished with no next step.
                        String opType = getIntent().getStringExtra("opType");

                        //登录流程
                        if (opType.equals("login")) {
                            // A host callback set in SccaAuthConfig takes precedence. Without one,
                            // the SDK calls ActivityManager logout and opens PersonProfileActivity
                            // itself.
                            if (SccaAuthConfig.loginCallBack != null) {
                                SccaAuthConfig.loginCallBack.success();
                            } else {
                                ActivityManager.getInstance().logout();
                                SccaAuthSdkUtils.startActivity(IdCardShowActivity.this, PersonProfileActivity.class);
                            }
                        } else if (opType.equals("register")) {
                            //注册流程
                            if (SccaAuthConfig.registerCallBack != null) {
                                SccaAuthConfig.registerCallBack.success();
                            } else {
                                ActivityManager.getInstance().logout();
                                SccaAuthSdkUtils.startActivity(IdCardShowActivity.this, PersonProfileActivity.class);
                            }
                        }
                    }

                    @Override
                    public void fail(String msg) {
                        progressView.dismiss();
                        SccaAuthSdkUtils.toast(msg, IdCardShowActivity.this);
                    }
                });

            } else {
                SccaAuthSdkUtils.toast(this.getResources().getString(R.string.confirm_self), this);
            }
        } catch (Exception e) {
            // Dismissed here too, in case the dialog was shown before the exception.
            progressView.dismiss();
            LogUtils.warn("活体认证异常，请稍后再试", e);
            SccaAuthSdkUtils.toast("活体认证异常，请重试!", this);
        }
    }

    /**
     * 活体认证失败结果回调
     *
     * @param msg      认证失败的原因
     * @param activity 当前界面
     */
    @Override
    public void searchFail(String msg, Activity activity) {
        // Dismissing is harmless here even if the dialog was never shown on this path.
        progressView.dismiss();
        LogUtils.warn("活体认证失败结果:" + msg);
        SccaAuthSdkUtils.toast(msg, this);
    }
}
