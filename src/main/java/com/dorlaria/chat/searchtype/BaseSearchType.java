/*
 * Routes request completion and error events from the default EventBus to subclass methods chosen
 * by name. A subclass fills the two id-to-name maps in registerRequestHandler, which the
 * constructor runs before registering with the bus. Each event's what id is then looked up, and a
 * mapped name is invoked reflectively on the runtime class.
 */
package com.dorlaria.chat.searchtype;

import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.RequestErrorEvent;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseSearchType {

    /**
     * request complete listener. key is requestid, value is total back function
     */
    protected HashMap<Integer, String> requestCompleteListener = new HashMap<>();
    /**
     * 请求错误监听器
     */
    protected HashMap<Integer, String> requestErrorListener = new HashMap<>();

    /**
     * Runs from the base constructor before subclass field initializers or constructor bodies, so
     * an implementation must not rely on subclass fields.
     */
    protected abstract void registerRequestHandler();

    public BaseSearchType() {
        registerRequestHandler();
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object object) {

        // Subscribing to Object delivers every posted event here on the main thread; only the two
        // request event types are handled.
        if (object instanceof RequestCompleteEvent) {
            RequestCompleteEvent event = (RequestCompleteEvent) object;
            String functionName = requestCompleteListener.get(event.what);
            if (functionName == null) {
                return;
            }
            HashMap<String, Object> response = (HashMap<String, Object>) event.response;
            executeMethod(getClass(), functionName, response);
        } else if (object instanceof RequestErrorEvent) {
            RequestErrorEvent event = (RequestErrorEvent) object;
            String functionName = requestErrorListener.get(event.what);
            if (functionName != null) {
                try {
                    // The handler must be declared on the runtime class itself with one
                    // RequestErrorEvent parameter; lookup or invocation failures are only printed.
                    Method method = getClass().getDeclaredMethod(functionName, RequestErrorEvent.class);
                    if (method != null) {
                        method.invoke(this, event);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void executeMethod(Class clz, String name, HashMap<String, Object> response) {
        try {
            // Looks for a method declared on the runtime class that takes one HashMap; any failure
            // is printed, not rethrown.
            Method method = getClass().getDeclaredMethod(name, HashMap.class);
            if (method != null) {
                method.invoke(this, response);
            } else {
                executeMethod(clz.getSuperclass(), name, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
