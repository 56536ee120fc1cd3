/*
 * Keeps a single manager that, once given a context and registered, listens for connectivity
 * broadcasts. For each one it posts a NetworkChangeEvent on the default EventBus saying whether an
 * active network is available. init must run before register or unregister, because both use the
 * stored context. unregister clears the receiver, so a later register creates a new one.
 */
package com.garrora.utils.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garrora.eventbus.events.NetworkChangeEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 监听网络变化, 并通过事件总线发送 NetworkChangeEvent
 */

public class NetWorkManager {

    private Context context;
    private boolean registered = false;

    private NetWorkChangeReceiver receiver;

    public static NetWorkManager getInstance() {
        return InstanceHolder.instance;
    }

    public void init(Context context) {
        // Stores the application context rather than the one passed in, so the receiver is
        // registered against the application.
        this.context = context.getApplicationContext();
    }

    public void unregister() {
        if (receiver != null && registered) {
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            receiver = null;
        }
    }

    public void register() {
        // Returns early while a receiver exists, so repeated calls don't register a second one.
        if (receiver != null) return;
        receiver = new NetWorkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(receiver, filter);
        registered = true;
    }

    public class NetWorkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                // Posts false both when there is no active network (null info) and when the active
                // one is not available.
                EventBus.getDefault().post(new NetworkChangeEvent(info != null && info.isAvailable()));
            }
        }
    }

    private static class InstanceHolder {
        /**
         * Created when getInstance first touches the holder class; JVM class initialization makes
         * this happen only once.
         */
        private static NetWorkManager instance = new NetWorkManager();
    }
}
