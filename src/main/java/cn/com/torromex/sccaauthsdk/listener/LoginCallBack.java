package cn.com.torromex.sccaauthsdk.listener;

/**
 * @desc 登录回调接口
 */
public interface LoginCallBack {

    /**
     * 登录成功
     */
    void success();

}
