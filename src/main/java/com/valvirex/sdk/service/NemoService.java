package com.valvirex.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.valvirex.sdk.business.BusinessModule;

import vulture.module.VultureModuleContainer;
import vulture.module.audio.AudioModule;
import vulture.module.call.CallModule;
import vulture.module.network.NetworkChangeReceiver;
import vulture.module.network.NetworkModule;
import vulture.module.push.PushModule;

/**
 * The SDK's background service (answering IntentActions.Service.getNemoService): it holds the
 * modules (activity proxy, audio, network, push, business, call) in one container and gives its
 * clients the ServiceAIDLImpl binder over them. While it runs, connectivity changes reach the
 * network module.
 */
public class NemoService extends Service {
    private VultureModuleContainer container;
    private ServiceAIDLImpl binder;
    private final NetworkChangeReceiver networkReceiver = new NetworkChangeReceiver();

    @Override
    public void onCreate() {
        super.onCreate();
        container = new VultureModuleContainer();
        binder = new ServiceAIDLImpl(container);
        container.addModule(new ActivityProxyModule(binder));
        container.addModule(new AudioModule(this));
        container.addModule(new NetworkModule(this));
        container.addModule(new PushModule(this));
        container.addModule(new BusinessModule(this));
        container.addModule(new CallModule(this));
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(networkReceiver);
        container.destroyModules();
        super.onDestroy();
    }
}
