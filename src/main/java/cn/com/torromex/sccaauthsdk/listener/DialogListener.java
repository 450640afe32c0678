package cn.com.torromex.sccaauthsdk.listener;

/**
 * @desc 提示窗确认回调接口
 */
public interface DialogListener {

    /**
     * 点击确认
     */
    void confirm();

}
