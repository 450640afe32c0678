package cn.com.torromex.sccaauthsdk.listener;

/**
 * @desc 注册回调接口
 */
public interface RegisterCallBack {

    /**
     * 注册成功
     */
    void success();

}
