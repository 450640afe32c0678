/*
 * Maps each server request kind to a path relative to a base address, with no leading slash,
 * matching the trailing slash on BASE_URL in SccaAuthConfig.
 */
package cn.com.torromex.sccaauthsdk.conf;

public enum RequestUrlConfig {
    PERSON_USER_SEARCH_URL("services/rest/scca/app/userSearch"),//检查用户存不存在、营业执照是否存在
    PERSON_FACE_CHECK_URL("services/rest/token/authenFaceSuccessNew"),
    PERSON_CHANGE_PASSWORD("services/rest/scca/app/changePersonPassword"),//个人修改密码
    /**
     * This path is the same as the one for PHONE_SMS_CODE_SEND, so the two constants reach one
     * endpoint.
     */
    PHONE_SMS_CODE_VALIDATE_URL("services/rest/scca/app/sendOrAuthSms"),//短信验证码验证
    PHONE_SMS_CODE_SEND("services/rest/scca/app/sendOrAuthSms"),//短信验证码发送
    PHONE_SMS_CODE_SEND_LOGIN_URL("services/rest/scca/app/userRegisterBySms"),
    PERSON_ACCOUNT_LOGIN_URL("services/rest/scca/app/userLogon"),//个人账号登陆
    PERSON_RESET_PASSWORD_URL("services/rest/scca/app/restPasswordSdk"),//个人账号找回密码
    PERSON_REGISTER_URL("services/rest/scca/app/saveUserRegisterSMS"),//个人账号注册
    QUERY_ORG_INFO_URL("services/rest/scca/app/searchCompanyByPhoneOrScc"),
    ORG_ACCOUNT_LOGIN_URL("services/rest/scca/app/verifyPasswordForAndSnoCompanyManager");//法人账号登陆
    /**
     * Public and not final, so any code can read or reassign a constant's path.
     */
    public String url;

    RequestUrlConfig(String url) {
        this.url = url;
    }
}
