package cn.com.torromex.sccaauthsdk.listener;

import org.json.JSONObject;

/**
 * @desc 短信验证码回调接口
 */
public interface SmsCallBack {

    /**
     * 请求成功
     */
    void success(JSONObject data);

    /**
     * 请求失败
     */
    void fail(String msg);

}
