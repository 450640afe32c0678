/*
 * Holds SDK-wide settings as static fields: the server base address, response codes, HTTP
 * timeouts, the SMS code window, the face-match threshold, app identity, OCR and scan types, and
 * the back, login and register callbacks. Most fields are public and not final, so the host app
 * can assign them before the SDK uses them.
 */
package cn.com.torromex.sccaauthsdk.conf;

import android.app.Activity;

import cn.com.torromex.sccaauthsdk.listener.BackListener;
import cn.com.torromex.sccaauthsdk.listener.LoginCallBack;
import cn.com.torromex.sccaauthsdk.listener.RegisterCallBack;

import com.juntu.facemanager.ScanType;
import com.juntu.ocrmanager.OcrType;

public class SccaAuthConfig {
    public static String BASE_URL ="http://172.18.89.40:8081/";
    /**
     * Compared as a string; SUCCESS_STATUS below is a separate success marker with its own format.
     */
    public static final String SUCCESS_CODE = "0";
    public static final String LOGIN_RESULT_MSG_KEY = "msg";
    /**
     * 短信和密码登陆S类
     */
    public static final String SUCCESS_STATUS = "0x0000";
    public static final String NOT_BASE_AUTH = "0909";
    public static Long HTTP_CONNECT_TIMEOUT = 6000L;
    public static Long HTTP_READ_TIMEOUT = 6000L;
    /**
     * Written as 60*1000L, which evaluates to 60000.
     */
    public static Long SMS_CODE_VALIDATE_TIME = 60*1000L;
    public static final float FACE_SIMILARITY = 0.8F;
    /**
     * 用户协议地址
     */
    public static String USER_AGREE_URL ="http://www.sczwfw.gov.cn/app/egov/web/register/manReg.jsp";
    /**
     * 应用编码
     */
    public static String APP_ID="999";
    public static String SDK_CLIENT_VERSION = "1";
    public static Boolean IS_DEBUG = false;
    /**
     * Null until the host app assigns it, so any code reading it must allow for null.
     */
    public static Class<? extends Activity> backActivity =null;
    public static OcrType ocrType = OcrType.YC_OCR_IDCARD;
    public static ScanType scanType= ScanType.YC_ACTION;
    /**
     * These three callbacks also start as null and stay so until assigned.
     */
    public static BackListener dashboardBackListener = null;
    public static LoginCallBack loginCallBack=null;
    public static RegisterCallBack registerCallBack=null;
}
