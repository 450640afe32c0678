/*
 * Shows the login screen. onCreate sets the layout and title, then initViews puts a new
 * PersonLoginFragment into the login_fragment container and makes the user-agreement text
 * clickable. Tapping that text disables it and opens UseragreementActivity. onStart enables it
 * again whenever this activity becomes visible, so taps made while the agreement screen is opening
 * cannot start it a second time.
 */
package cn.com.torromex.sccaauthsdk.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.torromex.sccaauthsdk.R;
import cn.com.torromex.sccaauthsdk.conf.PersonLoginType;
import cn.com.torromex.sccaauthsdk.fragment.OrgLoginFragment;
import cn.com.torromex.sccaauthsdk.fragment.PersonLoginFragment;
import cn.com.torromex.sccaauthsdk.utils.LogUtils;
import cn.com.torromex.sccaauthsdk.utils.SccaAuthSdkUtils;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;

    PersonLoginFragment personLoginFragment;
    OrgLoginFragment orgLoginFragment;

    private TextView userAgreementTV;

    private PersonLoginType currentPersonLoginType = PersonLoginType.PHONE_SMS_LOGIN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        LogUtils.debug("进入登录界面");
        setTitleText(R.string.login_text);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Undoes the setEnabled(false) from onClick once the user comes back from the agreement
        // screen. Without it, the link would stay dead after the first visit.
        userAgreementTV.setEnabled(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initViews(){
        fragmentManager = this.getFragmentManager();
        // The transaction is used once: replace and commit below. Another fragment change would
        // need a fresh beginTransaction call.
        fragmentTransaction = fragmentManager.beginTransaction();
        personLoginFragment = new PersonLoginFragment();

        // replace rather than add, so any fragment already in the container is removed and only
        // the person login form is shown.
        fragmentTransaction.replace(R.id.login_fragment, personLoginFragment).commit();
        userAgreementTV = findViewById(R.id.userAgreementTV);
        userAgreementTV.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.userAgreementTV) {
            // A disabled view does not fire click listeners, so a quick double tap opens the
            // agreement activity only once.
            userAgreementTV.setEnabled(false);
            SccaAuthSdkUtils.startActivity(this, UseragreementActivity.class);
        }
    }
}
