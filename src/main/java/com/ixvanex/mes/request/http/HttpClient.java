/*
 * Sends asynchronous GET requests with OkHttp, shows a loading dialog while they run, and hands
 * results to a Callback on the main thread. get appends params as a query string and enqueues the
 * call; OkHttp's background-thread callbacks post both the dialog dismissal and the callback to
 * the main looper. Only one loading dialog is tracked, in a static field shared by every request,
 * so starting a new request replaces the dialog of the one before.
 */
package com.ixvanex.mes.request.http;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.ixvanex.mes.request.dialog.MessageDialogFragment;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

public class HttpClient {

    private static OkHttpClient client = new OkHttpClient();
    public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

    public static void get(FragmentManager fm, String url, Map<String, Object> params, Map<String, String> headers, final Callback callback) {
        // With a null fm no dialog is shown; the tag passed here is always null.
        showLoading(fm, null);
        Request.Builder builder = new Request.Builder();
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> item : headers.entrySet()) {
                builder.addHeader(item.getKey(), item.getValue());
            }
        }
        if (params != null && !params.isEmpty()) {
            Set<Map.Entry<String, Object>> entries = params.entrySet();
            // Builds "?k1=v1&k2=v2&" in the map's iteration order and then drops the last "&"; for
            // example {a=1, b=x} becomes "?a=1&b=x".
            StringBuilder sb = new StringBuilder("?");
            for (Map.Entry<String, Object> item : entries) {
                sb.append(item.getKey()  + "="+ item.getValue() + "&");
            }
            sb.deleteCharAt(sb.lastIndexOf("&"));
            url = url + sb.toString();
        }
        //打印URL
        Log.d(">>>>GET>>>>", url);
        builder.url(url).get();
        client.newCall(builder.build()).enqueue(new okhttp3.Callback() {
            // enqueue reports results off the main thread; this handler moves dialog and callback
            // work to the main looper.
            Handler handler = new Handler(Looper.getMainLooper());
            // The dialog is closed on the main thread too, where showLoading runs.
            Runnable dismiss = new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                }
            };
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(dismiss);
                // The dialog is dismissed even when there is no callback to notify.
                if (callback == null) return;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure("请求失败!请检查服务器是否正常。");
                    }
                });
            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                handler.post(dismiss);
                // The body is read here on the background thread, since string() does I/O and
                // consumes the body; the posted runnable only uses the text already read.
                final String body = response.body().string();
                if (callback == null) return;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A response outside the 2xx range reaches onFailure with a fixed message,
                        // and the body read above is not passed on.
                        if(response.isSuccessful()) {
                            callback.onSuccess(body);
                        } else {
                            callback.onFailure("服务器异常!");
                        }
                    }
                });
            }
        });
    }

    public interface Callback {
        void onFailure(String message);
        void onSuccess(String response);
    }

    /**
     * The dialog on screen, or null; shared by all requests.
     */
    static MessageDialogFragment loadingDialog;
    protected static void dismissLoading() {
        // getFragmentManager is null when the dialog is not attached, and then only the reference
        // is cleared.
        if(loadingDialog != null && loadingDialog.getFragmentManager() != null) {
            loadingDialog.dismissAllowingStateLoss();
        }
        loadingDialog = null;
    }

    protected static void showLoading(FragmentManager fm, String tag) {
        if(fm == null) return;
        // Any dialog from an earlier request is closed first, so at most one stays tracked.
        dismissLoading();
        loadingDialog = MessageDialogFragment.newInstance("正在加载数据...");
        try {
            loadingDialog.show(fm, tag);
        } catch (java.lang.IllegalStateException e) {
            loadingDialog = null;
        }
    }

}
