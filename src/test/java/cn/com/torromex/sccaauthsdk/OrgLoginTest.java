/*
 * Tests the organisation tab of LoginActivity against the base class's server. It covers switching
 * between the person and organisation forms, the organisation picker filled for the typed phone,
 * and account login sending the picked organisation's code. It also covers SMS login through card
 * OCR and face check to the profile. A tab switch replaces views, so the main looper is idled
 * after each switch before views are looked up.
 */
package cn.com.torromex.sccaauthsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.torromex.sccaauthsdk.activity.IdCardShowActivity;
import cn.com.torromex.sccaauthsdk.activity.LoginActivity;
import cn.com.torromex.sccaauthsdk.activity.PersonProfileActivity;
import cn.com.torromex.sccaauthsdk.dialog.SelectDialog;
import cn.com.torromex.sccaauthsdk.utils.CacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrgLoginTest extends SdkTestBase {

    private LoginActivity openOrgTab() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.orgLoginText);
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    @Test
    public void tabsSwitchBetweenPersonAndOrganisationForms() {
        LoginActivity login = openOrgTab();
        assertNotNull(login.findViewById(R.id.orgSmsLoginArea));
        // The person area is absent from the view tree while the organisation tab shows, so the
        // tabs swap views rather than hide them.
        assertNull(login.findViewById(R.id.personSmsLoginArea));
        click(login, R.id.person2LoginTV);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(login.findViewById(R.id.personSmsLoginArea));
        assertNull(login.findViewById(R.id.orgSmsLoginArea));
        click(login, R.id.personScanFaceLoginType);
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void organisationListIsThatOfTheTypedPhoneAndAccountLoginSendsThePickedCode() throws Exception {
        // There are two organisations under different phones; only the first should be listed for
        // 13800000001.
        server.addOrganisation("13800000001", "orgpass", "甲公司", "91510000AAAA", "C01", "李四", "510101198001011111");
        server.addOrganisation("13900000002", "orgpass", "乙公司", "91510000BBBB", "C01", "王五", "510101198001012222");
        LoginActivity login = openOrgTab();
        type(login, R.id.phoneNumber, "13800000001");
        click(login, R.id.selectOrgLLayout);
        // The list comes from a request, so the test waits until a SelectDialog is showing before
        // reading it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SelectDialog);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.select_dialog_listV);
        assertEquals(1, list.getAdapter().getCount());
        // A long press selects nothing: the dialog stays open and the label keeps its prompt. Only
        // the plain pick below selects an item and closes the dialog.
        list.getChildAt(0).performLongClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("请选择机构", ((TextView) login.findViewById(R.id.selectOrgTV)).getText().toString());
        pick(0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("甲公司", ((TextView) login.findViewById(R.id.selectOrgTV)).getText().toString());

        click(login, R.id.orgAccountLoginType);
        type(login, R.id.orgUserNameTX, "13800000001");
        type(login, R.id.orgPasswordTX, "orgpass");
        click(login, R.id.orgLoginBtn);
        waitFor(() -> server.lastForm("verifyPasswordForAndSnoCompanyManager") != null);
        // The account login posts the picked organisation's social credit code as uniscid, a value
        // that was never typed on the form.
        assertEquals("91510000AAAA", server.lastForm("verifyPasswordForAndSnoCompanyManager").get("uniscid"));
    }

    @Test
    public void smsLoginWithoutFaceCheckGoesThroughOcrAndFaceCheckToTheProfile() throws Exception {
        // Camera and storage permissions are granted up front, so the OCR and face steps start
        // without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Both the card OCR result and a face score of 0.93 are primed before the flow starts.
        sees("ocr.card", CARD);
        sees("face.result", face(0.93f));
        LoginActivity login = openOrgTab();
        type(login, R.id.phoneNumber, "13700000003");
        click(login, R.id.getOrgLoginSmsCode);
        // The test waits for the server to issue a code and for the sent toast, then types the
        // code the server recorded.
        waitFor(() -> server.lastCode("13700000003") != null);
        waitFor(() -> login.getString(R.string.sms_code_has_send).equals(toast()));
        type(login, R.id.smsCode, server.lastCode("13700000003"));
        click(login, R.id.orgLoginBtn);
        Intent idCard = waitForNextActivity(login);
        assertEquals(IdCardShowActivity.class.getName(), idCard.getComponent().getClassName());

        IdCardShowActivity show = Robolectric.buildActivity(IdCardShowActivity.class, idCard).setup().get();
        // Pressing next with the OCR data unchanged and a 0.93 score opens the profile, caches the
        // OCR name as the logged-in user and finishes the card screen.
        click(show, R.id.nextBtn);
        Intent profile = waitForNextActivity(show);
        assertEquals(PersonProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("张三丰", CacheUtils.getLoginUserInfo(show).getRealName());
        assertTrue(show.isFinishing());
    }
}
