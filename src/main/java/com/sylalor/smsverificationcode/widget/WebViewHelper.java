/*
 * Static helpers for a WebView: a back check that refuses calls within 300 ms of the last accepted
 * one, and a teardown that stops, detaches and destroys the view.
 */
package com.sylalor.smsverificationcode.widget;

import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * webView 相关操作
 */

public class WebViewHelper {
    private static long prevGoBackTime;

    /**
     * 是否可以回退页面
     */
    public static boolean canGoBack(WebView webView) {
        long currentTimeMillis = System.currentTimeMillis();
        // Every call past this check moves the time, even when the WebView has no history.
        if(currentTimeMillis < prevGoBackTime + 300) return false;
        prevGoBackTime = currentTimeMillis;
        return webView.canGoBack();
    }

    /**
     * 释放webView所占的内存资源
     */

    public static void destroy(WebView webView) {
        webView.stopLoading();
        webView.removeAllViews();
        if(webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
    }

    private WebViewHelper() { }
}
