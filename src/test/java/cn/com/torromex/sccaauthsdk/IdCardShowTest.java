/*
 * Robolectric tests of IdCardShowActivity in register mode. The screen is opened over a cached OCR
 * result and shows the card fields for editing. On next it runs a face check, and the outcome
 * decides whether registration is sent. Each test primes the "face.result" value through sees
 * before pressing next, and reads back what the base class's server received.
 */
package cn.com.torromex.sccaauthsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.com.torromex.sccaauthsdk.activity.IdCardShowActivity;
import cn.com.torromex.sccaauthsdk.conf.SccaAuthConfig;
import cn.com.torromex.sccaauthsdk.domain.LoginUserInfo;
import cn.com.torromex.sccaauthsdk.utils.CacheUtils;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class IdCardShowTest extends SdkTestBase {

    /**
     * Caches a login and a flat key-value OCR map, then starts the screen with opType register.
     */
    private IdCardShowActivity open() throws Exception {
        loggedIn("13812345678", false);
        Map<String, String> ocr = new HashMap<>();
        // Keys and values alternate; the loop stores the pair at each even index, so the array
        // must have an even length.
        String[] fields = {"username", "张三丰", "cardNumber", "110105199001011234", "sex", "男", "nation", "汉", "birth", "1990-01-01",
                "address", "四川省成都市", "organization", "成都市公安局", "expireDate", "2020.01.01-2040.01.01",
                "idCardPhotoSide", "RlJPTlQ=", "idCardPhotoBack", "QkFDSw==", "phoneNumber", "13812345678"};
        for (int i = 0; i < fields.length; i += 2) {
            ocr.put(fields[i], fields[i + 1]);
        }
        CacheUtils.saveRegisterOcrCache(RuntimeEnvironment.getApplication(), ocr);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IdCardShowActivity.class).putExtra("opType", "register");
        return Robolectric.buildActivity(IdCardShowActivity.class, intent).setup().get();
    }

    /**
     * Rows follow the on-screen order inside showContent, 0 being the name and 7 the validity
     * period as in the shown array below; each row's value sits in its titleVal EditText.
     */
    private static EditText field(IdCardShowActivity show, int row) {
        LinearLayout content = show.findViewById(R.id.showContent);
        return content.getChildAt(row).findViewById(R.id.titleVal);
    }

    @Test
    public void confirmedCardAndPassedFaceCheckAreKept() throws Exception {
        boolean[] registered = new boolean[1];
        SccaAuthConfig.registerCallBack = () -> registered[0] = true;
        sees("face.result", face(0.81f));
        IdCardShowActivity show = open();
        String[] shown = {"张三丰", "110105199001011234", "男", "汉", "1990-01-01", "四川省成都市", "成都市公安局", "2020.01.01-2040.01.01"};
        for (int i = 0; i < shown.length; i++) {
            assertEquals(shown[i], field(show, i).getText().toString());
        }
        // An edit made on screen wins over the OCR value: the cached user ends up with the changed
        // name.
        field(show, 0).setText("张三");
        click(show, R.id.nextBtn);
        waitFor(() -> registered[0]);
        LoginUserInfo user = CacheUtils.getLoginUserInfo(show);
        assertEquals("张三", user.getRealName());
        assertEquals("110105199001011234", user.getIdNumber());
        // With 0.81 the check passes: the server then reports face level "1", and the personPhoto
        // posted with the success form equals the image the face result carried.
        assertEquals("1", call("scca/app/userSearch", "username", "13812345678").getJSONObject("data").getJSONObject("base").getString("faceLevel"));
        assertEquals("RkFDRQ==", server.lastForm("authenFaceSuccessNew").get("personPhoto"));
    }

    @Test
    public void emptyFieldLowSimilarityAndFailedGadataSendNothing() throws Exception {
        IdCardShowActivity show = open();
        // An empty field stops the flow with param_error before any face check.
        field(show, 7).setText("");
        click(show, R.id.nextBtn);
        assertEquals(show.getString(R.string.param_error), toast());

        field(show, 7).setText("2020.01.01-2040.01.01");
        // 0.8 is refused while 0.81 passes, so the acceptance point lies between them; the refusal
        // toast is confirm_self.
        sees("face.result", face(0.8f));
        click(show, R.id.nextBtn);
        assertEquals(show.getString(R.string.confirm_self), toast());

        // A gadata retCode of 1 is refused even with similarity 0.99, so both parts of the result
        // must pass.
        sees("face.result", "{img64:'RkFDRQ==',data:{gadata:{retCode:1,retMessage:'不一致'},ST:{similarity:0.99}}}");
        click(show, R.id.nextBtn);
        assertEquals(show.getString(R.string.confirm_self), toast());
        // An always-true condition gives pending work one pass before asserting that no success
        // form reached the server.
        waitFor(() -> true);
        assertNull(server.lastForm("authenFaceSuccessNew"));
    }
}
