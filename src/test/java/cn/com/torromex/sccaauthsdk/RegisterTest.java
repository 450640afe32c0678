/*
 * Covers PersonRegisterActivity, reached from LoginActivity after confirming a dialog. Before
 * sending the registration it needs the agreement box checked, every field filled, matching
 * passwords and a requested SMS code. An accepted registration caches the login and opens
 * IdCardShowActivity with opType "register". The second test shows these checks run one at a time
 * in a fixed order, each with its own toast, and that a malformed phone makes no request.
 */
package cn.com.torromex.sccaauthsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.CheckBox;

import cn.com.torromex.sccaauthsdk.activity.IdCardShowActivity;
import cn.com.torromex.sccaauthsdk.activity.LoginActivity;
import cn.com.torromex.sccaauthsdk.activity.PersonRegisterActivity;
import cn.com.torromex.sccaauthsdk.utils.CacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegisterTest extends SdkTestBase {

    /**
     * Builds the screen from the Intent LoginActivity started, so whatever that Intent carries
     * reaches the new activity as in the app.
     */
    private PersonRegisterActivity openFromLogin() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.personRegisterText);
        confirmDialog();
        Intent next = waitForNextActivity(login);
        assertEquals(PersonRegisterActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PersonRegisterActivity.class, next).setup().get();
    }

    /**
     * The phone is always the same; only the code and both password fields vary.
     */
    private static void fill(PersonRegisterActivity register, String code, String password, String confirm) {
        type(register, R.id.registerPhone, "13812345678");
        type(register, R.id.registerSmsCode, code);
        type(register, R.id.registerPassword, password);
        type(register, R.id.registerPasswordConfirm, confirm);
    }

    @Test
    public void registrationCreatesTheAccountAndGoesToTheIdCardScreen() throws Exception {
        sees("ocr.card", CARD);
        PersonRegisterActivity register = openFromLogin();
        ((CheckBox) register.findViewById(R.id.agreeRegister)).setChecked(true);
        type(register, R.id.registerPhone, "13812345678");
        click(register, R.id.getRegisterSmsCode);
        // Two waits: the server records the code first, and the sent toast appears only after the
        // answer is handled on the main looper.
        waitFor(() -> server.lastCode("13812345678") != null);
        waitFor(() -> register.getString(R.string.sms_code_has_send).equals(toast()));
        fill(register, server.lastCode("13812345678"), "secret1", "secret1");
        click(register, R.id.registerBtn);
        Intent next = waitForNextActivity(register);
        assertEquals(IdCardShowActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("register", next.getStringExtra("opType"));
        assertEquals("13812345678", CacheUtils.getLoginUserInfo(register).getPhoneNumber());
        // Logging on directly with the same phone and password proves the account was stored with
        // that password.
        assertEquals("0x0000", call("scca/app/userLogon", "username", "13812345678", "password", "secret1").getString("status"));
    }

    @Test
    public void registrationChecksRunInOrderBeforeAnyRequest() throws Exception {
        PersonRegisterActivity register = start(PersonRegisterActivity.class);
        fill(register, "123456", "secret1", "secret1");
        click(register, R.id.registerBtn);
        // The unchecked agreement is reported first, even though every field is filled.
        assertEquals(register.getString(R.string.register_check_protocal_tips), toast());

        ((CheckBox) register.findViewById(R.id.agreeRegister)).setChecked(true);
        fill(register, "", "secret1", "secret1");
        click(register, R.id.registerBtn);
        assertEquals(register.getString(R.string.register_not_null_tips), toast());

        fill(register, "123456", "secret1", "secret2");
        click(register, R.id.registerBtn);
        assertEquals(register.getString(R.string.register_pwd_neq_tips), toast());

        fill(register, "123456", "secret1", "secret1");
        click(register, R.id.registerBtn);
        // Every field is valid, but no code was requested on this screen, so it asks for the SMS
        // to be sent first.
        assertEquals(register.getString(R.string.send_sms_validate), toast());

        type(register, R.id.registerPhone, "2381234567");
        click(register, R.id.getRegisterSmsCode);
        assertEquals("请填写正确的手机号", toast());
        // Neither the register call nor the send call reached the server during any of these
        // refusals.
        assertNull(server.lastForm("saveUserRegisterSMS"));
        assertNull(server.lastForm("sendOrAuthSms"));
    }
}
