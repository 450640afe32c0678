/*
 * Shows the user agreement page by loading SccaAuthConfig.USER_AGREE_URL into a WebView.
 */
package cn.com.torromex.sccaauthsdk.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.torromex.sccaauthsdk.R;
import cn.com.torromex.sccaauthsdk.conf.SccaAuthConfig;

/**
 * 用户协议
 */
public class UseragreementActivity extends BaseActivity{
    private WebView userAgreeWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        setTitleText(R.string.login_protocal_detail);
        initViews();

    }

    private void initViews() {
        userAgreeWebView = findViewById(R.id.userAgreeWebView);
        userAgreeWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser. JavaScript is enabled so the page's scripts run.
        userAgreeWebView.setWebViewClient(new WebViewClient());
        userAgreeWebView.loadUrl(SccaAuthConfig.USER_AGREE_URL);
    }
}
