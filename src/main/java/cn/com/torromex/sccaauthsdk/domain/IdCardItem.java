/*
 * Pairs an EditText with a TextView; only the EditText has a getter, so the TextView can be set
 * here but not read back.
 */
package cn.com.torromex.sccaauthsdk.domain;

import android.widget.EditText;
import android.widget.TextView;

public class IdCardItem {
    private EditText et;
    private TextView tv;

    public EditText getEt() {
        return et;
    }

    public void setEt(EditText et) {
        this.et = et;
    }

    public void setTv(TextView tv) {
        this.tv = tv;
    }
}
