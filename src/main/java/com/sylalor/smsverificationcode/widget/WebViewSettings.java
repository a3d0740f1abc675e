/*
 * Turns on JavaScript and DOM storage for the given settings, and makes UTF-8 the default text
 * encoding for pages that declare none.
 */
package com.sylalor.smsverificationcode.widget;

import android.content.Context;
import android.webkit.WebSettings;

/**
 * The WebView settings that the server's pages need.
 */
public class WebViewSettings {

    public static void config(Context context, WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
    }
}
