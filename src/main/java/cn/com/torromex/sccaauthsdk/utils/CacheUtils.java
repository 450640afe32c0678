/*
 * Persists session and registration data through the Cache library, each kind under its own fixed
 * key. The login JSON and the login user profile are AES-encoded with AESUtils before saving and
 * decoded again on reading, while the OCR map is stored as given. Each save, get and clear group
 * works on one key only, so clearing one kind of data leaves the others in place.
 */
package cn.com.torromex.sccaauthsdk.utils;

import android.content.Context;
import android.text.TextUtils;

import cc.fussen.cache.Cache;

import cn.com.torromex.sccaauthsdk.domain.LoginUserInfo;

import com.google.gson.Gson;

import java.util.Map;

/**
 * @desc 缓存数据工具类
 */
public class CacheUtils {

    /**
     * Holds the encoded Gson form of LoginUserInfo. HttpUtils.doPost reads it for the jwtToken
     * header, so removing it drops that header from later requests.
     */
    private static final String LOGIN_USER_INFO_KEY = "LOGIN_USER";
    private static final String LOGIN_USER_JSON_KEY = "LOGIN_USER_JSON_KEY";
    private static final String REGISTER_USER_INFO_KEY = "REGISTER_USER";

    /**
     * 缓存登录返回数据
     *
     * @param context
     * @param jsonData
     */
    public static void saveLoginData(Context context, String jsonData) {
        LogUtils.debug("保存登录缓存信息");
        Cache.with(context).saveCache(LOGIN_USER_JSON_KEY, AESUtils.encode(jsonData));
    }

    /**
     * 获取登录信息
     *
     * @param context
     * @return
     */
    public static String getLoginData(Context context) {
        String loginJsonData = Cache.with(context).getCache(LOGIN_USER_JSON_KEY, String.class);
        // When nothing is cached this returns an empty string rather than null, and the decoder is
        // not called.
        if (TextUtils.isEmpty(loginJsonData)) {
            return "";
        }
        return AESUtils.decode(loginJsonData);
    }

    /**
     * 清除登录数据数据
     *
     * @param context
     */
    public static void clearLoginData(Context context) {
        Cache.with(context).remove(LOGIN_USER_JSON_KEY);
    }



    /**
     * 缓存登录用户信息到本地
     *
     * @param context
     * @param loginUserInfo
     */
    public static void saveLoginUserInfo(Context context, LoginUserInfo loginUserInfo) {
        LogUtils.debug("保存缓存信息");
        Cache.with(context).saveCache(LOGIN_USER_INFO_KEY, AESUtils.encode(new Gson().toJson(loginUserInfo)));
    }

    /**
     * 获取缓存的登录用户信息
     *
     * @param context
     * @return
     */
    public static LoginUserInfo getLoginUserInfo(Context context) {
        String loginJsonData = Cache.with(context).getCache(LOGIN_USER_INFO_KEY, String.class);
        // Unlike getLoginData, the empty case returns null here. Callers such as HttpUtils.doPost
        // test for that before reading the token.
        if (TextUtils.isEmpty(loginJsonData)) {
            return null;
        }
        return new Gson().fromJson(AESUtils.decode(loginJsonData), LoginUserInfo.class);
    }

    /**
     * 清除登录缓存数据
     *
     * @param context
     */
    public static void cleanLoginInfo(Context context) {
        Cache.with(context).remove(LOGIN_USER_INFO_KEY);
    }

    /**
     * 保存注册OCR相关信息
     *
     * @param context
     * @param ocrData
     */
    public static void saveRegisterOcrCache(Context context, Map<String, String> ocrData) {
        Cache.with(context).saveCache(REGISTER_USER_INFO_KEY, ocrData);
    }

    /**
     * 获取注册OCR相关缓存信息
     *
     * @param context
     * @return
     */
    public static Map<String, String> getRegisterOcrCache(Context context) {
        // The map is read back untyped and handed out as Map<String, String>, so its entry types
        // depend on what saveRegisterOcrCache stored.
        return Cache.with(context).getCache(REGISTER_USER_INFO_KEY, Map.class);
    }

    /**
     * 清除注册OCR缓存信息
     *
     * @param context
     */
    public static void clearRegisterOcr(Context context) {
        Cache.with(context).remove(REGISTER_USER_INFO_KEY);
    }

}
