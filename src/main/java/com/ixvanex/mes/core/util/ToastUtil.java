/*
 * Shows a short toast through the application context that CoreApplication stores in onCreate.
 */
package com.ixvanex.mes.core.util;

import android.widget.Toast;

import com.ixvanex.mes.core.app.CoreApplication;

/**
 * 显示Toast消息工具类
 */

public class ToastUtil {

    public static void showToast(String msg) {
        Toast.makeText(CoreApplication.context, msg, Toast.LENGTH_SHORT).show();

    }

}
