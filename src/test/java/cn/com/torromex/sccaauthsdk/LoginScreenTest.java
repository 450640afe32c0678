/*
 * Plain Robolectric test, without SdkTestBase, of LoginActivity's opening state and its person
 * login-type switches: the SMS form shows first, the account form after switching, and scan-face
 * is not yet available.
 */
package cn.com.torromex.sccaauthsdk;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import cn.com.torromex.sccaauthsdk.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    @Test
    public void loginScreenOpensOnThePersonSmsForm() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(activity.getString(R.string.login_text), ((TextView) activity.findViewById(R.id.titleText)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.personSmsLoginArea).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.personAccountLoginArea).getVisibility());

        ((TextView) activity.findViewById(R.id.phoneNumber)).setText("13812345678");
        // Switching to account login clears the phone number typed in the SMS form and shows the
        // SMS switch, so the user can go back.
        activity.findViewById(R.id.personAccountLoginType).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.personSmsLoginArea).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.personAccountLoginArea).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.personSmsLoginType).getVisibility());
        assertEquals("", ((TextView) activity.findViewById(R.id.phoneNumber)).getText().toString());

        // Scan-face only shows a "coming soon" toast and leaves the account form showing.
        activity.findViewById(R.id.personScanFaceLoginType).performClick();
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.personAccountLoginArea).getVisibility());
    }
}
