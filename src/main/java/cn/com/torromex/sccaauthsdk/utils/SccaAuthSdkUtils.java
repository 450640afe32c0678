/*
 * Static helpers shared by the SDK's screens: they build request parameter maps, show toasts and
 * dialogs, mask names and phone and ID numbers, read JSON fields, and run the SMS code flow. The
 * SMS flow posts through HttpUtils and keeps one SmsCountTimer in a static field, so the first
 * validateSmsCode overload resets whatever countdown sendSmsCode last started. The login overload
 * of validateSmsCode parses the reply with addLoginInfo, which writes the user to CacheUtils;
 * isLogin later reads that cache and clearLoginInfo wipes it. Face checks decide a pass from the
 * Gadata result or from the ST and YT similarity scores.
 */
package cn.com.torromex.sccaauthsdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.torromex.sccaauthsdk.R;
import cn.com.torromex.sccaauthsdk.conf.RequestUrlConfig;
import cn.com.torromex.sccaauthsdk.conf.SccaAuthConfig;
import cn.com.torromex.sccaauthsdk.domain.LoginUserInfo;
import cn.com.torromex.sccaauthsdk.listener.DialogListener;
import cn.com.torromex.sccaauthsdk.listener.HttpCallBack;
import cn.com.torromex.sccaauthsdk.listener.SmsCallBack;

import com.juntu.facemanager.FaceCheckEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用工具类
 */
public class SccaAuthSdkUtils {
    /**
     * 缓存短信验证码发送状态
     * 判断是否可以发送短信验证码
     */
    public static Map<String, Boolean> smsSendStatus = new HashMap<>();
    /**
     * Countdown from the most recent successful send. It stays null until a send succeeds.
     */
    private static SmsCountTimer smsCountTimer = null;

    /**
     * 初始化参数
     *
     * @param data
     * @return
     */
    public static Map<String, String> initMap(String... data) {

        Map<String, String> params = new HashMap<String, String>();

        // Arguments are key/value pairs, so an odd count leaves a key without a value and is
        // rejected before anything is put.
        if (data.length % 2 != 0) {
            throw new RuntimeException("参数错误!");
        }

        for (int i = 0; i < data.length; i++) {
            // ++i moves to the value and the loop's i++ then skips past it, so
            // initMap("a","1","b","2") gives {a=1, b=2}. A repeated key keeps its last value, and
            // no arguments give an empty map.
            params.put(data[i], data[++i]);
        }
        return params;
    }

    /**
     * 跳转
     *
     * @param context
     * @param cls
     */
    public static void startActivity(Context context, Class<? extends Activity> cls) {
        context.startActivity(new Intent(context, cls));
    }

    /**
     * 提示文字
     */
    public static void toast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 有任意为空则返回true
     *
     * @param params
     * @return
     */
    public static boolean isAnyBlank(String... params) {
        // Stops at the first null or empty string. Whitespace-only text is not treated as blank,
        // and an empty argument list returns false.
        for (String param : params) {
            if (TextUtils.isEmpty(param)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 长度是否为11位
     *
     * @param phoneNum
     * @return
     */
    public static boolean isPhone11Num(String phoneNum) {
        // Counts characters, not digits, so any 11-character string passes.
        return phoneNum.length() == 11;
    }

    /**
     * 状态栏高度
     *
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // The dimen is resolved by name from the android package rather than from the SDK's own
        // resources, and the result is in pixels for the device's density.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * 提示窗
     *
     * @param msg
     * @param dialogListener
     */
    public static void showConfirmDialog(String msg, final DialogListener dialogListener, Context context) {

        // The title and button labels are fixed, and only the confirm button reaches the listener.
        showDialog(msg, "温馨提示", "确定", "取消", dialogListener, context);
    }

    /**
     * 显示Dialog
     *
     * @param value   内容
     * @param title   标题
     * @param context
     */
    public static void showDialog(String value, String title, String confirmMsg, String cancelMsg, final DialogListener dialogListener, Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title)
                .setMessage(value)
                .setPositiveButton(confirmMsg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener may be null. AlertDialog closes itself after a button
                        // click, so no dismiss is needed here.
                        if (dialogListener != null) {
                            dialogListener.confirm();
                        }
                    }
                }).setNegativeButton(cancelMsg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog and never notifies dialogListener.
                dialog.dismiss();
            }
        }).create()
                .show();

    }

    /**
     * 注册发送验证码
     * @param phoneNum
     * @param tv_send_code
     * @param context
     * @param token
     * @param smsCallBack
     */
    public static void sendSmsCode(String phoneNum, TextView tv_send_code, Context context, String token, SmsCallBack smsCallBack) {
        // Passes registerType as true, which selects the registration send URL.
        sendSmsCode(phoneNum, tv_send_code, true, context, token, smsCallBack);
    }

    /**
     * 发送验证码并计时
     *
     * @param phoneNum
     * @param context
     */
    public static void sendSmsCode(String phoneNum, final TextView textView, boolean registerType, final Context context, String token, final SmsCallBack smsCallBack) {
        Map<String, String> params = initMap("username", phoneNum, "type", "send");
        // registerType picks between the registration and login send endpoints, and the request
        // body is the same for both.
        RequestUrlConfig url = registerType ? RequestUrlConfig.PHONE_SMS_CODE_SEND : RequestUrlConfig.PHONE_SMS_CODE_SEND_LOGIN_URL;
        HttpUtils.doPost(params, url, new HttpCallBack() {
            @Override
            public void success(JSONObject data) {
                smsCallBack.success(data);
                toast(context.getResources().getString(R.string.sms_code_has_send), context);
                // 开启计时器
                smsCountTimer = new SmsCountTimer(context, textView, SccaAuthConfig.SMS_CODE_VALIDATE_TIME, 1000);
                smsCountTimer.start();
            }

            @Override
            public void fail(String errorMsg) {

                // On failure no countdown starts, so the send button stays usable. The error is
                // both shown and passed on.
                toast(errorMsg, context);
                smsCallBack.fail(errorMsg);
            }
        }, context);
    }

    /**
     * 验证短信验证码正确性
     *
     * @param phoneNum    手机号码
     * @param smsCallBack
     */
    public static void validateSmsCode(String phoneNum, Context context, String token, String requestCode, String smsCode, final SmsCallBack smsCallBack) {

        // requestCode is sent as the uuid field, with type auth instead of send.
        Map<String, String> params = initMap("username", phoneNum, "type", "auth",
                "uuid", requestCode, "verificationCode", smsCode);

        HttpUtils.doPost(params, RequestUrlConfig.PHONE_SMS_CODE_VALIDATE_URL, new HttpCallBack() {
            @Override
            public void success(JSONObject data) {
                // Both outcomes call onFinish directly to restore the send button's text, color
                // and clickability. A null timer means no send has succeeded yet in this process.
                if (smsCountTimer != null) {
                    smsCountTimer.onFinish();
                }
                smsCallBack.success(data);
            }

            @Override
            public void fail(String errorMsg) {
                if (smsCountTimer != null) {
                    smsCountTimer.onFinish();
                }
                smsCallBack.fail(errorMsg);
            }
        }, context);

    }

    /**
     * 验证短信验证码并登录
     *
     * @param phoneNum  手机号
     * @param context
     * @param key
     * @param uuid
     * @param smsCode
     * @param loginFlag
     * @param callBack
     */
    public static void validateSmsCode(String phoneNum, final Context context, final String key, String uuid, String smsCode, boolean loginFlag, final SmsCallBack callBack) {

        // Uses the same auth parameters as the other overload but posts them to the login send
        // URL. The countdown is not touched here.
        Map<String, String> params = initMap("username", phoneNum, "type", "auth",
                "uuid", uuid, "verificationCode", smsCode);

        HttpUtils.doPost(params, RequestUrlConfig.PHONE_SMS_CODE_SEND_LOGIN_URL, new HttpCallBack() {
            @Override
            public void success(JSONObject data) {
                //短信验证码验证成功，验证状态已经成功，移除该key的验证记录
                SccaAuthSdkUtils.smsSendStatus.remove(key);
                // addLoginInfo throws a RuntimeException when the reply lacks required fields or
                // caching fails, so any such failure ends in callBack.fail instead of success.
                try {
                    //缓存用户信息，保存登录状态
                    LoginUserInfo loginUserInfo = addLoginInfo(context, data);
                    //根据faceLevel返回"0"或"0909"
                    JSONObject resultObject = makeJsonObject(loginUserInfo.getFaceLevel().equals("1") ? SccaAuthConfig.SUCCESS_CODE : SccaAuthConfig.NOT_BASE_AUTH, "");
                    callBack.success(resultObject);

                } catch (Exception e) {
                    LogUtils.warn("解析用户信息异常", e);
                    callBack.fail("登录失败，请稍后再试");
                }
            }

            @Override
            public void fail(String errorMsg) {
                callBack.fail(errorMsg);
            }
        }, context);

    }

    /**
     * 无安全性设备标识符
     *
     * @return
     */
    public static String createXHawkClient() {
        try {
            JSONObject clientInfo = new JSONObject();
            // Builds {serial, os:{version, type}, app:{version}} from Build fields. The type joins
            // manufacturer and model, so manufacturer X and model Y give "X(Y)".
            clientInfo.put("serial", Build.SERIAL);
            JSONObject osInfo = new JSONObject();
            osInfo.put("version", Build.VERSION.RELEASE);
            osInfo.put("type", Build.MANUFACTURER.concat("(" + Build.MODEL + ")"));
            clientInfo.put("os", osInfo);
            JSONObject appInfo = new JSONObject();
            appInfo.put("version", "1.0");
            clientInfo.put("app", appInfo);
            LogUtils.debug("设备信息:" + clientInfo.toString());
            // The UTF-8 JSON is Base64-encoded without line breaks, so the result is a single
            // line.
            return Base64.encodeToString(clientInfo.toString().getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtils.warn("设备标识生成失败", e);
        }
        // Any failure yields an empty string rather than an exception, so callers must handle an
        // empty result.
        return "";
    }

    /**
     * 构造返回数据
     *
     * @param code
     * @param msg
     * @return
     * @throws JSONException
     */
    public static JSONObject makeJsonObject(String code, String msg) throws JSONException {
        JSONObject retDataObj = new JSONObject();
        retDataObj.put("code", code);
        retDataObj.put("msg", msg);
        return retDataObj;
    }

    /**
     * 获取json 的属性
     *
     * @param key  键
     * @param data
     * @return String
     */
    public static String getJsonString(String key, JSONObject data) {
        try {
            // getString turns non-string values such as numbers into text. A missing key or a null
            // data object falls into the catch and returns an empty string.
            return data.getString(key);
        } catch (Exception e) {
            LogUtils.warn("json数据获取异常", e);
        }
        return "";
    }

    /**
     * 获取json 的属性
     *
     * @param key  键
     * @param data
     * @return 对象，不存在时返回null
     */
    public static JSONObject getJSONObject(String key, JSONObject data) {
        JSONObject jsonObject = null;
        try {
            // A missing key or a non-object value throws here, so both cases return null and
            // callers must check.
            jsonObject = data.getJSONObject(key);
        } catch (Exception e) {
            LogUtils.warn("json数据获取异常", e);
        }
        return jsonObject;
    }

    /**
     * 姓名脱敏
     *
     * @param realName
     * @return
     */
    public static String realNameD(String realName) {
        if (TextUtils.isEmpty(realName)) {
            return "";
        }
        StringBuffer stringBuilder = new StringBuffer();
        // Keeps only the first character and replaces each remaining one, so "ABC" becomes "A**"
        // and a one-character name is returned unchanged.
        stringBuilder.append(realName.substring(0, 1));
        for (int i = 1; i < realName.length(); i++) {
            stringBuilder.append("*");
        }
        return stringBuilder.toString();
    }

    /**
     * 返回脱敏后的电话号码
     *
     * @param phoneNumer
     * @return
     */
    public static String phoneNumberD(String phoneNumer) {
        if (TextUtils.isEmpty(phoneNumer)) {
            return phoneNumer;
        }
        // Masks the middle four digits of each run of eleven digits, so "12345678901" becomes
        // "123****8901". Text with no such run, and null or empty input, is returned as given.
        return phoneNumer.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");

    }

    /**
     * 对身份证号进行脱敏
     *
     * @param idNumber
     * @return
     */
    public static String idNumberD(String idNumber) {
        if (TextUtils.isEmpty(idNumber)) {
            return idNumber;
        }
        //先获取身份证号的开头
        int n = 3;
        // Inputs of 12 or more characters keep a four-character prefix, and shorter ones keep
        // three.
        if (idNumber.length() >= 12) {
            n = 4;
        }
        String compile = "(.{" + n + "})(.*)(.{4})";
        // The greedy middle group takes everything between the prefix and the last four
        // characters, and it is replaced by exactly ten asterisks whatever its length. For
        // example, "ABCDEFGHIJKLMNOPQR" becomes "ABCD**********OPQR", while strings shorter than
        // seven characters do not match and come back unchanged.
        return idNumber.replaceAll(compile, "$1**********$3");
    }


    /**
     * 退出登录，清除登录信息
     *
     * @param context
     */
    public static void clearLoginInfo(Context context) {
        CacheUtils.cleanLoginInfo(context);
        CacheUtils.clearLoginData(context);
        ActivityManager.getInstance().logout();
        CacheUtils.clearRegisterOcr(context);
    }

    /**
     * 用户登录缓存用户信息，返回jwt token
     *
     * @param loginInfo
     * @return
     */
    public static LoginUserInfo addLoginInfo(Context context, JSONObject loginInfo) {
        LoginUserInfo loginUserInfo = new LoginUserInfo();
        try {
            //解析用户信息
            JSONObject data = loginInfo.getJSONObject("data");
            JSONObject base = data.getJSONObject("base");
            String displayName = base.getString("displayName");
            String username = base.getString("username");
            String employeeMail = base.getString("employeeMail");
            String faceLevel = base.getString("faceLevel");
            if (TextUtils.isEmpty(faceLevel)) {
                faceLevel = "";
            }
            String realName = "";
            String idNumber = "";
            JSONObject real = data.optJSONObject("real");
            // real is read only when it has idNumber, and then realName must also be present.
            // Otherwise both stay empty strings.
            if (real != null && real.has("idNumber")) {
                idNumber = real.getString("idNumber");
                realName = real.getString("realName");
            }

            String jwtToken = loginInfo.getString("jwtToken");

            // All parsing finishes before CacheUtils is called, so a malformed reply leaves the
            // earlier cached login in place. username is stored as the phone number.
            loginUserInfo.setDisplayName(displayName);
            loginUserInfo.setEmployeeMail(employeeMail);
            loginUserInfo.setFaceLevel(faceLevel);
            loginUserInfo.setPhoneNumber(username);
            loginUserInfo.setJwtToken(jwtToken);
            loginUserInfo.setIdNumber(idNumber);
            loginUserInfo.setRealName(realName);
            //清除本地登录信息
            CacheUtils.cleanLoginInfo(context);
            //保存本地登录信息
            CacheUtils.saveLoginUserInfo(context, loginUserInfo);
            // Keeps the raw reply alongside the parsed object.
            CacheUtils.saveLoginData(context, loginInfo.toString());
        } catch (Exception e) {
            LogUtils.warn("解析数据异常",e);
            // Both parsing and cache failures surface as this unchecked exception, which the login
            // overload of validateSmsCode catches.
            throw new RuntimeException("数据解析异常");
        }

        return loginUserInfo;
    }

    /**
     * 是否登录成功
     *
     * @return
     */
    public static boolean isLogin(Context context) {
        // Login state is just whether a cached LoginUserInfo exists.
        return CacheUtils.getLoginUserInfo(context) != null;

    }

    /**
     * 添加返回数据
     *
     * @param resultCode
     * @param msg
     * @param activity
     */
    public static void setResult(int resultCode, String msg, Activity activity) {
        Intent intent = new Intent();
        LogUtils.debug("设置返回数据");
        intent.putExtra(SccaAuthConfig.LOGIN_RESULT_MSG_KEY, msg);
        // The result code carries the outcome, and the Intent holds only the message.
        activity.setResult(resultCode, intent);
    }

    /**
     * 检测人脸活体识别是否通过
     *
     * @return
     */
    public static boolean checkFaceSimilarity(FaceCheckEntity faceCheckEntity) {
        LogUtils.debug("活体认证完成");
        // When Gadata is present, its retCode alone decides: 0 passes, anything else fails, and
        // the similarity scores are never read.
        if (faceCheckEntity.getData().getGadata() != null) {
            LogUtils.debug("走了公安厅认证接口,开始检查结果");
            if (faceCheckEntity.getData().getGadata().getRetCode() == 0) {
                LogUtils.debug("公安厅认证通过，直接返回，没有相似值的");
                return true;
            }
            LogUtils.warn("公安厅认证失败:" + faceCheckEntity.getData().getGadata().getRetMessage());
            return false;
        }
        float stValue;
        float ytValue;
        FaceCheckEntity.DataBean.Bean stInfo = faceCheckEntity.getData().getST();
        FaceCheckEntity.DataBean.Bean ytInfo = faceCheckEntity.getData().getYT();
        // A missing ST or YT result counts as similarity 0, so it never passes on its own.
        if (stInfo == null) {
            stValue = 0;
        } else {
            //ST商汤
            stValue = stInfo.getSimilarity();
        }
        if (ytInfo == null) {
            ytValue = 0;
        } else {
            ytValue = ytInfo.getSimilarity();
        }

        LogUtils.debug("商汤认证结果:" + stValue);
        LogUtils.debug("依图认证结果:" + ytValue);
        // Either score alone is enough, and the comparison is strict. With FACE_SIMILARITY at 0.8,
        // ST 0.75 and YT 0.85 pass, while 0.8 and 0.8 fail.
        if (stValue > SccaAuthConfig.FACE_SIMILARITY || ytValue > SccaAuthConfig.FACE_SIMILARITY) {
            LogUtils.debug("活体认证相似度超过默认值0.8，认证成功");
            return true;
        }
        return false;
    }
}
