package cn.com.torromex.sccaauthsdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.torromex.sccaauthsdk.activity.LoginActivity;

import org.junit.Test;

/**
 * The start: does the host app's part (sign-in stand-in on 127.0.0.1, SccaAuthConfig.BASE_URL set
 * to it, LoginActivity started) and prints what the first screen shows.
 * Run it with: mvn -B -ntp test -Dtest=LoginExample
 */
public class LoginExample extends SdkTestBase {

    @Test
    public void start() {
        LoginActivity login = start(LoginActivity.class);
        System.out.println("Sign-in stand-in: " + server.baseUrl());
        print(login.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
