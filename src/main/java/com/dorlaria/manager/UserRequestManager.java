/*
 * Holds outgoing Volley requests in a queue until they may be sent, then hands them one by one to
 * the app's HTTP manager. One shared instance comes from getInstance. addRequest sends a
 * filter-list URL at once; any other request is queued, and the queue is flushed straight away
 * only when loginState is true. setLoginState(false) clears isFilter and schedules a flush 90
 * seconds later on the main thread. requestQueue sets isFilter, which then blocks that delayed
 * flush until the next logout resets it.
 */
package com.dorlaria.manager;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.dorlaria.app.BaseApp;
import com.dorlaria.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class UserRequestManager {

    /**
     * Declared volatile so the double-checked locking in getInstance sees a fully built instance
     * when another thread created it.
     */
    private static volatile UserRequestManager userRequestManager;

    private boolean loginState = false;

    private boolean isEnbale = false;

    /**
     * Set true by requestQueue and left true after it returns; only setLoginState(false), or the
     * filter-list path in addRequest, sets it back to false.
     */
    private boolean isFilter = false;

    //请求队列
    private List<Request> requestListQueue = new ArrayList<>();

    //清空队列的url
    private List<String> filterUrl = new ArrayList<>();

    //登录接口
    private List<String> loginUrl = new ArrayList<>();

    private Handler  handler = new Handler(Looper.getMainLooper());

    /**
     * Runs once per post; removing its own callbacks also drops any other delayed post of it still
     * pending, such as one from a second logout within 90 seconds.
     */
    private Runnable atuoRequestRunnable = new Runnable() {
        @Override
        public void run() {
            //未过滤且未登录时，发送队列中的请求
            if (!isFilter && !getLoginState()) {
                requestQueue();
            }
            if (handler != null) {
                handler.removeCallbacks(this);
            }
        }
    };

    public UserRequestManager() {
        initLoginUrl();
        initReuestUrl();
    }

    public static UserRequestManager getInstance() {
        // The outer null test skips the lock once the instance exists; the inner test stops two
        // threads that both saw null from each building an instance.
        if (userRequestManager == null) {
            synchronized (UserRequestManager.class) {
                if (userRequestManager == null) {
                    userRequestManager = new UserRequestManager();
                }
            }
        }
        return userRequestManager;
    }

    public boolean getEnable() {
        return isEnbale;
    }

    public void setEnable(boolean state) {
        isEnbale = state;
    }

    public boolean getLoginState() {
        return loginState;
    }

    /*
    * 设置登录状态；为false时重置过滤标识，并在90秒后尝试发送队列中的请求
    * */
    public void setLoginState(boolean state) {
        loginState = state;
        if(handler==null){
            handler = new Handler(Looper.getMainLooper());
        }
        if (!loginState){
            isFilter = false;
            if (atuoRequestRunnable != null) {
                // 90 * 1000 = 90000 ms; posting again while a post is pending adds a second run
                // rather than replacing the first.
                handler.postDelayed(atuoRequestRunnable, 90 * 1000);
            }
        }
    }

    public boolean getIsFilter() {
        return isFilter;
    }

    /**
     * 添加请求：过滤列表中的请求直接发送，其他请求按登录状态发送或加入队列
     *
     * @param request
     */
    public void addRequest(Request request) {
        if (request == null) {
            return;
        }

        // Filter-list URLs bypass the queue and go out directly; isFilter is raised during the add
        // and then set to the current loginState.
        if (checkFliterUrl(request.getUrl())) { //是否在过滤列表
            isFilter = true;
            BaseApp.getInstance().getHttpManager().add(request);  //添加到请求队列
            isFilter = getLoginState();
            return;
        } else {  //直接添加到队列
            // When logged in, the new request goes behind any waiting ones and the whole queue is
            // flushed, so sending order matches arrival order.
            if (loginState) {
                requestListQueue.add(request);
                requestQueue();
                return;
            } else {
                if (requestListQueue == null) {
                    requestListQueue = new ArrayList<>();
                }
                requestListQueue.add(request);
            }
        }
    }

    //检查请求是否过滤掉
    private boolean checkFliterUrl(String url) {
        // initReuestUrl leaves this list empty, in which case every URL returns false here.
        if (filterUrl == null || filterUrl.size() == 0 || StringUtils.isNullOrEmpty(url)) {
            return false;
        }

        for (int i = 0; i < filterUrl.size(); i++) {
            if (url.contains(filterUrl.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 从队列取出接口发送请求
     */
    public synchronized void requestQueue() {
        // Synchronized so two flushes cannot interleave. pos stays 0: each pass sends the head and
        // removes it, so a queue of A, B, C goes out as A, B, C and the method returns once the
        // size is 0, with isFilter still true. The loop also ends early if isFilter is set false
        // meanwhile.
        isFilter = true;
        if (requestListQueue != null
                && requestListQueue.size() >= 0) {
            int pos = 0;
            while (isFilter) {
                if (requestListQueue.size() > pos) {
                    Request request = requestListQueue.get(pos);
                    BaseApp.getInstance().getHttpManager().add(request);
                    requestListQueue.remove(pos);
                } else {
                    return;
                }
            }
        }
    }

    public void initReuestUrl() {
        if (filterUrl == null) {
            filterUrl = new ArrayList<>();
        } else {
            filterUrl.clear();
        }
    }

    public void initLoginUrl() {
        if (loginUrl == null) {
            loginUrl = new ArrayList<>();
        } else {
            loginUrl.clear();
        }
        loginUrl.add("com.dorlaria.login.svr.login.login.ext");
    }

    /**
     * Matching is by substring, so any URL that contains a stored login key makes this return
     * true.
     */
    public boolean checkLoginUrl(String url) {
        if (loginUrl == null || loginUrl.size() == 0 || StringUtils.isNullOrEmpty(url)) {
            return false;
        }

        for (int i = 0; i < loginUrl.size(); i++) {
            if (url.contains(loginUrl.get(i))) {
                return true;
            }
        }
        return false;
    }

    //发送队列中等待的请求
    public void notifyReleaseQueue() {
        requestQueue();
    }
}
