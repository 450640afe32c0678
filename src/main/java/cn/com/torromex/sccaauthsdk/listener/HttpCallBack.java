package cn.com.torromex.sccaauthsdk.listener;

import org.json.JSONObject;

/**
 * @desc 网络请求回调接口
 */
public interface HttpCallBack {

    /**
     * 请求成功
     */
    void success(JSONObject data);

    /**
     * 请求失败
     */
    void fail(String msg);

}
