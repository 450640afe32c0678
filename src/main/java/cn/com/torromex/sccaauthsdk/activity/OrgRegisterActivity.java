/*
 * Shows the organisation registration layout under the legal-person registration title;
 * OrgRealInfoRegisterActivity opens it after its checks pass.
 */
package cn.com.torromex.sccaauthsdk.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.com.torromex.sccaauthsdk.R;

public class OrgRegisterActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_register);
        super.setTitleText(R.string.legal_person_register_text);
        this.initViews();

    }

    private void initViews(){

    }

}
