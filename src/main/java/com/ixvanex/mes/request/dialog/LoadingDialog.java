package com.ixvanex.mes.request.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;

/**
 * 负责管理PD.
 *
 */
public class LoadingDialog extends ProgressDialog {

    /**
     * 显示指定消息 Progress Dialog.
     * 创建一个的 ProgressDialog 用来展示加载界面
     * @param consMessage 字符串资源 ID.
     * @return ProgressDialog.
     */
    public static Dialog createDialog(Context context, int consMessage){
        return createDialog(context, context.getResources().getString(consMessage));
    }

    /**
     * 显示指定消息 Progress Dialog.
     * 创建一个的 ProgressDialog 用来展示加载界面
     * @param szMessage String.
     * @return ProgressDialog.
     */
    public static Dialog createDialog(Context context, CharSequence szMessage){
        ProgressDialog _dialog;

        // Version 14 and above gets the Holo light themed subclass; older versions get a plain
        // ProgressDialog.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            _dialog = new LoadingDialog(context, szMessage);
        }else{// 版本兼容
            _dialog = new ProgressDialog(context);
            // Only the plain dialog of older versions gets the forced inverse background.
            _dialog.setInverseBackgroundForced(true);
        }

        // Set here for both branches, since the constructor ignores its message argument.
        _dialog.setMessage(szMessage);
        _dialog.setIndeterminate(true); //设置为不确定的进度条
        _dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); //显示转圈圈的样式
        return _dialog;
    }

    @TargetApi(11)
    private LoadingDialog(Context context, CharSequence message) {
        super(context, ProgressDialog.THEME_HOLO_LIGHT);
    }
}
