/*
 * Handles connectivity broadcasts by reading whether the network and Wi-Fi are connected. It
 * passes the network state to the DownloadManager singleton's current task and rebroadcasts both
 * flags with action "netWorkState". Static fields keep the time of the last handled event and the
 * last seen states across receiver instances. Repeat notifications within five seconds are dropped
 * unless a state changed.
 */
package com.syrerio.cntraveler.service.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.syrerio.cntraveler.service.download.DownloadManager;

/**
 *
 * @ClassName: NetBroadcastReceiver
 * @Description: 网络状态监测类
 */
@Deprecated
public class NetBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "haha--";

    /**
     * 0 means no event has been handled yet. The first broadcast is always forwarded, whatever its
     * action.
     */
    private static long newTime = 0;

    private static boolean lastNetState;
    private static boolean lastWifiState;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "onReceive: newTime===========" + newTime);

        if (newTime == 0) {
            newTime = System.currentTimeMillis();
            Log.i(TAG, "onReceive: 等于0--newTime===========" + newTime);
            sendReceive(context, intent);
        } else {
            Log.i(TAG, "onReceive: 不等于0--System.currentTimeMillis()===========" + System.currentTimeMillis());
            Log.i(TAG, "onReceive: 不等于0--newTime===========" + newTime);
            Log.i(TAG, "onReceive: 不等于0--差===========" + (System.currentTimeMillis() - newTime));

            // 5秒内的重复通知忽略
            if (System.currentTimeMillis() - newTime > 5000 || stateChanged(context)) {
                newTime = System.currentTimeMillis();
                Log.i(TAG, "onReceive: intent===========" + intent);
                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    sendReceive(context, intent);
                }
            }
        }
    }

    private void sendReceive(Context context, Intent intent) {
        boolean netWorkState = CntUtils.isNetworkConnected(context);

        boolean isWifiConn = CntUtils.isWifiNetWorkConnection(context);

        // The new states are stored before broadcasting, so stateChanged compares the next event
        // against them.
        lastNetState = netWorkState;
        lastWifiState = isWifiConn;

        Log.i(TAG, "onReceive: netWorkState====" + netWorkState);
        Log.i(TAG, "onReceive: isWifiConn====" + isWifiConn);
        Log.i(TAG, "onReceive: 当前时间====" + System.currentTimeMillis());

        DownloadManager downloadManager = DownloadManager.getInstance();
        downloadManager.setIsNetWorkConned(downloadManager.getDownloadTask(), netWorkState);


        Intent intent1 = new Intent();
        // Receivers read the booleans from the extras "netState" and "wifiState".
        intent1.setAction("netWorkState");
        //存一个netState
        intent1.putExtra("netState", netWorkState);
        intent1.putExtra("wifiState", isWifiConn);
        context.sendBroadcast(intent1);
    }

    private boolean stateChanged(Context context) {
        return CntUtils.isNetworkConnected(context) != lastNetState
                || CntUtils.isWifiNetWorkConnection(context) != lastWifiState;
    }

}
