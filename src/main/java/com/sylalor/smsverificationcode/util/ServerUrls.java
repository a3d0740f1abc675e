/*
 * Builds endpoint URLs from the server domain stored in the session preferences, on either the
 * main port or the alternate one. When no domain is stored, both builders send the user back to
 * login and return an empty string.
 */
package com.sylalor.smsverificationcode.util;

import android.content.Context;
import android.content.Intent;

import com.sylalor.smsverificationcode.data.SessionPreferences;
import com.sylalor.smsverificationcode.activity.LoginActivity;
import com.ixvanex.mes.core.util.ToastUtil;

public class ServerUrls {
    public static String scheme = "http://";
    public static String defaultHost = "";
    public static String port = "9180";
    public static String altPort = "9000";

    public static String buildUrl(Context context, String resourcePath) {
        String domain = SessionPreferences.getInstance(context).getServerDomain();

        // Callers receive "" here, so they must check for an empty URL before issuing a request.
        if (domain == null || "".equals(domain)) {
            ToastUtil.showToast("无效的服务器地址,请重新登录");
            Intent intent = LoginActivity.createIntent(context);
            context.startActivity(intent);
            return "";
        }

        return scheme + domain + ":" + port + "/" + resourcePath;
    }

    public static String buildAltUrl(Context context, String resourcePath) {

        String domain = SessionPreferences.getInstance(context).getServerDomain();

        if (domain == null || "".equals(domain)) {
            ToastUtil.showToast("无效的服务器地址,请重新登录");
            Intent intent = LoginActivity.createIntent(context);
            context.startActivity(intent);
            return "";
        }
        return scheme + domain + ":" + altPort + "/" + resourcePath;
    }
}
