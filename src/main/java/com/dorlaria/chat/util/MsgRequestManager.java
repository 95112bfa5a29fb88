/*
 * Sends outgoing chat messages to the server and turns each outcome into a saved send state plus a
 * MsgCallBackEvent posted on the EventBus. sendMessage is the entry point: it queues the message
 * for a DB write, then picks one of four senders by moduleType. Each sender checks its input and
 * the network, serializes the message with Gson into a JSON body and handles the asynchronous
 * reply, reporting through saveMsgState and notifyMsgCallBack. Revoke, read-flag and forward
 * requests go through BaseApp.sendRequest instead; their results come back as RequestCompleteEvent
 * or RequestErrorEvent to the @Subscribe handlers, which pick out their own request id. Shares
 * build a message bean and reuse sendMessage.
 */
package com.dorlaria.chat.util;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.ShareBean;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.beans.gen.MpDepartments;
import com.dorlaria.beans.gen.MpGroupMsgHis;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.beans.gen.MpSvrMsgHis;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.chat.bean.MsgCallBackEvent;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.contact.beans.SelectedModel;
import com.dorlaria.db.DBHandlerQueue;
import com.dorlaria.db.DBSyncHandler;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.RequestUtils;
import com.dorlaria.request.UrlConstants;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.LogUtils;
import com.dorlaria.utils.NetworkUtils;
import com.dorlaria.utils.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgRequestManager {

    public MsgRequestManager() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * A null message or an empty moduleType returns with no callback at all. An unrecognised
     * moduleType still updates the conversation date but is neither queued nor sent, so the caller
     * gets no event.
     */
    public void sendMessage(final AbstractMsgHis his, long userId, String msgType) {
        if (his != null && !TextUtils.isEmpty(his.moduleType)) {
            // Work-circle posts are not part of a conversation, so only the other module types
            // move their conversation's date.
            if (!his.moduleType.equals("WORKCIRCLE")) {
                VPIMClient.getInstance().updateConversionDate(his);
            }
            // 8: DB sync operation code for the pending message
            if (his.moduleType.equals("SINGLE")) {
                // The message is queued for a create-or-update with whatever sendState the caller
                // gave it, before the network request starts; the sender later overwrites that
                // state through saveMsgState.
                DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, his);
                sendSingleMsg((MpMsgHis) his, userId, msgType);
            } else if (his.moduleType.equals("GROUP")) {
                DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, his);
                sendGroupMsg((MpGroupMsgHis) his, userId, msgType);
            } else if (his.moduleType.equals("PUBLICNO")) {
                DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, his);
                // For public-account messages the bean's toId is passed on as the serviceId the
                // server expects.
                sendPublicNoMsg((MpSvrMsgHis) his, userId, his.toId, msgType);
            } else if (his.moduleType.equals("WORKCIRCLE")) {
                DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, his);
                sendWorkcirclePublishMsg((MpCircleMsgHis) his, userId, msgType);
            }
        }
    }


    /**
     * userId 0 or a null message is treated as a bad call and reported as an "E" callback. The
     * result is asynchronous: this method returns once the request is queued, and the callback is
     * posted later from a listener.
     */
    public void sendSingleMsg(final MpMsgHis his, long userId, String msgType) {
        if (his != null && userId != 0) {
            // With no network the message is marked ERROR and the failure is reported at once, so
            // no request is ever queued.
            if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
                saveMsgState(his, "ERROR");
                notifyMsgCallBack("E", msgType, "no network!", his);
                return;
            }
            String requestStr = UrlConstants.MP_HOST + "com.dorlaria.msg.smartpush.sendSingleChat.biz.ext";
            // The date pattern must match the one used to parse the reply, since the returned bean
            // is decoded with the same format.
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            JSONObject jsonObject = new JSONObject();
            try {
                // Parsing the Gson output back into a JSONObject nests the message as a JSON
                // object under "msg" instead of as an escaped string.
                jsonObject.put("msg", new JSONObject(gson.toJson(his)));
                jsonObject.put("userId", userId);
                jsonObject.put("clientType", "MOBILE");

                // RequestUtils.rest takes a success and an error listener; exactly one of them
                // produces the final state and callback for this message.
                RequestUtils.rest(requestStr, jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A reply without "msg", or with "msg" set to JSON null, counts as a
                        // failure and the local bean, not a server copy, is marked ERROR.
                        if (!response.has("msg") || response.isNull("msg")) {
                            saveMsgState(his, "ERROR");
                            notifyMsgCallBack("E", msgType, response == null ? "" : response.toString(), his);
                            return;
                        }
                        MpMsgHis newHis = null;
                        try {
                            if (response.get("msg") != null) {
                                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                                // On success the bean decoded from the reply replaces the local
                                // one, so the callback and the saved row carry the server's ids
                                // and fields.
                                newHis = gson.fromJson(response.getJSONObject("msg").toString(), MpMsgHis.class);
                                if (newHis != null) {
                                    // The sender's own message is marked read so it does not show
                                    // up as unread.
                                    newHis.isRead = "Y";
                                }
                                // saveMsgState also drops the pending entry keyed by this bean's
                                // clientId, so clearing the pending message depends on the reply
                                // carrying the same clientId.
                                saveMsgState(newHis, "NORMAL");
                                notifyMsgCallBack("S", msgType, "", newHis);
                            } else {
                                saveMsgState(his, "ERROR");
                                notifyMsgCallBack("E", msgType, response == null ? "" : response.toString(), his);
                            }
                        } catch (JSONException e) {
                            saveMsgState(his, "ERROR");
                            notifyMsgCallBack("E", msgType, e.getLocalizedMessage(), his);
                            return;
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        saveMsgState(his, "ERROR");
                        notifyMsgCallBack("E", msgType, error == null ? "" : error.getMessage(), his);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                saveMsgState(his, "ERROR");
                notifyMsgCallBack("E", msgType, e.getLocalizedMessage(), his);
                return;
            }
        } else {
            saveMsgState(his, "ERROR");
            notifyMsgCallBack("E", msgType, "sendSingleMsg : the  params is error", his);
        }
    }

    public void sendGroupMsg(final MpGroupMsgHis his, long userId, String msgType) {
        if (his != null && userId != 0) {
            if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
                saveMsgState(his, "ERROR");
                notifyMsgCallBack("E", msgType, "no network!", his);
                return;
            }
            // Group membership is checked against the locally stored group; only a group whose
            // status is "A" (any case) may be sent to, and a missing group or any other status is
            // reported as "is not member".
            MpGroups group = DbOperationUtils.getGroupsByGroupId(his.groupId);
            if (group != null && !StringUtils.isNullOrEmpty(group.groupStatus) && group.groupStatus.equalsIgnoreCase("A")) {
                String requestStr = UrlConstants.MP_HOST + "com.dorlaria.msg.smartpush.sendGroupChat.biz.ext";
                // Declared final so the response listener can reuse the same Gson and date format
                // to decode the reply.
                final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("msg", new JSONObject(gson.toJson(his)));
                    jsonObject.put("userId", userId);
                    jsonObject.put("clientType", "MOBILE");
                    RequestUtils.rest(requestStr, jsonObject, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            MpGroupMsgHis newHis = null;
                            if (!response.has("msg") || response.isNull("msg")) {
                                saveMsgState(his, "ERROR");
                                notifyMsgCallBack("E", msgType, response == null ? "" : response.toString(), his);
                                return;
                            } else {
                                try {
                                    if (response.get("msg") != null) {
                                        JSONObject msg = response.getJSONObject("msg");
                                        newHis = gson.fromJson(msg.toString(), MpGroupMsgHis.class);
                                        saveMsgState(newHis, "NORMAL");
                                        notifyMsgCallBack("S", msgType, "", newHis);
                                    } else {
                                        saveMsgState(his, "ERROR");
                                        notifyMsgCallBack("E", msgType, response == null ? "" : response.toString(), his);
                                    }
                                } catch (Exception e) {
                                    saveMsgState(his, "ERROR");
                                    notifyMsgCallBack("E", msgType, e.getLocalizedMessage(), his);
                                    return;
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            saveMsgState(his, "ERROR");
                            notifyMsgCallBack("E", msgType, error == null ? "" : error.getMessage(), his);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    saveMsgState(his, "ERROR");
                    notifyMsgCallBack("E", msgType, e.getLocalizedMessage(), his);
                    return;
                }
            } else {
                saveMsgState(his, "ERROR");
                notifyMsgCallBack("E", msgType, "is not member", his);
            }
        } else {
            saveMsgState(his, "ERROR");
            notifyMsgCallBack("E", msgType, "the params is error", his);
        }
    }

    /**
     * All three of his, userId and serviceId must be set; a zero in either id fails the send as a
     * params error. Unlike the single and group bodies, this one carries serviceId and no
     * clientType.
     */
    public void sendPublicNoMsg(final MpSvrMsgHis his, long userId, long serviceId, String msgType) {

        if (his != null && userId != 0 && serviceId != 0) {
            if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
                saveMsgState(his, "ERROR");
                notifyMsgCallBack("E", msgType, "no network!", his);
                return;
            }
            String requestStr = UrlConstants.MP_HOST + "com.dorlaria.appmgr.publicnosvr.autoReply.biz.ext";
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("msg", new JSONObject(gson.toJson(his)));
                jsonObject.put("userId", userId);
                jsonObject.put("serviceId", serviceId);

                RequestUtils.rest(requestStr, jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!response.has("msg") || response.isNull("msg")) {
                            saveMsgState(his, "ERROR");
                            notifyMsgCallBack("E", msgType, response == null ? "" : response.toString(), his);
                        } else {
                            // Marks that the user's message was already saved as NORMAL and
                            // reported, so an exception thrown later while handling the auto reply
                            // cannot flip it to ERROR or post a second callback.
                            boolean sent = false;
                            try {
                                if (response.get("msg") != null) {
                                    JSONObject msg = response.getJSONObject("msg");
                                    MpSvrMsgHis newHis = gson.fromJson(msg.toString(), MpSvrMsgHis.class);
                                    if (newHis != null) {
                                        newHis.isRead = "Y";
                                    }
                                    saveMsgState(newHis, "NORMAL");
                                    notifyMsgCallBack("S", msgType, "", newHis);
                                    sent = true;
                                } else {
                                    saveMsgState(his, "ERROR");
                                    notifyMsgCallBack("E", msgType, response == null ? "" : response.toString(), his);
                                }
                                // the auto reply of the public account
                                if (!response.isNull("response") && response.get("response") != null) {
                                    JSONObject msg = response.getJSONObject("response");
                                    MpSvrMsgHis newHis = gson.fromJson(msg.toString(), MpSvrMsgHis.class);
                                    saveMsgState(newHis, "NORMAL");
                                    List<AbstractMsgHis> array = new ArrayList<>();
                                    array.add(newHis);
                                    VPIMClient.getInstance().getPushMessageDispatcher().broadcastMessage(array);
                                }
                            } catch (Exception e) {
                                if (!sent) {
                                    saveMsgState(his, "ERROR");
                                    notifyMsgCallBack("E", msgType, e.getLocalizedMessage(), his);
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        saveMsgState(his, "ERROR");
                        notifyMsgCallBack("E", msgType, error == null ? "" : error.getMessage(), his);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                saveMsgState(his, "ERROR");
                notifyMsgCallBack("E", msgType, e.getLocalizedMessage(), his);
                return;
            }

        } else {
            saveMsgState(his, "ERROR");
            notifyMsgCallBack("E", msgType, "the params is error", his);
        }
    }

    /**
     * Same flow as the single-chat sender against the work-circle publish endpoint; the body
     * carries only msg and userId.
     */
    public void sendWorkcirclePublishMsg(final MpCircleMsgHis his, long userId, String msgType) {
        if (his != null && userId != 0) {
            if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
                saveMsgState(his, "ERROR");
                notifyMsgCallBack("E", msgType, "no network!", his);
                return;
            }
            String requestStr = UrlConstants.MP_HOST + "com.dorlaria.chat.chat.workcirclePublish.biz.ext";

            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            try {

                JSONObject jsonObject = new JSONObject();

                jsonObject.put("msg", new JSONObject(gson.toJson(his)));
                jsonObject.put("userId", userId);

                RequestUtils.rest(requestStr, jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!response.has("msg") || response.isNull("msg")) {
                            saveMsgState(his, "ERROR");
                            notifyMsgCallBack("E", msgType, response == null ? "" : response.toString(), his);
                            return;
                        } else {
                            MpCircleMsgHis newHis = null;
                            try {
                                if (response.get("msg") != null) {
                                    JSONObject msg = response.getJSONObject("msg");
                                    // As in the other senders, the server's copy of the post
                                    // replaces the local bean for the saved row and the success
                                    // callback.
                                    newHis = gson.fromJson(msg.toString(), MpCircleMsgHis.class);
                                    if (newHis != null) {
                                        newHis.isRead = "Y";
                                    }
                                    saveMsgState(newHis, "NORMAL");
                                    newHis.sendState = "NORMAL";
                                    notifyMsgCallBack("S", msgType, "", newHis);
                                } else {
                                    saveMsgState(his, "ERROR");
                                    notifyMsgCallBack("E", msgType, response == null ? "" : response.toString(), his);
                                }
                            } catch (JSONException e) {
                                saveMsgState(his, "ERROR");
                                notifyMsgCallBack("E", msgType, e.getLocalizedMessage(), his);
                                return;
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        saveMsgState(his, "ERROR");
                        notifyMsgCallBack("E", msgType, error == null ? "" : error.getMessage(), his);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                saveMsgState(his, "ERROR");
                notifyMsgCallBack("E", msgType, e.getLocalizedMessage(), his);
                return;
            }

        } else {
            saveMsgState(his, "ERROR");
            notifyMsgCallBack("E", msgType, "the params is error", his);
        }
    }

    /**
     * An empty status or a null bean does nothing. Otherwise the status is written onto the bean
     * first, so callers that keep the bean see it even if the database write fails.
     */
    public void saveMsgState(AbstractMsgHis his, String sendStatus) {
        if (his != null && !TextUtils.isEmpty(sendStatus)) {
            his.sendState = sendStatus;
            // The DAO class is looked up from moduleType; if none is registered the bean is not
            // saved, yet the pending entry below is still removed.
            Class cls = VPIMClient.getInstance().getChatMouduleTypeManager().getMouduleClass(his.moduleType);
            if (cls != null) {
                try {
                    BaseApp.getDao(cls).createOrUpdate(his);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            VPIMClient.getInstance().removePendingMsg(his.clientId);
        }
    }

    /**
     * callState is "S" on success and "E" on failure in every call in this class; aml carries the
     * failure text or an empty string on success. Subscribers get the event on whatever thread
     * EventBus delivers it to.
     */
    protected void notifyMsgCallBack(String callState, String msgType, String aml, AbstractMsgHis his) {
        MsgCallBackEvent event = new MsgCallBackEvent(callState, msgType, aml, his);
        EventBus.getDefault().post(event);
    }

    /**
     * Fire-and-forget: a zero id or an empty moduleType drops the call silently, and the outcome
     * only surfaces through onRevokeMessageEven. The Object array is read as alternating key and
     * value pairs.
     */
    public void revokeMessage(long msgId, long userId, String moduleType) {
        if (msgId != 0 && userId != 0 && !StringUtils.isNullOrEmpty(moduleType)) {
            Log.e("tag", "revokeMessage");
            // 322: revoke request
            BaseApp.sendRequest(RequestEntryPoint.REQ_MSGREQUEST_REVOKEMESSAGE, new Object[]{"userId", userId, "msgId", msgId, "moduleType", moduleType, "clientType", "MOBILE"});
        }
    }

    /**
     * Subscribing to Object means this runs for every event posted on the default bus, including
     * MsgCallBackEvent, so the type checks and the request id filter are what keep other traffic
     * out. MAIN delivery is needed because the branches show Toasts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRevokeMessageEven(Object obj) {
        String TAG_LOG = "tag";
        if (obj instanceof RequestCompleteEvent) {
            RequestCompleteEvent event = (RequestCompleteEvent) obj;
            if (event.what == RequestEntryPoint.REQ_MSGREQUEST_REVOKEMESSAGE) {
                Log.e(TAG_LOG, "onRevokeMessageEven111111");
                try {
                    HashMap<String, Object> dataMap = (HashMap<String, Object>) event.response;
                    if (dataMap != null && dataMap.size() > 0) {
                        // String.valueOf turns a missing errCode into the text "null", which is
                        // not empty and not "S", so a reply without errCode takes the failure
                        // branch.
                        String errCode = String.valueOf(dataMap.get("errCode"));
                        if (!TextUtils.isEmpty(errCode) && "S".equalsIgnoreCase(errCode)) {
                            // The server returns the revoked message under "msg"; its moduleType
                            // picks the bean class it is decoded into.
                            JSONObject jsonObject = (JSONObject) dataMap.get("msg");
                            String moduleType = jsonObject.has("moduleType") ? (String) jsonObject.get("moduleType") : "";
                            if (!StringUtils.isNullOrEmpty(moduleType)) {
                                Class<?> cls = VPIMClient.getInstance().getChatMouduleTypeManager().getMouduleClass(moduleType);
                                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                                AbstractMsgHis newHis = (AbstractMsgHis) gson.fromJson(jsonObject.toString(), cls);
                                List<AbstractMsgHis> aMpmsgList;
                                if (newHis != null) {
                                    aMpmsgList = new ArrayList<>();
                                    aMpmsgList.add(newHis);
                                    Log.e(TAG_LOG, "onRevokeMessageEven");
                                    // The revoked message is broadcast through the push dispatcher
                                    // as if it had been pushed, so the same handling that applies
                                    // server-pushed changes updates the local copy.
                                    VPIMClient.getInstance().getPushMessageDispatcher().broadcastMessage(aMpmsgList);
                                }
                            }
                        } else {
                            String errMsg = (String) dataMap.get("errMsg");
                            if (TextUtils.isEmpty(errMsg)) {
                                // The server's errMsg is shown when present, otherwise the generic
                                // withdraw-failed text.
                                errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.dialog_withdrawa_fail);
                            }
                            Toast.makeText(BaseApp.getInstance(), errMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (obj instanceof RequestErrorEvent) {
            RequestErrorEvent event = (RequestErrorEvent) obj;
            if (event.what == RequestEntryPoint.REQ_MSGREQUEST_REVOKEMESSAGE) {
                if (event != null && event.exception != null) {
                    // A NoConnectionError replaces any message already on the event with the
                    // no-network text; other errors keep their own errMsg unless it is empty.
                    if (event.exception instanceof NoConnectionError) {
                        event.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
                    }
                }
                if (TextUtils.isEmpty(event.errMsg)) {
                    event.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.dialog_withdrawa_fail);
                }
                Toast.makeText(BaseApp.getInstance(), event.errMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * All five arguments must be set, otherwise nothing is sent. The outcome is only logged by
     * onSetReadFlagEven, never shown to the user.
     */
    public void setReadFlag(long msgId, long userId, String clientType, String moduleType, long conversationId) {
        if (msgId != 0 && userId != 0 && !StringUtils.isNullOrEmpty(clientType) && !StringUtils.isNullOrEmpty(moduleType) && conversationId != 0) {
            // 411: set read flag request
            BaseApp.sendRequest(RequestEntryPoint.REQ_MSGREQUEST_SETREADFLAG, new Object[]{"userId", userId, "msgId", msgId, "clientType", clientType, "moduleType", moduleType, "conversationId", conversationId});
        }
    }

    /**
     * Like the revoke handler it receives every posted event and filters by type and request id;
     * failures of the read-flag request are written to the log and nothing else happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetReadFlagEven(Object obj) {

        if (obj instanceof RequestCompleteEvent) {
            RequestCompleteEvent event = (RequestCompleteEvent) obj;
            if (event.what == RequestEntryPoint.REQ_MSGREQUEST_SETREADFLAG) {
                HashMap<String, Object> dataMap = (HashMap<String, Object>) event.response;
                if (dataMap != null && dataMap.size() > 0) {
                    String errCode = String.valueOf(dataMap.get("errCode"));
                    if (TextUtils.isEmpty(errCode) || !"S".equalsIgnoreCase(errCode)) {
                        String errMsg = (String) dataMap.get("errMsg");
                        if (!TextUtils.isEmpty(errMsg)) {
                            LogUtils.e(errMsg);
                        }
                    }
                }
            }
        } else if (obj instanceof RequestErrorEvent) {
            RequestErrorEvent event = (RequestErrorEvent) obj;
            if (event.what == RequestEntryPoint.REQ_MSGREQUEST_SETREADFLAG && event != null && event.exception != null) {
                LogUtils.e(event.exception.toString());
            }
        }
    }

    /**
     * Sorts the picked contacts into target lists: "USER" or "EMP" becomes a user keyed by contact
     * id, "DEPT" a department keyed by model id with its name, "GROUP" a group keyed by contact
     * id; entries with a null or other type are dropped. For example, a selection of a USER with
     * contact id 5, a GROUP with contact id 9 and one entry with a null type gives users [5],
     * groups [9] and no departments.
     */
    public void forwardMsg(long msgId, long userId, String moduleType, List<SelectedModel> selectList) {

        if (msgId != 0 && userId != 0 && !StringUtils.isNullOrEmpty(moduleType) && selectList != null && selectList.size() != 0) {
            List<MpUsers> users = new ArrayList<>();
            List<MpDepartments> depts = new ArrayList<>();
            List<MpGroups> groups = new ArrayList<>();

            for (int i = 0; i < selectList.size(); i++) {
                SelectedModel selectedModel = selectList.get(i);
                if (selectedModel.getType() != null) {
                    if (selectedModel.getType().equalsIgnoreCase("USER") || selectedModel.getType().equalsIgnoreCase("EMP")) {
                        MpUsers user = new MpUsers();
                        user.userId = selectedModel.getContactId();
                        users.add(user);

                    } else if (selectedModel.getType().equalsIgnoreCase("DEPT")) {
                        MpDepartments department = new MpDepartments();
                        department.deptId = selectedModel.getModelId();
                        department.deptName = selectedModel.getName();
                        depts.add(department);
                    } else if (selectedModel.getType().equalsIgnoreCase("GROUP")) {
                        MpGroups group = new MpGroups();
                        group.groupId = selectedModel.getContactId();
                        groups.add(group);
                    }
                }
            }
            //not select pubnos
            forwardMsg(msgId, userId, moduleType, users, groups, depts, null);
        } else {
            LogUtils.e("MsgRequestManager.forwardMsg.params " + "msgId(" + msgId + ") or userId(" + userId + ") or moduleType(" + moduleType + ") or list is empty ");
        }
    }

    /**
     * Needs nonzero ids and at least one non-empty target list; moduleType is not checked here.
     * All four lists are passed to the request as given, including empty or null ones.
     */
    public void forwardMsg(long msgId, long userId, String moduleType, List<MpUsers> users, List<MpGroups> groups, List<MpDepartments> depts, List<MpAppHisV> publicNos) {

        if (msgId != 0 && userId != 0 && (users != null && users.size() != 0 || groups != null && groups.size() != 0 || depts != null && depts.size() != 0 || publicNos != null && publicNos.size() != 0)) {
            // 421: forward request
            BaseApp.sendRequest(RequestEntryPoint.REQ_MSGREQUEST_FORWARDMSG, new Object[]{"userId", userId, "msgId", msgId, "moduleType", moduleType, "depts", depts, "groups", groups, "users", users, "publicNos", publicNos});
        }
    }

    /**
     * On success it shows a toast and asks VPIMClient to sync unread messages. On failure it shows
     * the server's errMsg, or the forward-failed text when none came back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFowardMsgEven(Object obj) {
        if (obj instanceof RequestCompleteEvent) {
            RequestCompleteEvent event = (RequestCompleteEvent) obj;
            if (event.what == RequestEntryPoint.REQ_MSGREQUEST_FORWARDMSG) {
                HashMap<String, Object> dataMap = (HashMap<String, Object>) event.response;
                if (dataMap != null && dataMap.size() > 0) {
                    String errCode = String.valueOf(dataMap.get("errCode"));
                    if (!TextUtils.isEmpty(errCode) && "S".equalsIgnoreCase(errCode)) {
                        String msg = BaseApp.getInstance().getApplicationInstance().getString(R.string.dialog_chat_item_forwardmsg_success);
                        Toast.makeText(BaseApp.getInstance(), msg, Toast.LENGTH_SHORT).show();
                        VPIMClient.getInstance().syncUnreadMessage();
                    } else {
                        String errMsg = (String) dataMap.get("errMsg");
                        if (TextUtils.isEmpty(errMsg)) {
                            errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.dialog_chat_item_forwardmsg_fail);
                        }
                        Toast.makeText(BaseApp.getInstance(), errMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else if (obj instanceof RequestErrorEvent) {
            RequestErrorEvent event = (RequestErrorEvent) obj;
            if (event.what == RequestEntryPoint.REQ_MSGREQUEST_FORWARDMSG) {
                if (event != null && event.exception != null) {
                    // As in the revoke handler, a NoConnectionError replaces any existing message
                    // with the no-network text.
                    if (event.exception instanceof NoConnectionError) {
                        event.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
                    }
                }
                if (TextUtils.isEmpty(event.errMsg)) {
                    event.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.dialog_chat_item_forwardmsg_fail);
                }
                Toast.makeText(BaseApp.getInstance(), event.errMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds a SHARE message whose content is a JSON object with summary, title and link taken
     * from shareBean. A JSONException is only printed, so the content may carry fewer keys. The
     * display text comes from the display_share string resource.
     */
    public void shareMsg(long userId, String moduleType, long toId, ShareBean shareBean, String msgType) {
        if (userId != 0 && !StringUtils.isNullOrEmpty(moduleType) && toId != 0) {
            JSONObject object = new JSONObject();
            try {
                object.put("summary", shareBean.getContent());
                object.put("title", shareBean.getTitle());
                object.put("link", shareBean.getLink());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String content = object.toString();
            // Passes the share content and display text to getDefaultMsgBean; the send state and
            // ids it sets are whatever that factory gives.
            final AbstractMsgHis his = VPIMClient.getInstance().getDefaultMsgBean(null, toId, userId, moduleType, "SHARE", 0L, 3L, content, BaseApp.getInstance().getApplicationInstance().getResources().getString(R.string.display_share), null);
            shareMsg(userId, his, msgType);
        } else {
            LogUtils.e("MsgRequestManager.shareMsg.params " + "userId(" + userId + ") or moduleType(" + moduleType + ") or contactId(" + toId + ") or bean(" + shareBean + ") or list is empty ");
        }
    }

    /**
     * A zero userId or a null message is ignored silently. Otherwise the message goes through
     * sendMessage, so its moduleType must be one of the four handled there or it is never sent.
     */
    public void shareMsg(long userId, AbstractMsgHis his, String msgType) {
        if (userId != 0 && his != null) {
            sendMessage(his, userId, msgType);
        }
    }

}
