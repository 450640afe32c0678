/*
 * Exposes the SDK's server operations as static methods, each posting its parameters to one
 * RequestUrlConfig endpoint through HttpUtils.doPost. Some pass the caller's HttpCallBack straight
 * through, while others wrap it to check or store the reply first and forward failures unchanged.
 * Registration stores the returned session in CacheUtils, and that cached login user supplies the
 * jwtToken header for later calls. Results arrive through the callback, never as return values.
 */
package cn.com.torromex.sccaauthsdk.utils;

import android.content.Context;

import cn.com.torromex.sccaauthsdk.conf.PersonLoginType;
import cn.com.torromex.sccaauthsdk.conf.RequestUrlConfig;
import cn.com.torromex.sccaauthsdk.conf.SccaAuthConfig;
import cn.com.torromex.sccaauthsdk.domain.LoginUserInfo;
import cn.com.torromex.sccaauthsdk.domain.OrgUserInfo;
import cn.com.torromex.sccaauthsdk.listener.HttpCallBack;

import java.util.Map;

import org.json.JSONObject;

/**
 * @desc 认证接口调用工具类
 */
public class SccaAuthApi {

    /**
     * 人证比对
     *
     * @param context
     * @param params    请求参数
     * @param httpCallBack
     */
    public static void faceCheck(Context context, Map<String, String> params, HttpCallBack httpCallBack) {
        // params is posted unchanged, and the server's JSON reaches the caller with no local
        // checks.
        HttpUtils.doPost(params, RequestUrlConfig.PERSON_FACE_CHECK_URL, httpCallBack, context);
    }

    /**
     * 注册
     *
     * @param context
     * @param params
     * @param httpCallBack
     */
    public static void persionRegister(Context context, Map<String, String> params, HttpCallBack httpCallBack) {
        // Registration also signs the user in: a successful reply is turned into a LoginUserInfo
        // and becomes the cached session.
        HttpUtils.doPost(params, RequestUrlConfig.PERSON_REGISTER_URL, new HttpCallBack() {
            @Override
            public void success(JSONObject jsonObject) {
                try {
                    // getJSONObject and getString throw when a key is absent. A reply that lacks
                    // data.base, any of its four fields or the top-level jwtToken is therefore
                    // reported through fail, even though the server status was success.
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    JSONObject baseObject = dataObject.getJSONObject("base");
                    String displayName = baseObject.getString("displayName");
                    String username = baseObject.getString("username");
                    String employeeMail = baseObject.getString("employeeMail");
                    String faceLevel = baseObject.getString("faceLevel");
                    String jwtToken = jsonObject.getString("jwtToken");
                    LoginUserInfo loginUserInfo = new LoginUserInfo();
                    loginUserInfo.setDisplayName(displayName);
                    loginUserInfo.setEmployeeMail(employeeMail);
                    loginUserInfo.setFaceLevel(faceLevel);
                    // The username field is stored as the phone number. The ID number and real
                    // name are not part of this reply, so they are set to empty strings.
                    loginUserInfo.setPhoneNumber(username);
                    loginUserInfo.setJwtToken(jwtToken);
                    loginUserInfo.setIdNumber("");
                    loginUserInfo.setRealName("");
                    // Logout and caching run only once the response has parsed, so a parse
                    // failure leaves the existing session as it was.
                    ActivityManager.getInstance().logout();
                    CacheUtils.saveLoginData(context, jsonObject.toString());
                    CacheUtils.saveLoginUserInfo(context, loginUserInfo);
                    // The caller receives the server's full JSON, not the LoginUserInfo.
                    httpCallBack.success(jsonObject);
                } catch (Exception e) {
                    LogUtils.warn("解析用户信息异常", e);
                    httpCallBack.fail("登录失败，请稍后再试");
                }
            }

            @Override
            public void fail(String message) {
                httpCallBack.fail(message);
            }
        }, context);
    }

    /**
     * 人员登录
     *
     * @param context
     * @param personLoginType 登录类型
     * @param params          参数
     * @param httpCallBack
     */
    public static void personLogin(Context context, PersonLoginType personLoginType, Map<String, String> params, HttpCallBack httpCallBack) {
        // Wraps the caller's callback so that addLoginInfo processes the reply before the caller
        // hears of success. The server JSON is then replaced with a small result object.
        HttpCallBack newHttpCallBack = new HttpCallBack() {
            @Override
            public void success(JSONObject jsonObject) {
                try {
                    LoginUserInfo loginUserInfo = SccaAuthSdkUtils.addLoginInfo(context, jsonObject);
                    // A faceLevel of "1" gives SUCCESS_CODE, and any other value, e.g. "0", gives
                    // NOT_BASE_AUTH, so the caller sees a distinct code. If faceLevel is null,
                    // equals throws here and the catch reports fail.
                    JSONObject response = SccaAuthSdkUtils.makeJsonObject(loginUserInfo.getFaceLevel().equals("1") ? SccaAuthConfig.SUCCESS_CODE : SccaAuthConfig.NOT_BASE_AUTH, "");
                    httpCallBack.success(response);
                } catch (Exception e) {
                    LogUtils.warn("解析用户信息异常", e);
                    httpCallBack.fail("登录失败，请稍后再试");
                }
            }

            @Override
            public void fail(String message) {
                httpCallBack.fail(message);
            }
        };
        if (personLoginType.equals(PersonLoginType.ACCOUNT_LOGIN)) {
            HttpUtils.doPost(params, RequestUrlConfig.PERSON_ACCOUNT_LOGIN_URL, newHttpCallBack, context);
        }
    }


    /**
     * 修改个人用户密码
     *
     * @param context
     * @param username      用户名
     * @param oldPassword   旧密码
     * @param newPassword   新密码
     * @param httpCallBack
     */
    public static void changePersonPassword(Context context, String username, String oldPassword, String newPassword, HttpCallBack httpCallBack) {
        // The arguments go to initMap as name and value pairs. The callback is passed straight to
        // doPost, so the caller gets the raw reply.
        HttpUtils.doPost(SccaAuthSdkUtils.initMap("username", username, "oldPassword", oldPassword, "newPassword", newPassword),
                RequestUrlConfig.PERSON_CHANGE_PASSWORD, httpCallBack, context);
    }

    /**
     * 个人线上重置密码
     *
     * @param context
     * @param username     手机号码
     * @param uuid         uuid
     * @param code         验证码
     * @param password     用户密码
     * @param httpCallBack
     */
    public static void personResetPasswordNet(Context context, String username, String uuid, String code, String password, HttpCallBack httpCallBack) {
        // The wrapping callback forwards success and fail unchanged, so the result is the same as
        // passing httpCallBack directly.
        HttpUtils.doPost(SccaAuthSdkUtils.initMap("username", username, "uuid", uuid, "code", code, "password", password), RequestUrlConfig.PERSON_RESET_PASSWORD_URL, new HttpCallBack() {
            @Override
            public void success(JSONObject jsonObject) {
                httpCallBack.success(jsonObject);
            }

            @Override
            public void fail(String message) {
                httpCallBack.fail(message);
            }
        }, context);
    }

    /**
     * 单位根据手机或社会信用代码获取注册账号信息
     *
     * @param phoneOrScc
     * @param httpCallBack
     */
    public static void queryOrgInfoByIphoneAndOrgIDNet(Context context, String phoneOrScc, HttpCallBack httpCallBack) {
        HttpUtils.doPost(SccaAuthSdkUtils.initMap("phoneOrScc", phoneOrScc),
                RequestUrlConfig.QUERY_ORG_INFO_URL, new HttpCallBack() {
                    @Override
                    public void success(JSONObject jsonObject) {
                        httpCallBack.success(jsonObject);
                    }

                    @Override
                    public void fail(String message) {
                        // The failure text is logged only after it has been forwarded to the
                        // caller.
                        httpCallBack.fail(message);
                        LogUtils.debug(message);
                    }
                }, context);
    }


    /**
     * 单位注册账号登录
     *
     * @param username
     * @param password
     * @param uniscid      社会信用代码
     * @param httpCallBack
     */
    public static void orgAccountLogin(Context context, String username, String password, String uniscid, HttpCallBack httpCallBack) {
        HttpUtils.doPost(SccaAuthSdkUtils.initMap("username", username, "password", password, "uniscid", uniscid),
                RequestUrlConfig.ORG_ACCOUNT_LOGIN_URL, new HttpCallBack() {
                    @Override
                    public void success(JSONObject jsonObject) {
                        try {
                            // The reply must hold data.base with deptName, username, deptType,
                            // deptPerson, deptPersonCode and socialCreditCode, plus a top-level
                            // jwtToken. Any missing key turns a server success into fail.
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            JSONObject baseObject = dataObject.getJSONObject("base");
                            String deptName = baseObject.getString("deptName");
                            String username = baseObject.getString("username");
                            String deptType = baseObject.getString("deptType");
                            String deptPerson = baseObject.getString("deptPerson");
                            String deptPersonCode = baseObject.getString("deptPersonCode");
                            String socialCreditCode = baseObject.getString("socialCreditCode");
                            String jwtToken = jsonObject.getString("jwtToken");
                            OrgUserInfo orgUserInfo = new OrgUserInfo();
                            orgUserInfo.setDeptName(deptName);
                            orgUserInfo.setUsername(username);
                            orgUserInfo.setDeptType(deptType);
                            orgUserInfo.setDeptPerson(deptPerson);
                            orgUserInfo.setDeptPersonCode(deptPersonCode);
                            orgUserInfo.setSocialCreditCode(socialCreditCode);
                            orgUserInfo.setJwtToken(jwtToken);
                            // The caller gets the server's unmodified JSON.
                            httpCallBack.success(jsonObject);
                        } catch (Exception e) {
                            LogUtils.warn("解析用户信息异常", e);
                            httpCallBack.fail("登录失败，请稍后再试");
                        }
                    }

                    @Override
                    public void fail(String message) {
                        LogUtils.debug(message);
                        httpCallBack.fail(message);
                    }
                }, context);
    }


    /**
     * 个人注册账号查询
     *
     * @param context
     * @param username     用户名
     * @param httpCallBack
     */
    public static void personUserSearch(Context context,String username, HttpCallBack httpCallBack) {
        // The reply of a user search is handed to addLoginInfo, the same step personLogin applies
        // to login replies.
        HttpUtils.doPost(SccaAuthSdkUtils.initMap("username", username),
                RequestUrlConfig.PERSON_USER_SEARCH_URL,
                new HttpCallBack() {
                    @Override
                    public void success(JSONObject jsonObject) {
                        // This call is not wrapped in a try. If addLoginInfo throws, the exception
                        // reaches the catch in HttpUtils.doPost's onResponse, which calls this
                        // callback's fail with "未知错误", and that message is forwarded to the
                        // caller.
                        SccaAuthSdkUtils.addLoginInfo(context,jsonObject);
                        httpCallBack.success(jsonObject);
                    }

                    @Override
                    public void fail(String message) {
                        httpCallBack.fail(message);
                    }
                }, context);
    }

}
