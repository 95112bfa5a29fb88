package com.dorlaria.sie;

import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's part that Robolectric leaves out: binding to a Service of the app's own manifest creates that service
 * in-process and hands its onBind binder to the connection, as Android does. Registered in robolectric.properties.
 */
@Implements(Instrumentation.class)
public class InProcessServices extends ShadowInstrumentation {

    private final Map<ComponentName, IBinder> bound = new HashMap<>();

    @Override
    protected ServiceConnectionDataWrapper getServiceConnectionDataWrapper(Intent intent) {
        ServiceConnectionDataWrapper registered = super.getServiceConnectionDataWrapper(intent);
        if (registered.binderForBindService != null)
            return registered;
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
            if (info == null)
                return registered;
            component = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        }
        if (!bound.containsKey(component)) {
            try {
                Class<? extends Service> clazz = Class.forName(component.getClassName()).asSubclass(Service.class);
                Service service = Robolectric.buildService(clazz, intent).create().get();
                bound.put(component, service.onBind(intent));
            } catch (ClassNotFoundException e) {
                return registered;
            }
        }
        return new ServiceConnectionDataWrapper(component, bound.get(component));
    }
}
