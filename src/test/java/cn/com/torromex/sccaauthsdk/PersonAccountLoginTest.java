/*
 * Drives the password login on LoginActivity against the local server set up by SdkTestBase. A
 * face-checked account opens PersonProfileActivity. An account without a face check goes through
 * the OCR scan to IdCardShowActivity with opType "login". Blank fields or a wrong password are
 * refused with a toast and leave no cached login.
 */
package cn.com.torromex.sccaauthsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import cn.com.torromex.sccaauthsdk.activity.IdCardShowActivity;
import cn.com.torromex.sccaauthsdk.activity.LoginActivity;
import cn.com.torromex.sccaauthsdk.activity.PersonProfileActivity;
import cn.com.torromex.sccaauthsdk.utils.CacheUtils;

import org.junit.Test;

public class PersonAccountLoginTest extends SdkTestBase {

    /**
     * Switches to the account login type first, so the userName and password fields are the ones
     * filled; it only clicks, so callers wait for the answer themselves.
     */
    private LoginActivity logIn(String user, String password) {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.personAccountLoginType);
        type(login, R.id.userName, user);
        type(login, R.id.password, password);
        click(login, R.id.personLoginBtn);
        return login;
    }

    @Test
    public void faceCheckedAccountOpensTheProfile() throws Exception {
        account("13812345678", "secret1", true);
        Intent next = waitForNextActivity(logIn("13812345678", "secret1"));
        assertEquals(PersonProfileActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void accountWithoutFaceCheckGoesThroughOcrToTheIdCardScreen() throws Exception {
        account("13812345678", "secret1", false);
        // The OCR scan reads this card JSON; the test later finds its card number, together with
        // the typed phone, in the register OCR cache.
        sees("ocr.card", CARD);
        LoginActivity login = logIn("13812345678", "secret1");
        Intent next = waitForNextActivity(login);
        assertEquals(IdCardShowActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("login", next.getStringExtra("opType"));
        assertEquals("110105199001011234", CacheUtils.getRegisterOcrCache(login).get("cardNumber"));
        assertEquals("13812345678", CacheUtils.getRegisterOcrCache(login).get("phoneNumber"));
    }

    @Test
    public void blankFieldsAndAWrongPasswordAreRefused() throws Exception {
        // No account exists yet and the toast is asserted without waiting, so the empty password
        // is refused before any server answer is handled.
        logIn("13812345678", "");
        assertEquals("账户或者密码不能为空!", toast());
        account("13812345678", "secret1", true);
        LoginActivity login = logIn("13812345678", "wrong");
        waitFor(() -> "账号或密码错误".equals(toast()));
        assertNull(CacheUtils.getLoginUserInfo(login));
    }
}
