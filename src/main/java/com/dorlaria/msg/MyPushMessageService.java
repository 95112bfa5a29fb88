/*
 * Receives callbacks from the push SDK through GTIntentService. Transmitted payloads are decoded,
 * logged and passed to onMessage, which calls VPIMClient's push message dispatcher. A new client
 * id is saved locally and, when a user is logged in, reported to the server. The other callbacks
 * do nothing.
 */
package com.dorlaria.msg;

import android.content.Context;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.dorlaria.app.BaseApp;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.manager.UserRequestManager;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.LogUtils;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.utils.StringUtils;

public class MyPushMessageService extends GTIntentService {
    /**
     * Preference key that stores the latest non-empty client id.
     */
    public static final String PUSH_CLIENT_ID = "pushClientId";

    public MyPushMessageService() {

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();
        // new String(byte[]) uses the platform default charset. A null payload is logged as "" and
        // is not dispatched.
        String data = payload == null ? "" : new String(payload);

        LogUtils.e("tag", "---getuiPush:" + data + "");

        if (payload != null) {
            onMessage(context, new String(payload));
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        LogUtils.e("tag", "-----------------------------------clientId:" + clientid + "-----------------------------------");
        if (!StringUtils.isNullOrEmpty(clientid)) {
            SharedPreferencesUtils.setString(PUSH_CLIENT_ID, clientid);
        }
        // The id is saved even when no user is logged in, so it is kept for later; reporting
        // happens only for a current user.
        if (BaseApp.getInstance().getCurrentUser() != null) {
            // 已登录时把推送通道id上报给服务端
            if (!StringUtils.isNullOrEmpty(clientid)) {
                long userId = BaseApp.getCurrentUserId();
                // When UserRequestManager is enabled, the report also needs its login state to be
                // true; when it is disabled, a current user is enough.
                if (UserRequestManager.getInstance().getEnable()) {
                    if (UserRequestManager.getInstance().getLoginState()) {
                        // Arguments are alternating key/value pairs: "userId" then
                        // "pushChannelId".
                        BaseApp.sendRequest(RequestEntryPoint.REQ_MSGREQUEST_UPDATEPUSHCHANNELID, new Object[]{"userId", userId, "pushChannelId", clientid});
                    }
                } else {
                    BaseApp.sendRequest(RequestEntryPoint.REQ_MSGREQUEST_UPDATEPUSHCHANNELID, new Object[]{"userId", userId, "pushChannelId", clientid});
                }
            }
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {


    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    private void onMessage(Context context, String data) {
        VPIMClient.getInstance().getPushMessageDispatcher().onReceiveMessage(null);
    }

}
