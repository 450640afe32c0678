/*
 * Drives the SMS-code login on LoginActivity. sendCode requests a code and waits for the send
 * button's countdown, and the test reads the code the server issued through server.lastCode. With
 * that code the login opens PersonProfileActivity, or runs SccaAuthConfig.loginCallBack instead
 * when one is set. A bad phone, blank fields or a wrong code are refused with a toast.
 */
package cn.com.torromex.sccaauthsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cn.com.torromex.sccaauthsdk.activity.LoginActivity;
import cn.com.torromex.sccaauthsdk.activity.PersonProfileActivity;
import cn.com.torromex.sccaauthsdk.conf.SccaAuthConfig;
import cn.com.torromex.sccaauthsdk.utils.CacheUtils;

import org.junit.Test;

public class PersonSmsLoginTest extends SdkTestBase {

    /**
     * Waits for the countdown text, which appears only as the main looper runs, then checks the
     * button cannot be clicked while it counts down.
     */
    private LoginActivity sendCode(String phone) throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.phoneNumber, phone);
        click(login, R.id.getLoginSmsCode);
        TextView sendButton = login.findViewById(R.id.getLoginSmsCode);
        waitFor(() -> sendButton.getText().toString().endsWith("秒后获取"));
        assertFalse(sendButton.isClickable());
        return login;
    }

    @Test
    public void smsCodeLogsAFaceCheckedPersonIntoTheProfile() throws Exception {
        account("13812345678", "secret1", true);
        LoginActivity login = sendCode("13812345678");
        type(login, R.id.smsCode, server.lastCode("13812345678"));
        click(login, R.id.personLoginBtn);
        Intent next = waitForNextActivity(login);
        assertEquals(PersonProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13812345678", CacheUtils.getLoginUserInfo(login).getPhoneNumber());
        // LoginActivity is left with result code 1 after this login.
        assertEquals(1, shadowOf(login).getResultCode());
    }

    @Test
    public void loginCallBackRunsInsteadOfTheProfile() throws Exception {
        boolean[] called = new boolean[1];
        // SccaAuthConfig is static and reset in SdkTestBase.startServer, so this callback lasts
        // only for this test.
        SccaAuthConfig.loginCallBack = () -> called[0] = true;
        account("13812345678", "secret1", true);
        LoginActivity login = sendCode("13812345678");
        type(login, R.id.smsCode, server.lastCode("13812345678"));
        click(login, R.id.personLoginBtn);
        waitFor(() -> called[0]);
        // With the callback set, no activity is started at all.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void badPhoneBlankFieldsAndAWrongCodeAreRefused() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.phoneNumber, "1381234567");
        click(login, R.id.getLoginSmsCode);
        assertEquals("请输入正确格式电话号码", toast());
        // A ten-digit phone never reaches the server, so no code is recorded for it.
        assertNull(server.lastCode("1381234567"));

        click(login, R.id.personLoginBtn);
        assertEquals("手机和验证码不能为空!", toast());

        login = sendCode("13812345678");
        // Picks whichever of two six-digit codes differs from the one the server sent, so the code
        // is wrong on every run.
        type(login, R.id.smsCode, "000000".equals(server.lastCode("13812345678")) ? "111111" : "000000");
        click(login, R.id.personLoginBtn);
        waitFor(() -> "验证码错误".equals(toast()));
        assertNull(CacheUtils.getLoginUserInfo(login));
    }
}
