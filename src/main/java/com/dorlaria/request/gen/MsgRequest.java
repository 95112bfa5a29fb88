package com.dorlaria.request.gen;

import com.android.volley.NoConnectionError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.beans.gen.MpGroupMsgHis;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.beans.gen.MpSvrMsgHis;
import com.dorlaria.beans.gen.MpUserBaseIinfo;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.RequestUtils;
import com.dorlaria.request.UrlConstants;
import com.dorlaria.utils.NetworkUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message endpoints: sending, syncing, revoking, forwarding, read flags, timers and validate
 * codes. Each posts its parameter map as the JSON body and reports through a RequestCompleteEvent
 * or a RequestErrorEvent on the default EventBus, tagged with what and requestFlag.
 */
public class MsgRequest {

    private static void noNetWorkError(int what, Object requestFlag) {
        RequestErrorEvent errorEvent = new RequestErrorEvent();
        errorEvent.what = what;
        errorEvent.errMsg = "no network!";
        errorEvent.exception = new NoConnectionError();
        errorEvent.requestFlag = requestFlag;
        EventBus.getDefault().post(errorEvent);
    }

    /**
     * Posts param to MP_HOST + path and returns the reply, or null when offline or on failure
     * (an error event is posted then).
     */
    private static JSONObject post(int what, Object requestFlag, String path, HashMap<String, Object> param) throws JSONException {
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            noNetWorkError(what, requestFlag);
            return null;
        }
        String url = UrlConstants.MP_HOST + path;
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        JSONObject body = param == null ? new JSONObject() : new JSONObject(gson.toJson(param));
        try {
            return RequestUtils.syncRest(url, body);
        } catch (Exception e) {
            e.printStackTrace();
            RequestUtils.handleException4Request(what, requestFlag, param, e);
            return null;
        }
    }

    /**
     * Copies every non-null key of the reply into the event's map as it is (String, number,
     * JSONObject or JSONArray).
     */
    private static void afterRequest(int what, Object requestFlag, JSONObject response) throws JSONException {
        RequestCompleteEvent<HashMap<String, Object>> event = new RequestCompleteEvent<HashMap<String, Object>>();
        event.what = what;
        event.requestFlag = requestFlag;
        HashMap<String, Object> data = new HashMap<String, Object>();
        event.response = data;
        Iterator<String> keys = response.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!response.isNull(key)) {
                data.put(key, response.get(key));
            }
        }
        EventBus.getDefault().post(event);
    }

    private static void putString(JSONObject response, HashMap<String, Object> data, String key) throws JSONException {
        if (response.has(key) && !response.isNull(key)) {
            data.put(key, response.getString(key));
        }
    }

    private static void putList(Gson gson, JSONObject response, HashMap<String, Object> data, String key, Type type) throws JSONException {
        if (response.has(key) && !response.isNull(key)) {
            data.put(key, gson.fromJson(response.getJSONArray(key).toString(), type));
        }
    }

    public static void revokeMessage(int what, Object requestFlag, HashMap<String, Object> param) throws JSONException {
        JSONObject response = post(what, requestFlag, "com.dorlaria.msg.smartpush.revokeMessage.biz.ext", param);
        if (response != null) {
            // "msg" stays a JSONObject: the subscriber converts it by its moduleType.
            afterRequest(what, requestFlag, response);
        }
    }

    public static void sendValidateCodeToAccount(int what, Object requestFlag, HashMap<String, Object> param) throws JSONException {
        JSONObject response = post(what, requestFlag, "com.rfg.sms.message.sendValidateCodeToAccount.biz.ext", param);
        if (response != null) {
            afterRequest(what, requestFlag, response);
        }
    }

    /**
     * 同步未读消息: 单聊、群聊、服务号、工作圈消息, 以及发送者信息、群组和服务号
     */
    public static void queryMobileUnReadMessage(int what, Object requestFlag, HashMap<String, Object> param) throws JSONException {
        JSONObject response = post(what, requestFlag, "com.dorlaria.msg.smartpush.queryMobileUnReadMessage.biz.ext", param);
        if (response != null) {
            afterRequestqueryMobileUnReadMessage(what, requestFlag, response);
        }
    }

    private static void afterRequestqueryMobileUnReadMessage(int what, Object requestFlag, JSONObject response) throws JSONException {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        RequestCompleteEvent<HashMap<String, Object>> event = new RequestCompleteEvent<HashMap<String, Object>>();
        event.what = what;
        event.requestFlag = requestFlag;
        HashMap<String, Object> data = new HashMap<String, Object>();
        event.response = data;

        putString(response, data, "errCode");
        putString(response, data, "errMsg");
        putString(response, data, "hasMore");
        putList(gson, response, data, "singleMsg", new TypeToken<List<MpMsgHis>>() {}.getType());
        putList(gson, response, data, "groupMsg", new TypeToken<List<MpGroupMsgHis>>() {}.getType());
        putList(gson, response, data, "svrMsg", new TypeToken<List<MpSvrMsgHis>>() {}.getType());
        putList(gson, response, data, "circleMsg", new TypeToken<List<MpCircleMsgHis>>() {}.getType());
        putList(gson, response, data, "userInfo", new TypeToken<List<MpUserBaseIinfo>>() {}.getType());
        putList(gson, response, data, "groups", new TypeToken<List<MpGroups>>() {}.getType());
        putList(gson, response, data, "publicNos", new TypeToken<List<MpAppHisV>>() {}.getType());

        EventBus.getDefault().post(event);
    }

    public static void syncUnReadMessage(int what, Object requestFlag, HashMap<String, Object> param) throws JSONException {
        JSONObject response = post(what, requestFlag, "com.dorlaria.msg.smartpush.syncUnReadMessage.biz.ext", param);
        if (response != null) {
            afterRequest(what, requestFlag, response);
        }
    }

    public static void sendSingleChat(int what, Object requestFlag, HashMap<String, Object> param) throws JSONException {
        JSONObject response = post(what, requestFlag, "com.dorlaria.msg.smartpush.sendSingleChat.biz.ext", param);
        if (response != null) {
            afterRequest(what, requestFlag, response);
        }
    }

    public static void sendGroupChat(int what, Object requestFlag, HashMap<String, Object> param) throws JSONException {
        JSONObject response = post(what, requestFlag, "com.dorlaria.msg.smartpush.sendGroupChat.biz.ext", param);
        if (response != null) {
            afterRequest(what, requestFlag, response);
        }
    }

    public static void workcirclePublish(int what, Object requestFlag, HashMap<String, Object> param) throws JSONException {
        JSONObject response = post(what, requestFlag, "com.dorlaria.chat.chat.workcirclePublish.biz.ext", param);
        if (response != null) {
            afterRequest(what, requestFlag, response);
        }
    }

    public static void queryMobileUnreadMsg(int what, Object requestFlag, HashMap<String, Object> param) throws JSONException {
        JSONObject response = post(what, requestFlag, "com.dorlaria.msg.smartpush.queryMobileUnreadMsg.biz.ext", param);
        if (response != null) {
            afterRequest(what, requestFlag, response);
        }
    }

    public static void queryUnreadMsg(int what, Object requestFlag, HashMap<String, Object> param) throws JSONException {
        JSONObject response = post(what, requestFlag, "com.dorlaria.msg.smartpush.queryUnreadMsg.biz.ext", param);
        if (response != null) {
            afterRequest(what, requestFlag, response);
        }
    }

    public static void queryPCUnreadMsg(int what, Object requestFlag, HashMap<String, Object> param) throws JSONException {
        JSONObject response = post(what, requestFlag, "com.dorlaria.msg.smartpush.queryPCUnreadMsg.biz.ext", param);
        if (response != null) {
            afterRequest(what, requestFlag, response);
        }
    }

    public static void sendSmsValidateCode(int what, Object requestFlag, HashMap<String, Object> param) throws JSONException {
        JSONObject response = post(what, requestFlag, "com.rfg.sms.message.sendSmsValidateCode.biz.ext", param);
        if (response != null) {
            afterRequest(what, requestFlag, response);
        }
    }

    public static void createMsgTimer(int what, Object requestFlag, HashMap<String, Object> param) throws JSONException {
        JSONObject response = post(what, requestFlag, "com.dorlaria.msg.timer.createMsgTimer.biz.ext", param);
        if (response != null) {
            afterRequest(what, requestFlag, response);
        }
    }

    public static void deleteMsgTimer(int what, Object requestFlag, HashMap<String, Object> param) throws JSONException {
        JSONObject response = post(what, requestFlag, "com.dorlaria.msg.timer.deleteMsgTimer.biz.ext", param);
        if (response != null) {
            afterRequest(what, requestFlag, response);
        }
    }

    public static void queryMsgTimer(int what, Object requestFlag, HashMap<String, Object> param) throws JSONException {
        JSONObject response = post(what, requestFlag, "com.dorlaria.msg.timer.queryMsgTimer.biz.ext", param);
        if (response != null) {
            afterRequest(what, requestFlag, response);
        }
    }

    public static void startMsgTimer(int what, Object requestFlag, HashMap<String, Object> param) throws JSONException {
        JSONObject response = post(what, requestFlag, "com.dorlaria.msg.timer.startMsgTimer.biz.ext", param);
        if (response != null) {
            afterRequest(what, requestFlag, response);
        }
    }

    public static void stopMsgTimer(int what, Object requestFlag, HashMap<String, Object> param) throws JSONException {
        JSONObject response = post(what, requestFlag, "com.dorlaria.msg.timer.stopMsgTimer.biz.ext", param);
        if (response != null) {
            afterRequest(what, requestFlag, response);
        }
    }

    public static void updateMsgTimer(int what, Object requestFlag, HashMap<String, Object> param) throws JSONException {
        JSONObject response = post(what, requestFlag, "com.dorlaria.msg.timer.updateMsgTimer.biz.ext", param);
        if (response != null) {
            afterRequest(what, requestFlag, response);
        }
    }

    public static void fowardMsg(int what, Object requestFlag, HashMap<String, Object> param) throws JSONException {
        JSONObject response = post(what, requestFlag, "com.dorlaria.msg.smartpush.fowardMsg.biz.ext", param);
        if (response != null) {
            afterRequest(what, requestFlag, response);
        }
    }

    public static void addPatter(int what, Object requestFlag, HashMap<String, Object> param) throws JSONException {
        JSONObject response = post(what, requestFlag, "com.dorlaria.msg.pattern.addPatter.biz.ext", param);
        if (response != null) {
            afterRequest(what, requestFlag, response);
        }
    }

    public static void deletePattern(int what, Object requestFlag, HashMap<String, Object> param) throws JSONException {
        JSONObject response = post(what, requestFlag, "com.dorlaria.msg.pattern.deletePattern.biz.ext", param);
        if (response != null) {
            afterRequest(what, requestFlag, response);
        }
    }

    public static void sendGroupChatSmart(int what, Object requestFlag, HashMap<String, Object> param) throws JSONException {
        JSONObject response = post(what, requestFlag, "com.dorlaria.msg.smartpush.sendGroupChatSmart.biz.ext", param);
        if (response != null) {
            afterRequest(what, requestFlag, response);
        }
    }

    public static void sendSingleChatSmart(int what, Object requestFlag, HashMap<String, Object> param) throws JSONException {
        JSONObject response = post(what, requestFlag, "com.dorlaria.msg.smartpush.sendSingleChatSmart.biz.ext", param);
        if (response != null) {
            afterRequest(what, requestFlag, response);
        }
    }

    public static void queryReadedMsgUsers(int what, Object requestFlag, HashMap<String, Object> param) throws JSONException {
        JSONObject response = post(what, requestFlag, "com.dorlaria.msg.smartpush.queryReadedMsgUsers.biz.ext", param);
        if (response != null) {
            afterRequest(what, requestFlag, response);
        }
    }

    public static void queryUnreadMsgUsers(int what, Object requestFlag, HashMap<String, Object> param) throws JSONException {
        JSONObject response = post(what, requestFlag, "com.dorlaria.msg.smartpush.queryUnreadMsgUsers.biz.ext", param);
        if (response != null) {
            afterRequest(what, requestFlag, response);
        }
    }

    public static void countOfMsgReceiver(int what, Object requestFlag, HashMap<String, Object> param) throws JSONException {
        JSONObject response = post(what, requestFlag, "com.dorlaria.msg.smartpush.countOfMsgReceiver.biz.ext", param);
        if (response != null) {
            afterRequest(what, requestFlag, response);
        }
    }

    public static void sendReadMsgFlag(int what, Object requestFlag, HashMap<String, Object> param) throws JSONException {
        JSONObject response = post(what, requestFlag, "com.dorlaria.msg.smartpush.sendReadMsgFlag.biz.ext", param);
        if (response != null) {
            afterRequest(what, requestFlag, response);
        }
    }

    public static void repealTopic(int what, Object requestFlag, HashMap<String, Object> param) throws JSONException {
        JSONObject response = post(what, requestFlag, "com.dorlaria.msg.smartpush.repealTopic.biz.ext", param);
        if (response != null) {
            afterRequest(what, requestFlag, response);
        }
    }

    public static void updatePushChannelId(int what, Object requestFlag, HashMap<String, Object> param) throws JSONException {
        JSONObject response = post(what, requestFlag, "com.dorlaria.sysmgr.user.updatePushChannelId.biz.ext", param);
        if (response != null) {
            afterRequest(what, requestFlag, response);
        }
    }

    public static void setReadFlag(int what, Object requestFlag, HashMap<String, Object> param) throws JSONException {
        JSONObject response = post(what, requestFlag, "com.dorlaria.msg.smartpush.setReadFlag.biz.ext", param);
        if (response != null) {
            afterRequest(what, requestFlag, response);
        }
    }

    public static void forwardMsg(int what, Object requestFlag, HashMap<String, Object> param) throws JSONException {
        JSONObject response = post(what, requestFlag, "com.dorlaria.msg.smartpush.forwardMsg.biz.ext", param);
        if (response != null) {
            afterRequest(what, requestFlag, response);
        }
    }
}
