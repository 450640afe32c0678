/*
 * Sends form POST requests to the SDK's server and turns each reply into a success or fail call on
 * an HttpCallBack. The constructor registers a shared OkHttp client with the configured connect
 * and read timeouts in OkHttpUtils. doPost uses that client through OkHttpUtils.post(), so the
 * timeouts apply once an instance has been created. doPost adds client headers, plus the jwtToken
 * of the cached login user when there is one, and judges each reply by its status field.
 */
package cn.com.torromex.sccaauthsdk.utils;

import android.content.Context;

import cn.com.torromex.sccaauthsdk.conf.RequestUrlConfig;
import cn.com.torromex.sccaauthsdk.conf.SccaAuthConfig;
import cn.com.torromex.sccaauthsdk.domain.LoginUserInfo;
import cn.com.torromex.sccaauthsdk.listener.HttpCallBack;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import org.json.JSONObject;

/**
 * @desc http网络请求工具类
 */
public class HttpUtils {

    public HttpUtils() {
        LogUtils.debug("初始化HTTP配置");
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(SccaAuthConfig.HTTP_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(SccaAuthConfig.HTTP_READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .build();
        OkHttpUtils.initClient(okHttpClient);
    }


    /**
     * Errors from building or running the request do not reach the caller as exceptions. They are
     * reported through httpCallBack.fail, with either a fixed text or the server's message.
     */
    public static void doPost(Map<String, String> params, RequestUrlConfig requestUrlConfig, HttpCallBack httpCallBack, Context context) {
        PostFormBuilder postFormBuilder = OkHttpUtils.post();

        //请求参数
        if (SccaAuthConfig.IS_DEBUG) {
            LogUtils.debug("请求地址:" + requestUrlConfig.url);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                LogUtils.debug("参数名称:" + entry.getKey() + ">>>>>参数值:" + entry.getValue());
                postFormBuilder.addParams(entry.getKey(), entry.getValue());
            }
        } else {
            postFormBuilder.params(params);
        }

        String xHawkClient = SccaAuthSdkUtils.createXHawkClient();
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("sdkClientVersion", SccaAuthConfig.SDK_CLIENT_VERSION);
        headerMap.put("AppID", SccaAuthConfig.APP_ID);
        headerMap.put("X-Hawk-Client", xHawkClient);
        // The token header is sent only while a LoginUserInfo is cached. Requests made before
        // login, or after CacheUtils.cleanLoginInfo, go out without it.
        LoginUserInfo loginUserInfo = CacheUtils.getLoginUserInfo(context);
        if (loginUserInfo != null) {
            headerMap.put("jwtToken", loginUserInfo.getJwtToken());
        }
        LogUtils.debug("请求头信息:" + headerMap.keySet());
        postFormBuilder.headers(headerMap);

        try {
            RequestCall requestCall = postFormBuilder.url(SccaAuthConfig.BASE_URL.concat(requestUrlConfig.url)).build();
            requestCall.execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    LogUtils.warn("网络请求出错", e);
                    httpCallBack.fail("网络异常，请稍后再试!");
                }

                @Override
                public void onResponse(String response, int id) {
                    LogUtils.debug("请求返回数据:" + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.optString("status");
                        // optString returns an empty string when status is missing, so such a
                        // reply counts as a failure rather than throwing. A missing message falls
                        // back to the default text.
                        if (status.equals(SccaAuthConfig.SUCCESS_STATUS)) {
                            httpCallBack.success(jsonObject);
                        } else {
                            httpCallBack.fail(jsonObject.optString("message", "其它错误"));
                        }
                    } catch (Exception e) {
                        LogUtils.warn("处理网络返回数据转换异常", e);
                        httpCallBack.fail("未知错误");
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.warn(e.getMessage(), e);
            httpCallBack.fail("网络请求失败，请稍后再试");
        }
    }
}
