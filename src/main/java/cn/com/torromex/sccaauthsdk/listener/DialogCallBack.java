package cn.com.torromex.sccaauthsdk.listener;

import cn.com.torromex.sccaauthsdk.domain.CHDialogInfo;

/**
 * @desc 选择框选中回调接口
 */
public interface DialogCallBack {

    /**
     * 选中一项
     */
    void dialogCallBack(CHDialogInfo dialogInfo);

}
