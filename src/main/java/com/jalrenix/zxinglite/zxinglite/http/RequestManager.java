package com.jalrenix.zxinglite.zxinglite.http;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends requests with one shared OkHttpClient and hands the parsed reply to a ReqCallBack on the
 * main thread.
 */
public class RequestManager {

    /** GET with the params as query parameters. */
    public static final int TYPE_GET = 0;

    private static volatile RequestManager instance;

    private final OkHttpClient okHttpClient = new OkHttpClient();
    private final Handler handler;

    private RequestManager(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public static RequestManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public <T> void requestAsyn(String actionUrl, int requestType, HashMap<String, String> paramsMap,
                                final ReqCallBack<T> callBack) {
        HttpUrl url = HttpUrl.parse(actionUrl);
        if (requestType != TYPE_GET || url == null) {
            failedCallBack("unsupported request: " + requestType + " " + actionUrl, callBack);
            return;
        }
        HttpUrl.Builder builder = url.newBuilder();
        for (Map.Entry<String, String> param : paramsMap.entrySet()) {
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        Request request = new Request.Builder().url(builder.build()).get().build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failedCallBack(e.toString(), callBack);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        failedCallBack("HTTP " + response.code(), callBack);
                        return;
                    }
                    String body = response.body().string();
                    T result = ReqJsonUtils.parseHttpResult(
                            ReqClassUtils.getCallbackGenericType(callBack.getClass()), body);
                    successCallBack(result, callBack);
                } catch (RuntimeException e) {
                    failedCallBack(e.toString(), callBack);
                } finally {
                    response.close();
                }
            }
        });
    }

    private <T> void successCallBack(final T result, final ReqCallBack<T> callBack) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onReqSuccess(result);
            }
        });
    }

    private <T> void failedCallBack(final String errorMsg, final ReqCallBack<T> callBack) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onReqFailed(errorMsg);
            }
        });
    }
}
