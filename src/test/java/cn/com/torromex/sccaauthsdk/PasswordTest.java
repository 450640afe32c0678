/*
 * Tests the two password flows against the base class's server: a reset started from the login
 * screen with an SMS code, and a change from the profile after validating the cached phone. Each
 * flow goes through the client-side refusals in order before the request that succeeds. Success is
 * then confirmed by logging in to the server with the new password.
 */
package cn.com.torromex.sccaauthsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.torromex.sccaauthsdk.activity.LoginActivity;
import cn.com.torromex.sccaauthsdk.activity.PersonChangePassword;
import cn.com.torromex.sccaauthsdk.activity.PersonProfileActivity;
import cn.com.torromex.sccaauthsdk.activity.PersonResetPasswordActivity;
import cn.com.torromex.sccaauthsdk.activity.PhoneValidateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PasswordTest extends SdkTestBase {

    @Test
    public void resetPasswordWithTheSmsCodeSetsTheNewPassword() throws Exception {
        // The account's password secret1 is used again later as the correct old password.
        account("13812345678", "secret1", true);
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.personResetPassText);
        Intent next = waitForNextActivity(login);
        assertEquals(PersonResetPasswordActivity.class.getName(), next.getComponent().getClassName());
        PersonResetPasswordActivity reset = Robolectric.buildActivity(PersonResetPasswordActivity.class, next).setup().get();

        type(reset, R.id.phoneNumber, "13812345678");
        type(reset, R.id.password, "newpass");
        type(reset, R.id.passwordConfirm, "newpasx");
        // A mismatched confirmation is caught first, before the empty-field check.
        click(reset, R.id.resetBtn);
        assertEquals("密码不一致", toast());
        type(reset, R.id.passwordConfirm, "newpass");
        click(reset, R.id.resetBtn);
        assertEquals("手机、验证码和密码不能为空!", toast());
        // A code typed without having requested one is refused with send_sms_validate, so a code
        // must be requested on this screen first.
        type(reset, R.id.smsCode, "123456");
        click(reset, R.id.resetBtn);
        assertEquals(reset.getString(R.string.send_sms_validate), toast());

        click(reset, R.id.getResetPassSmsCode);
        waitFor(() -> server.lastCode("13812345678") != null);
        waitFor(() -> reset.getString(R.string.sms_code_has_send).equals(toast()));
        type(reset, R.id.smsCode, server.lastCode("13812345678"));
        click(reset, R.id.resetBtn);
        // Success finishes the reset screen and shows a success toast.
        waitFor(reset::isFinishing);
        assertEquals("修改密码成功", toast());
        // Status 0x0000 from userLogon with the new password shows that the server stored it.
        assertEquals("0x0000", call("scca/app/userLogon", "username", "13812345678", "password", "newpass").getString("status"));
    }

    @Test
    public void changePasswordAfterValidatingTheCachedPhone() throws Exception {
        // Opened with no cached login, the validate screen sends the user to LoginActivity and
        // finishes itself.
        PhoneValidateActivity notLoggedIn = start(PhoneValidateActivity.class);
        assertEquals(LoginActivity.class.getName(), shadowOf(notLoggedIn).getNextStartedActivity().getComponent().getClassName());
        assertTrue(notLoggedIn.isFinishing());

        loggedIn("13812345678", true);
        PersonProfileActivity profile = start(PersonProfileActivity.class);
        ((LinearLayout) profile.findViewById(R.id.changePwdLayout)).getChildAt(0).performClick();
        Intent next = waitForNextActivity(profile);
        assertEquals(PhoneValidateActivity.class.getName(), next.getComponent().getClassName());

        PhoneValidateActivity validate = Robolectric.buildActivity(PhoneValidateActivity.class, next).setup().get();
        // The cached phone is shown masked, keeping the first three and last four digits:
        // 13812345678 becomes 138****5678.
        assertEquals("138****5678", ((TextView) validate.findViewById(R.id.phoneNumber)).getText().toString());
        // Next without a requested code gives send_sms_validate; once a code has been requested,
        // an empty code field gives no_sms_code instead.
        click(validate, R.id.personNextBtn);
        assertEquals(validate.getString(R.string.send_sms_validate), toast());
        click(validate, R.id.getSmsCode);
        waitFor(() -> server.lastCode("13812345678") != null);
        waitFor(() -> validate.getString(R.string.sms_code_has_send).equals(toast()));
        click(validate, R.id.personNextBtn);
        assertEquals(validate.getString(R.string.no_sms_code), toast());
        type(validate, R.id.smsCode, server.lastCode("13812345678"));
        click(validate, R.id.personNextBtn);
        next = waitForNextActivity(validate);
        assertEquals(PersonChangePassword.class.getName(), next.getComponent().getClassName());

        PersonChangePassword change = Robolectric.buildActivity(PersonChangePassword.class, next).setup().get();
        type(change, R.id.oldPass, "wrong");
        type(change, R.id.newPass, "newpass");
        type(change, R.id.newPassConfirm, "newpass");
        click(change, R.id.changePasswordBtn);
        // A wrong old password comes back later as a toast, hence the wait; retyping only the old
        // password then succeeds and returns to the profile.
        waitFor(() -> "原密码错误".equals(toast()));
        type(change, R.id.oldPass, "secret1");
        click(change, R.id.changePasswordBtn);
        next = waitForNextActivity(change);
        assertEquals(PersonProfileActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(call("scca/app/userLogon", "username", "13812345678", "password", "newpass").getString("status").equals("0x0000"));
    }
}
