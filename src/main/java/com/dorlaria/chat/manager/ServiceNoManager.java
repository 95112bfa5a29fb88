/*
 * Sends the public-number requests (menu query, menu action, app availability) and turns their
 * asynchronous answers into local effects. Each request goes out through BaseApp.sendRequest with
 * alternating key and value arguments. Each answer comes back as an EventBus event on the main
 * thread and is matched by its request id. Menu results are stored and announced to
 * ServiceMenuChangeListener objects, menu-action results are fed into VPIMClient's message flow,
 * and availability results go to CheckAppIsAvaiableListener objects. Both listener lists compare
 * entries by identity, ignore duplicate registrations and notify from the last registered to the
 * first.
 */
package com.dorlaria.chat.manager;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.beans.gen.MpSvrMsgHis;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServiceNoManager {
    /**
     * Notified after menus are saved. The registration check replaces it with a new list when it
     * is null or empty.
     */
    protected List<ServiceMenuChangeListener> serviceMenuChangeListenerList;
    private List<CheckAppIsAvaiableListener> checkAppIsAvaiableListener;

    public ServiceNoManager() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        serviceMenuChangeListenerList = new ArrayList<>();
        checkAppIsAvaiableListener = new ArrayList<>();
    }


    /**************************************公众号应用接口方法start**********************************************************/
    public void queryMenus(long appId, long userId) {
        // Sends nothing when either id is 0.
        if (appId != 0 && userId != 0) {
            BaseApp.sendRequest(RequestEntryPoint.REQ_PUBLICNOREQUEST_QUERYMENUS, new Object[]{
                    "userId", userId, "serviceId", appId
            });
        }
    }

    /**
     * With an Object parameter, each handler here receives every event posted to the default bus,
     * so all three filter by event class and by request id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQueryMenusEven(Object evenObject) {
        if (evenObject instanceof RequestCompleteEvent) {
            RequestCompleteEvent event = (RequestCompleteEvent) evenObject;
            if (event.what == RequestEntryPoint.REQ_PUBLICNOREQUEST_QUERYMENUS) {
                // An empty or null response map skips both the save and the notification. Menus
                // under "menus" are saved before listeners are told, so listeners run after the
                // save.
                HashMap<String, Object> result = (HashMap<String, Object>) event.response;
                if (result != null && result.size() > 0) {
                    List listMenu = (List) result.get("menus");
                    DbOperationUtils.saveServiceMenusByAppId(listMenu);
                    broadcastServiceMenuChange();
                }
            }
        } else if (evenObject instanceof RequestErrorEvent) {
            RequestErrorEvent event = (RequestErrorEvent) evenObject;
            if (event.what == RequestEntryPoint.REQ_PUBLICNOREQUEST_QUERYMENUS) {
                if (event != null && event.exception != null && event.exception instanceof NoConnectionError) {
                    // On failure only errMsg on the event object is filled: the no-network text
                    // for NoConnectionError, otherwise a default text when the server gave none.
                    // Nothing is shown to the user here.
                    event.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
                }

                if (event.errMsg == null || event.errMsg.trim().equals("")) {
                    event.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_error_allow_join_group);
                }

            }
        }
    }

    /**
     * Identity scan. A null or empty list is replaced by a new empty list and reported as
     * unregistered, so registration always has a list to add to.
     */
    private boolean isServiceMenuChangeListenerRegisted(Object listener) {
        if (serviceMenuChangeListenerList == null || serviceMenuChangeListenerList.size() == 0) {
            serviceMenuChangeListenerList = new ArrayList<>();
            return false;
        } else {
            Iterator iterator = this.serviceMenuChangeListenerList.iterator();

            ServiceMenuChangeListener aListener;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                aListener = (ServiceMenuChangeListener) iterator.next();
            } while (aListener != listener);

            return true;
        }
    }

    public void registerServiceMenuChangeListener(ServiceMenuChangeListener listener) {
        if (!this.isServiceMenuChangeListenerRegisted(listener)) {
            this.serviceMenuChangeListenerList.add(listener);
        }

    }

    /**
     * Removes the first element identical to listener. Registration prevents duplicates, so at
     * most one is present.
     */
    public void unregisterServiceMenuChangeListener(ServiceMenuChangeListener listener) {
        if (serviceMenuChangeListenerList != null && serviceMenuChangeListenerList.size() != 0) {
            for (int index = 0; index < this.serviceMenuChangeListenerList.size(); ++index) {
                ServiceMenuChangeListener temp = this.serviceMenuChangeListenerList.get(index);
                if (temp == listener) {
                    this.serviceMenuChangeListenerList.remove(index);
                    break;
                }
            }
        }

    }

    /**
     * Walks from the last index down to 0, so the most recently registered listener runs first. A
     * listener that removes itself during its callback does not cause another to be skipped.
     */
    public void broadcastServiceMenuChange() {
        int index = 0;

        if (serviceMenuChangeListenerList != null && serviceMenuChangeListenerList.size() > 0) {
            index = serviceMenuChangeListenerList.size() - 1;

            while (index >= 0) {
                serviceMenuChangeListenerList.get(index).onServiceMenuChange();

                --index;
            }
        }

    }

    public interface ServiceMenuChangeListener {
        void onServiceMenuChange();
    }

    /**
     * 发送公众号服务菜单响应
     */
    public void responseMenuAction(long menuId, long userId) {
        // Reports a tap on a service menu item; skipped when menuId or userId is 0.
        if (menuId != 0 && userId != 0) {
            BaseApp.sendRequest(RequestEntryPoint.REQ_PUBLICNOREQUEST_RESPONSEMENUACTION, new Object[]{
                    "userId", userId, "menuId", menuId
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResponseMenuActionEven(Object evenObject) {
        if (evenObject instanceof RequestCompleteEvent) {
            RequestCompleteEvent event = (RequestCompleteEvent) evenObject;
            if (event.what == RequestEntryPoint.REQ_PUBLICNOREQUEST_RESPONSEMENUACTION) {
                HashMap<String, Object> result = (HashMap<String, Object>) event.response;
                if (result != null && result.size() > 0) {
                    // An MpSvrMsgHis under "msg" is delivered as a one-element list through the
                    // push dispatcher. When the map is empty or null, or has no message, unread
                    // messages are synced instead.
                    MpSvrMsgHis msgHis = (MpSvrMsgHis) result.get("msg");
                    if (msgHis != null) {
                        List<MpSvrMsgHis> list = new ArrayList<>();
                        list.add(msgHis);
                        VPIMClient.getInstance().getPushMessageDispatcher().broadcastMessage(list);
                    } else {
                        VPIMClient.getInstance().syncUnreadMessage();
                    }
                } else {
                    VPIMClient.getInstance().syncUnreadMessage();
                }
            }
        } else if (evenObject instanceof RequestErrorEvent) {
            RequestErrorEvent event = (RequestErrorEvent) evenObject;
            if (event.what == RequestEntryPoint.REQ_PUBLICNOREQUEST_RESPONSEMENUACTION) {
                if (event != null && event.exception != null && event.exception instanceof NoConnectionError) {
                    event.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
                }

                // Unlike the other handlers, a failure here is always shown as a short toast,
                // using the default action-error text when errMsg is empty.
                if (event.errMsg == null || event.errMsg.trim().equals("")) {
                    event.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.msg_service_menu_action_error);
                    Toast.makeText(BaseApp.getInstance(), event.errMsg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(BaseApp.getInstance(), event.errMsg, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Returning true consumes the notification, so listeners registered earlier are not called.
     */
    public interface CheckAppIsAvaiableListener {
        boolean onCheckAppAvaiable(long appId, boolean avairable);
    }

    /**
     * Example: with A, B and C registered in that order, C is called first; if it returns true, B
     * and A are skipped, and if every call returns false, all three run.
     */
    public void broadcastAppAvaiableChange(long serviceId, boolean isAvaiable) {
        int index = 0;

        if (checkAppIsAvaiableListener != null && checkAppIsAvaiableListener.size() > 0) {
            index = checkAppIsAvaiableListener.size() - 1;

            while (index >= 0) {
                if (checkAppIsAvaiableListener.get(index).onCheckAppAvaiable(serviceId, isAvaiable)) {
                    break;
                }
                --index;
            }
        }

    }

    /**
     * Assumes the list created in the constructor is present.
     */
    private boolean isAppIsAvaiableListenerRegisted(Object listener) {
        Iterator iterator = this.checkAppIsAvaiableListener.iterator();
        while (iterator.hasNext()) {
            CheckAppIsAvaiableListener aListener = (CheckAppIsAvaiableListener) iterator.next();
            if (aListener == listener) {
                return true;
            }
        }
        return false;
    }

    public void registerAppIsAvaiableListener(CheckAppIsAvaiableListener onCheckAppIsAvaiableListener) {
        if (!isAppIsAvaiableListenerRegisted(onCheckAppIsAvaiableListener)) {
            checkAppIsAvaiableListener.add(onCheckAppIsAvaiableListener);
        }
    }

    /**
     * Removes the listener given to registerAppIsAvaiableListener, compared by identity.
     */
    public void unregisterAppIsAvaiableListener(CheckAppIsAvaiableListener listener) {
        for (int index = 0; index < this.checkAppIsAvaiableListener.size(); ++index) {
            CheckAppIsAvaiableListener aListener = checkAppIsAvaiableListener.get(index);
            if (aListener == listener) {
                checkAppIsAvaiableListener.remove(index);
                break;
            }
        }
    }

    /**
     * Sends fixed moduleType and osName values. Unlike the other senders, it does not skip zero
     * ids. The answer arrives in onEventAppIsAvaiable.
     */
    public void checkAppIsAvaiableWithListener(long userId, long serviceId) {
        BaseApp.sendRequest(RequestEntryPoint.REQ_PUBLICNOREQUEST_APPISAVAIABLE, new Object[]{
                "userId", userId, "appHisId", serviceId, "moduleType", "PUBLICNO", "osName", "ANDROID"
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAppIsAvaiable(Object eventObject) {
        if (eventObject instanceof RequestCompleteEvent) {
            RequestCompleteEvent event = (RequestCompleteEvent) eventObject;
            if (event.what == RequestEntryPoint.REQ_PUBLICNOREQUEST_APPISAVAIABLE) {
                HashMap<String, Object> result = (HashMap<String, Object>) event.response;
                if (result != null && result.size() > 0) {
                    // Listeners are told only when isAvaiable and appInfo are both present and the
                    // flag is "Y" or "N" in any letter case; other values are ignored. The appId
                    // passed on comes from appInfo, not from the serviceId that was sent.
                    String flag = (String) result.get("isAvaiable");
                    MpAppHisV appVersion = (MpAppHisV) result.get("appInfo");
                    if (!TextUtils.isEmpty(flag) && appVersion != null) {
                        if (flag.equalsIgnoreCase("N")) {
                            broadcastAppAvaiableChange(appVersion.appId, false);
                        } else if (flag.equalsIgnoreCase("Y")) {
                            broadcastAppAvaiableChange(appVersion.appId, true);
                        }
                    }
                }
            }
        } else if (eventObject instanceof RequestErrorEvent) {
            RequestErrorEvent event = (RequestErrorEvent) eventObject;
            // Failures only fill errMsg; availability listeners are not called.
            if (event.what == RequestEntryPoint.REQ_PUBLICNOREQUEST_APPISAVAIABLE) {
                if (event != null && event.exception != null && event.exception instanceof NoConnectionError) {
                    event.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
                }

                if (event.errMsg == null || event.errMsg.trim().length() == 0) {
                    event.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_error);
                }
            }
        }
    }

}
