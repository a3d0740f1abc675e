/*
 * Broadcast receiver that shows a short toast with the network state from NetworkUtil for every
 * broadcast it receives.
 */
package com.ixvanex.mes.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvanex.mes.core.util.NetworkUtil;
import com.ixvanex.mes.core.util.ToastUtil;

public class NetworkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ToastUtil.showToast(NetworkUtil.getNetworkState(context)+"");

    }
}
