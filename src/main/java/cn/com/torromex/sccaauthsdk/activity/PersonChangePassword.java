/*
 * Lets the signed-in user change their password. The button handler reads the old, new and confirm
 * fields, rejects the input if any is blank or if the two new entries differ, then shows
 * progressView and calls SccaAuthApi.changePersonPassword with the cached user's phone number. On
 * success it hides the progress view, toasts, and opens PersonProfileActivity. On failure it hides
 * the progress view and toasts the server's error text.
 */
package cn.com.torromex.sccaauthsdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.torromex.sccaauthsdk.R;
import cn.com.torromex.sccaauthsdk.domain.LoginUserInfo;
import cn.com.torromex.sccaauthsdk.listener.HttpCallBack;
import cn.com.torromex.sccaauthsdk.utils.CacheUtils;
import cn.com.torromex.sccaauthsdk.utils.LogUtils;
import cn.com.torromex.sccaauthsdk.utils.SccaAuthApi;
import cn.com.torromex.sccaauthsdk.utils.SccaAuthSdkUtils;

import org.json.JSONObject;

public class PersonChangePassword extends BaseActivity {

    private EditText oldPass;
    private EditText newPass;
    private EditText newPassConfirm;

    private Button changePasswordBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_changepass);
        super.setTitleText(R.string.userinfo_changepassword);
        this.initViews();
    }

    private void initViews(){
        this.oldPass = findViewById(R.id.oldPass);
        this.newPass = findViewById(R.id.newPass);
        this.newPassConfirm = findViewById(R.id.newPassConfirm);

        this.changePasswordBtn = findViewById(R.id.changePasswordBtn);
        changePasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These locals hide the EditText fields of the same names, so the fields must be
                // reached through PersonChangePassword.this.
                String oldPass = PersonChangePassword.this.oldPass.getText().toString();
                String newPass = PersonChangePassword.this.newPass.getText().toString();
                String newPassConfirm = PersonChangePassword.this.newPassConfirm.getText().toString();

                // The blank check runs before the match check. Three empty fields therefore give
                // the incomplete-data toast, not the mismatch one.
                if (SccaAuthSdkUtils.isAnyBlank(oldPass, newPass, newPassConfirm)) {
                    LogUtils.warn("有数据没有输入,请检查!");
                    SccaAuthSdkUtils.toast("请数据不完整，请检查!", PersonChangePassword.this);
                    return;
                }

                // equals is an exact, case-sensitive match. For example, "abc" and "abc " count as
                // different, and the request is never sent.
                if (!newPass.equals(newPassConfirm)) {
                    SccaAuthSdkUtils.toast(getResources().getString(R.string.register_pwd_neq_tips),
                            PersonChangePassword.this);
                    return;
                }

                // progressView comes from BaseActivity. Both callbacks dismiss it, so it stays on
                // screen only while the request is pending.
                progressView.show();
                // The account is identified by the phone number in the cached login info, not by
                // anything typed on this screen.
                LoginUserInfo loginUserInfo = CacheUtils.getLoginUserInfo(PersonChangePassword.this);
                SccaAuthApi.changePersonPassword(PersonChangePassword.this,
                        loginUserInfo.getPhoneNumber(),
                        oldPass, newPass, new HttpCallBack() {
                            @Override
                            public void success(JSONObject data) {
                                progressView.dismiss();
                                SccaAuthSdkUtils.toast(getResources().getString(R.string.op_success),
                                        PersonChangePassword.this);
                                // After a successful change the user lands on the profile screen;
                                // this activity is not finished here.
                                SccaAuthSdkUtils.startActivity(PersonChangePassword.this, PersonProfileActivity.class);
                            }

                            @Override
                            public void fail(String error) {
                                progressView.dismiss();
                                SccaAuthSdkUtils.toast(error, PersonChangePassword.this);
                            }
                        });
            }
        });
    }

}
