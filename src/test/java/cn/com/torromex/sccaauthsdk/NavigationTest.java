/*
 * Tests navigation started from LoginActivity: the agreement link, the organisation registration
 * path with its legal-type picker and field checks, and the title back button on an ordinary
 * screen versus the login screen. Robolectric does not launch the next activity by itself, so each
 * test takes the started intent from the shadow and builds that activity from it by hand.
 */
package cn.com.torromex.sccaauthsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.torromex.sccaauthsdk.activity.LoginActivity;
import cn.com.torromex.sccaauthsdk.activity.OrgRealInfoRegisterActivity;
import cn.com.torromex.sccaauthsdk.activity.OrgRegisterActivity;
import cn.com.torromex.sccaauthsdk.activity.PersonResetPasswordActivity;
import cn.com.torromex.sccaauthsdk.activity.UseragreementActivity;
import cn.com.torromex.sccaauthsdk.conf.SccaAuthConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class NavigationTest extends SdkTestBase {

    @Test
    public void agreementLinkOpensTheAgreementPage() {
        // The agreement page loads exactly this URL into its WebView, so pointing it at the local
        // server keeps the request inside the test.
        SccaAuthConfig.USER_AGREE_URL = server.baseUrl() + "agreement.html";
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.userAgreementTV);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(UseragreementActivity.class.getName(), next.getComponent().getClassName());
        // The link is disabled once clicked, so a second quick tap starts nothing.
        assertFalse(login.findViewById(R.id.userAgreementTV).isEnabled());
        UseragreementActivity agreement = Robolectric.buildActivity(UseragreementActivity.class, next).setup().get();
        WebView web = agreement.findViewById(R.id.userAgreeWebView);
        assertEquals(SccaAuthConfig.USER_AGREE_URL, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void organisationRegistrationNeedsTypeAgreementAndFourFields() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.orgLoginText);
        // Idling the main looper lets the tab switch finish before the organisation register link
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        click(login, R.id.orgRegisterText);
        // Registering passes through a confirmation dialog before the info screen opens.
        confirmDialog();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(OrgRealInfoRegisterActivity.class.getName(), next.getComponent().getClassName());

        OrgRealInfoRegisterActivity info = Robolectric.buildActivity(OrgRealInfoRegisterActivity.class, next).setup().get();
        // The legal info fields stay hidden until a legal type is picked.
        assertEquals(View.GONE, info.findViewById(R.id.legalInfoArea).getVisibility());
        click(info, R.id.selectLegalTypeLLayout);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.select_dialog_listV);
        // The picker offers four types; pick(1) takes the second, shown as 社会组织法人, and reveals the
        // hidden fields.
        assertEquals(4, list.getAdapter().getCount());
        pick(1);
        assertEquals("社会组织法人", ((TextView) info.findViewById(R.id.legalTypeNameTV)).getText().toString());
        assertEquals(View.VISIBLE, info.findViewById(R.id.legalInfoArea).getVisibility());

        type(info, R.id.legalNameTX, "李四");
        type(info, R.id.legalIdCardTX, "510101198001011111");
        type(info, R.id.legalOrgAddressTX, "四川省成都市");
        // Checks run in a fixed order: first the agreement checkbox, then the empty fields; with
        // the box ticked and orgIdTX still empty, the not-null toast appears.
        click(info, R.id.realPeopleBtn);
        assertEquals(info.getString(R.string.register_check_protocal_tips), toast());
        ((CheckBox) info.findViewById(R.id.orgAgreeRegister)).setChecked(true);
        click(info, R.id.realPeopleBtn);
        assertEquals(info.getString(R.string.register_not_null_tips), toast());
        // Filling the last of the four fields lets the same button open OrgRegisterActivity.
        type(info, R.id.orgIdTX, "91510000AAAA");
        click(info, R.id.realPeopleBtn);
        assertEquals(OrgRegisterActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void titleBackFinishesAScreenAndLeavesLoginForTheHostScreen() {
        PersonResetPasswordActivity reset = start(PersonResetPasswordActivity.class);
        // On an ordinary screen, back only finishes it.
        click(reset, R.id.backView);
        assertTrue(reset.isFinishing());

        // With backActivity set, back on the login screen starts that class and then finishes the
        // login screen.
        SccaAuthConfig.backActivity = Activity.class;
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.backView);
        assertEquals(Activity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }
}
