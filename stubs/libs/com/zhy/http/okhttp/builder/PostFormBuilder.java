/*
 * Stand-in for okhttputils' form POST builder (see OkHttpUtils): collects the fields, headers and
 * address of one form POST.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Request;

public class PostFormBuilder {

    private final FormBody.Builder form = new FormBody.Builder();
    private Headers headers = new Headers.Builder().build();
    private String url;

    public PostFormBuilder addParams(String key, String value) {
        // A repeated key is sent twice here, unlike okhttputils, which keeps params in a map where
        // the last value wins.
        form.add(key, value);
        return this;
    }

    public PostFormBuilder params(Map<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            addParams(entry.getKey(), entry.getValue());
        }
        return this;
    }

    public PostFormBuilder headers(Map<String, String> headerMap) {
        headers = Headers.of(headerMap);
        return this;
    }

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(new Request.Builder().url(url).headers(headers).post(form.build()).build());
    }
}
