/*
 * Gives each Robolectric test a fresh in-process SccaAuthServer and points SccaAuthConfig.BASE_URL
 * at it. It also resets the static SDK settings and the camera system properties, so no test sees
 * another's. Helpers start activities, type into and click views, read the latest toast or dialog,
 * and idle the main looper until a condition holds, since server answers are posted there. Tests
 * build their starting state on the server directly (account, loggedIn), or name a JSON file for
 * the OCR or face check through sees.
 */
package cn.com.torromex.sccaauthsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.torromex.sccaauthsdk.conf.SccaAuthConfig;
import cn.com.torromex.sccaauthsdk.utils.SccaAuthSdkUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import scca.server.SccaAuthServer;

/** Does the host app's part: starts the sign-in stand-in and points SccaAuthConfig at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected SccaAuthServer server;

    @Before
    public void startServer() throws Exception {
        // A new server per test, on a free port, so accounts and codes never carry over;
        // stopServer stops it after each test.
        server = new SccaAuthServer();
        SccaAuthConfig.BASE_URL = server.baseUrl();
        SccaAuthConfig.loginCallBack = null;
        SccaAuthConfig.registerCallBack = null;
        SccaAuthConfig.backActivity = null;
        SccaAuthConfig.dashboardBackListener = null;
        // With both properties cleared, the OCR and face checks report failure unless a test calls
        // sees.
        System.clearProperty("ocr.card");
        System.clearProperty("face.result");
    }

    /** Puts what the OCR camera ("ocr.card") or the face check ("face.result") sees into a file. */
    protected static void sees(String property, String json) throws IOException {
        // The property holds the file's path, not the JSON itself, and the file is removed when
        // the JVM exits.
        File file = File.createTempFile(property, ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty(property, file.getPath());
    }

    protected static final String CARD = "{name:'张三丰',idNum:'110105199001011234',gender:'男',nation:'汉',birthday:'1990-01-01',"
            + "address:'四川省成都市',authority:'成都市公安局',timeLimit:'2020.01.01-2040.01.01',frontBitmap:'RlJPTlQ=',backBitmap:'QkFDSw=='}";

    /**
     * Face-check JSON carrying only the ST similarity given.
     */
    protected static String face(float similarity) {
        return "{img64:'RkFDRQ==',data:{ST:{similarity:" + similarity + "}}}";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the main looper until the condition holds, as the stand-in's answers arrive there. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Fails the test after ten seconds; one idle runs before the first check, so answers
        // already posted are counted.
        long deadline = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static Intent waitForNextActivity(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        // Keeps the Intent from inside the condition, because getNextStartedActivity removes it
        // from Robolectric's queue and a second call would return the next one.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        // setup runs create, start, postCreate, resume and visible, so views are ready to be typed
        // into.
        return Robolectric.buildActivity(screen).setup().get();
    }

    protected static void confirmDialog() {
        // Taps the positive button of the newest alert dialog, then idles so that whatever the tap
        // posted runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps this row of the SelectDialog on screen. */
    protected static void pick(int row) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.select_dialog_listV);
        list.getChildAt(row).performClick();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Calls the stand-in directly, for the state a test starts from. */
    protected JSONObject call(String path, String... fields) throws Exception {
        // Goes straight to SccaAuthServer.answer with the path under services/rest/, skipping
        // HTTP; the server takes the call name from the last path segment.
        return new JSONObject(server.answer("services/rest/" + path, SccaAuthSdkUtils.initMap(fields)));
    }

    /** An account logged in as the SDK caches it after userLogon. */
    protected void loggedIn(String phone, boolean faceChecked) throws Exception {
        account(phone, "secret1", faceChecked);
        // Caches the userLogon answer in the application context, so any activity started later
        // finds the login.
        SccaAuthSdkUtils.addLoginInfo(RuntimeEnvironment.getApplication(),
                call("scca/app/userLogon", "username", phone, "password", "secret1"));
    }

    /** Registers an account with a password on the stand-in; faceChecked also passes its face check. */
    protected void account(String phone, String password, boolean faceChecked) throws Exception {
        // Uses the server's own SMS flow: the send returns a uuid, and the code recorded for the
        // phone completes the registration under it.
        String uuid = call("scca/app/sendOrAuthSms", "username", phone, "type", "send").getJSONObject("data").getString("uuid");
        call("scca/app/saveUserRegisterSMS", "username", phone, "nickname", phone, "password", password, "uuid", uuid, "code", server.lastCode(phone));
        if (faceChecked) {
            // Marks the account face-checked with a fixed ID number and name, so its login answers
            // also carry real-name data.
            call("token/authenFaceSuccessNew", "phone", phone, "idCard", "110105199001011234", "realName", "张三丰");
        }
    }
}
