/*
 * Robolectric tests of SccaAuthSdkUtils and HttpUtils as a host app calls them: the login flag
 * tracking the cached login, edge cases of the masking helpers, and how doPost reports a server
 * that never answers and an account the server does not know. They rely on SdkTestBase for its
 * local server and its loggedIn and waitFor helpers. They change static SccaAuthConfig fields, so
 * the timeout test puts the read timeout back for later tests.
 */
package cn.com.torromex.sccaauthsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.com.torromex.sccaauthsdk.conf.RequestUrlConfig;
import cn.com.torromex.sccaauthsdk.conf.SccaAuthConfig;
import cn.com.torromex.sccaauthsdk.listener.HttpCallBack;
import cn.com.torromex.sccaauthsdk.utils.CacheUtils;
import cn.com.torromex.sccaauthsdk.utils.HttpUtils;
import cn.com.torromex.sccaauthsdk.utils.SccaAuthSdkUtils;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HostCallsTest extends SdkTestBase {

    @Test
    public void isLoginFollowsTheCachedLoginUntilClearLoginInfo() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertFalse(SccaAuthSdkUtils.isLogin(app));
        loggedIn("13812345678", true);
        assertTrue(SccaAuthSdkUtils.isLogin(app));
        assertEquals("张三丰", CacheUtils.getLoginUserInfo(app).getRealName());
        // The cached raw data keeps the server's nesting, data.base.username, alongside the parsed
        // bean.
        assertEquals("13812345678", new JSONObject(CacheUtils.getLoginData(app)).getJSONObject("data").getJSONObject("base").getString("username"));
        // After clearing, isLogin turns false and the raw login data reads as an empty string
        // rather than null.
        SccaAuthSdkUtils.clearLoginInfo(app);
        assertFalse(SccaAuthSdkUtils.isLogin(app));
        assertEquals("", CacheUtils.getLoginData(app));
    }

    @Test
    public void maskingKeepsTheEndsAndLeavesShortValues() {
        // A one-character name stays as is and null becomes empty; a ten-digit phone is left
        // unmasked; a seven-digit id still gets asterisks between its first three and last four
        // digits, so the result is longer than the input, while six digits come back untouched.
        assertEquals("张", SccaAuthSdkUtils.realNameD("张"));
        assertEquals("", SccaAuthSdkUtils.realNameD(null));
        assertEquals("1381234567", SccaAuthSdkUtils.phoneNumberD("1381234567"));
        assertEquals("123**********4567", SccaAuthSdkUtils.idNumberD("1234567"));
        assertEquals("123456", SccaAuthSdkUtils.idNumberD("123456"));
        // A key with no value is rejected with a RuntimeException; elsewhere initMap is called
        // with key, value pairs.
        assertThrows(RuntimeException.class, () -> SccaAuthSdkUtils.initMap("username"));
    }

    @Test
    public void aServerThatDoesNotAnswerFailsWithinTheHostsTimeout() throws Exception {
        // A one-slot array lets the anonymous callback write a result that the test thread can
        // poll.
        String[] failed = new String[1];
        HttpCallBack callBack = new HttpCallBack() {
            @Override
            public void success(JSONObject data) {
                failed[0] = "success";
            }

            @Override
            public void fail(String msg) {
                failed[0] = msg;
            }
        };
        // Bound to an ephemeral loopback port with a backlog of one, the socket queues the
        // connection but never writes back, so only the read timeout can end the request.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            SccaAuthConfig.BASE_URL = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            // With a 300 ms read timeout, the failure must come well inside the 3000 ms bound
            // asserted below.
            SccaAuthConfig.HTTP_READ_TIMEOUT = 300L;
            new HttpUtils();
            long started = System.currentTimeMillis();
            HttpUtils.doPost(SccaAuthSdkUtils.initMap("username", "13812345678"), RequestUrlConfig.PERSON_USER_SEARCH_URL, callBack,
                    RuntimeEnvironment.getApplication());
            waitFor(() -> failed[0] != null);
            // A timeout reaches fail with the generic network-error message, never success.
            assertEquals("网络异常，请稍后再试!", failed[0]);
            assertTrue(System.currentTimeMillis() - started < 3000);
        } finally {
            SccaAuthConfig.HTTP_READ_TIMEOUT = 6000L;
            new HttpUtils();
        }
        // Pointed back at the base class's server, the same lookup gets an answer for an unknown
        // account: fail carries the server's message and no user is cached.
        SccaAuthConfig.BASE_URL = server.baseUrl();
        failed[0] = null;
        HttpUtils.doPost(SccaAuthSdkUtils.initMap("username", "13812345678"), RequestUrlConfig.PERSON_USER_SEARCH_URL, callBack,
                RuntimeEnvironment.getApplication());
        waitFor(() -> failed[0] != null);
        assertEquals("账号不存在", failed[0]);
        assertNull(CacheUtils.getLoginUserInfo(RuntimeEnvironment.getApplication()));
    }
}
