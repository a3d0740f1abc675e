/*
 * Copies text to the system clipboard as plain text with a fixed label and confirms the copy with
 * a toast.
 */
package com.sylalor.smsverificationcode.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.ixvanex.mes.core.util.ToastUtil;

public class ClipboardHelper {

	public static void copyText(Context context, String text){
		ClipboardManager clipboard = (ClipboardManager)
			context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("Label", text);
		clipboard.setPrimaryClip(clip);
		ToastUtil.showToast("已拷贝的粘贴板");
	}
}
