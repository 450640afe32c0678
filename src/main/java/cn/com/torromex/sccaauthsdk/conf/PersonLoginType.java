/*
 * Enumerates the four login modes a person can choose between.
 */
package cn.com.torromex.sccaauthsdk.conf;

public enum PersonLoginType {
    SCAN_FACE_LOGIN,
    PHONE_SMS_LOGIN,//短信验证码
    ACCOUNT_LOGIN,//账号登陆
    ORG_ACCOUNT_LOGIN//法人账号
}
