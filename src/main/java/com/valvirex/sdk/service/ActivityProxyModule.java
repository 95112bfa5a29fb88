package com.valvirex.sdk.service;

import android.os.Message;

import vulture.module.base.IAinemoModule;
import vulture.module.base.IModuleContainer;
import vulture.module.base.ModuleTag;

/**
 * The activity side as a module: what the other modules send to ACTIVITY_PROXY_MODULE goes on
 * to the service's clients (the SDK facade and the call screen) through their Messengers.
 */
public class ActivityProxyModule implements IAinemoModule {
    private final ServiceAIDLImpl binder;

    public ActivityProxyModule(ServiceAIDLImpl binder) {
        this.binder = binder;
    }

    @Override
    public ModuleTag getModuleTag() {
        return ModuleTag.ACTIVITY_PROXY_MODULE;
    }

    @Override
    public void onMessage(ModuleTag from, Message msg) {
        binder.sendMessage(msg);
    }

    @Override
    public void setContainer(IModuleContainer container) {
    }

    @Override
    public void destroy() {
    }
}
