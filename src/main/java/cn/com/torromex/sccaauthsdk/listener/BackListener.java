package cn.com.torromex.sccaauthsdk.listener;

/**
 * @desc 个人中心返回回调接口
 */
public interface BackListener {

    /**
     * 离开个人中心：1 返回，2 退出登录
     */
    void back(Integer type);

}
