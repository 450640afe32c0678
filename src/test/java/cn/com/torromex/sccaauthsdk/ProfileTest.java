/*
 * Checks PersonProfileActivity with a login cached by SdkTestBase.loggedIn. Its rows show the
 * phone, name and ID number masked, its token is refreshed, and logout clears the login and
 * returns to LoginActivity. Each back type the profile reports lands in backTypes through
 * SccaAuthConfig.dashboardBackListener: logout reports 2 and finishing reports 1. Without a cached
 * login the profile redirects to LoginActivity and builds no rows.
 */
package cn.com.torromex.sccaauthsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.torromex.sccaauthsdk.activity.LoginActivity;
import cn.com.torromex.sccaauthsdk.activity.PersonProfileActivity;
import cn.com.torromex.sccaauthsdk.conf.SccaAuthConfig;
import cn.com.torromex.sccaauthsdk.utils.CacheUtils;
import cn.com.torromex.sccaauthsdk.utils.SccaAuthSdkUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ProfileTest extends SdkTestBase {

    /**
     * Collects each type given to dashboardBackListener, in order; JUnit makes a new test instance
     * per test, so the list starts empty each time.
     */
    private final List<Integer> backTypes = new ArrayList<>();

    /**
     * Reads the value text of row i in userInfoLayout; the tests check rows 1 to 3, the masked
     * phone, name and ID number.
     */
    private static String row(PersonProfileActivity profile, int i) {
        LinearLayout rows = profile.findViewById(R.id.userInfoLayout);
        return ((TextView) rows.getChildAt(i).findViewById(R.id.userinfo_val)).getText().toString();
    }

    @Test
    public void profileShowsMaskedRowsAndLogoutReportsType2() throws Exception {
        SccaAuthConfig.dashboardBackListener = backTypes::add;
        loggedIn("13812345678", true);
        String token = CacheUtils.getLoginUserInfo(RuntimeEnvironment.getApplication()).getJwtToken();
        PersonProfileActivity profile = start(PersonProfileActivity.class);
        assertEquals("138****5678", row(profile, 1));
        assertEquals("张**", row(profile, 2));
        assertEquals("1101**********1234", row(profile, 3));
        // The server makes a new token for every login answer, so the cached token changes once
        // the profile's own request is answered.
        waitFor(() -> !token.equals(CacheUtils.getLoginUserInfo(profile).getJwtToken()));

        click(profile, R.id.logoutBtn);
        confirmDialog();
        assertFalse(SccaAuthSdkUtils.isLogin(profile));
        assertEquals("", CacheUtils.getLoginData(profile));
        assertEquals(LoginActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertTrue(profile.isFinishing());
        assertEquals(Integer.valueOf(2), backTypes.get(backTypes.size() - 1));
        // Finishing after logout still reports type 1, so the last entry goes from 2 back to 1.
        profile.finish();
        assertEquals(Integer.valueOf(1), backTypes.get(backTypes.size() - 1));
    }

    @Test
    public void withNothingCachedTheProfileRedirectsToLogin() {
        PersonProfileActivity profile = start(PersonProfileActivity.class);
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(profile.isFinishing());
        assertEquals(0, ((LinearLayout) profile.findViewById(R.id.userInfoLayout)).getChildCount());
    }

    @Test
    public void backTypesAreReportedOnceEachTimeTheyChange() throws Exception {
        SccaAuthConfig.dashboardBackListener = backTypes::add;
        loggedIn("13812345678", true);
        PersonProfileActivity profile = start(PersonProfileActivity.class);
        profile.backAction(null);
        assertTrue(profile.isFinishing());
        profile.finish();
        // backAction followed by finish reports type 1 only once between them, not once per call.
        assertEquals(Arrays.asList(1), backTypes);
    }
}
