package cn.com.torromex.sccaauthsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import cn.com.torromex.sccaauthsdk.activity.LoginActivity;
import cn.com.torromex.sccaauthsdk.activity.PersonProfileActivity;
import cn.com.torromex.sccaauthsdk.utils.CacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PersonSmsLoginTest extends SdkTestBase {

    @Test
    public void smsCodeLogsAFaceCheckedPersonIntoTheProfile() throws Exception {
        account("13812345678", "secret1", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phoneNumber, "13812345678");
        click(login, R.id.getLoginSmsCode);
        TextView sendButton = login.findViewById(R.id.getLoginSmsCode);
        waitFor(() -> sendButton.getText().toString().endsWith("秒后获取"));
        assertFalse(sendButton.isClickable());

        type(login, R.id.smsCode, server.lastCode("13812345678"));
        click(login, R.id.personLoginBtn);
        Intent next = waitForNextActivity(login);
        assertEquals(PersonProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13812345678", CacheUtils.getLoginUserInfo(login).getPhoneNumber());
    }
}
