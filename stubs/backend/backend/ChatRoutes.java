/*
 * Part of the replacement back-end (see MpBackend): the chat part's endpoints — sending, syncing, revoking,
 * forwarding and read flags of messages, groups and their members, notices and join requests, public numbers
 * with their menus and auto-replies. Messages are kept in the "messages" table as {module, to, readBy, msg}:
 * "to" are the users whose sync (406) delivers the message, "readBy" those who have read it.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import static backend.MpBackend.error;
import static backend.MpBackend.num;
import static backend.MpBackend.ok;
import static backend.MpBackend.str;

final class ChatRoutes {

    /** The public number that brings group join requests and their answers. */
    static final long GROUP_HELPER = 510;

    static void register(MpBackend b) {
        // sending: the stored copy comes back as "msg" and reaches the recipients' sync
        b.route("com.dorlaria.msg.smartpush.sendSingleChat.biz.ext", (body, ex) -> {
            JsonObject msg = body.getAsJsonObject("msg"), to = b.find("users", "userId", num(msg, "toId"));
            if (to == null)
                return error("用户不存在");
            msg.addProperty("fromId", num(body, "userId"));
            msg.addProperty("toName", str(to, "userName"));
            return reply("msg", store(b, "SINGLE", msg, ids(num(body, "userId"), num(to, "userId"))));
        });
        b.route("com.dorlaria.msg.smartpush.sendGroupChat.biz.ext", (body, ex) -> {
            JsonObject msg = body.getAsJsonObject("msg"), g = group(b, num(msg, "groupId"));
            if (g == null || !"A".equals(status(b, g, num(body, "userId"))))
                return error("is not member");
            msg.addProperty("fromId", num(body, "userId"));
            msg.addProperty("groupName", str(g, "groupName"));
            return reply("msg", store(b, "GROUP", msg, memberIds(b, num(g, "groupId"))));
        });
        // a message to a public number, answered by its auto-reply
        b.route("com.dorlaria.appmgr.publicnosvr.autoReply.biz.ext", (body, ex) -> {
            JsonObject app = b.find("apps", "appId", num(body, "serviceId")), msg = body.getAsJsonObject("msg");
            long userId = num(body, "userId");
            if (app == null || !"PUBLICNO".equals(str(app, "moduleType")))
                return error("公众号不存在");
            msg.addProperty("fromId", userId);
            JsonObject reply = reply("msg", store(b, "PUBLICNO", msg, ids(userId)));
            String text = str(msg, "messageContent"), answer = null;
            for (JsonElement e : b.select("autoReplies", "serviceId", num(app, "appId"))) {
                String key = str(e.getAsJsonObject(), "keyword");
                if (key.isEmpty() ? answer == null : text != null && text.contains(key))
                    answer = str(e.getAsJsonObject(), "content");
            }
            if (answer != null)
                reply.add("response", svrMsg(b, app, userId, "TEXT", answer));
            return reply;
        });

        // 406: what is new for the user since the stamps it holds, 'page.length' a kind at most
        b.route("com.dorlaria.msg.smartpush.queryMobileUnReadMessage.biz.ext", (body, ex) -> {
            long userId = num(body, "userId");
            int length = Pages.length(body);
            String[][] kinds = {{"SINGLE", "singleMsg", "maxSingleMsgId"}, {"GROUP", "groupMsg", "maxGroupMsgId"},
                    {"PUBLICNO", "svrMsg", "maxSvrMsgId"}, {"WORKCIRCLE", "circleMsg", "maxCircleMsgId"}};
            JsonObject reply = ok();
            JsonArray users = new JsonArray(), groups = new JsonArray(), publicNos = new JsonArray();
            boolean more = false;
            for (String[] kind : kinds) {
                JsonArray list = new JsonArray();
                for (JsonElement e : b.select("messages", "module", kind[0])) {
                    JsonObject row = e.getAsJsonObject(), msg = row.getAsJsonObject("msg");
                    if (!has(row.getAsJsonArray("to"), userId) || num(msg, "msgStamp") <= num(body, kind[2]))
                        continue;
                    if (list.size() == length) {
                        more = true;
                        break;
                    }
                    JsonObject copy = msg.deepCopy();
                    copy.addProperty("isRead", num(msg, "fromId") == userId && "USER".equals(str(msg, "fromType"))
                            || has(row.getAsJsonArray("readBy"), userId) ? "Y" : "N");
                    list.add(copy);
                    JsonObject user = b.find("users", "userId", num(msg, "fromId"));
                    if (user != null && !"PUBLICNO".equals(str(msg, "fromType")))
                        addOnce(users, baseInfo(user));
                    if (num(msg, "groupId") != 0 && group(b, num(msg, "groupId")) != null)
                        addOnce(groups, groupFor(b, group(b, num(msg, "groupId")), userId));
                    JsonObject app = "PUBLICNO".equals(kind[0]) ? b.find("apps", "appId", contactOf(msg, userId)) : null;
                    if (app != null)
                        addOnce(publicNos, app);
                }
                reply.add(kind[1], list);
            }
            reply.add("userInfo", users);
            reply.add("groups", groups);
            reply.add("publicNos", publicNos);
            reply.addProperty("hasMore", more ? "Y" : "N");
            return reply;
        });

        // 322: the sender takes a message back; a WITHDRAWAL message (sourceId = the message) replaces it
        b.route("com.dorlaria.msg.smartpush.revokeMessage.biz.ext", (body, ex) -> {
            JsonObject row = findMsg(b, str(body, "moduleType"), num(body, "msgId"));
            if (row == null || num(row.getAsJsonObject("msg"), "fromId") != num(body, "userId"))
                return error("只能撤回自己发送的消息");
            JsonObject old = row.getAsJsonObject("msg"), msg = new JsonObject();
            for (String key : new String[]{"fromId", "fromType", "fromName", "fromAvatar", "toId", "toType", "toName", "groupId", "groupName"})
                if (old.has(key))
                    msg.add(key, old.get(key));
            msg.addProperty("msgType", "WITHDRAWAL");
            msg.addProperty("sourceId", String.valueOf(num(old, "msgId")));
            msg.addProperty("messageContent", nvl(str(old, "fromName")) + "撤回了一条消息");
            msg.addProperty("displayText", str(msg, "messageContent"));
            JsonArray to = row.getAsJsonArray("to");
            row.add("to", new JsonArray());
            return reply("msg", store(b, str(body, "moduleType"), msg, to));
        });
        // 411: the user has read the conversation up to the message
        b.route("com.dorlaria.msg.smartpush.setReadFlag.biz.ext", (body, ex) -> {
            long userId = num(body, "userId");
            for (JsonElement e : b.select("messages", "module", str(body, "moduleType"))) {
                JsonObject row = e.getAsJsonObject(), msg = row.getAsJsonObject("msg");
                if (has(row.getAsJsonArray("to"), userId) && num(msg, "msgId") <= num(body, "msgId")
                        && conversation(msg, userId) == num(body, "conversationId") && !has(row.getAsJsonArray("readBy"), userId))
                    row.getAsJsonArray("readBy").add(userId);
            }
            return ok();
        });
        // 421: copies of a message to users, departments' employees, groups and public numbers
        b.route("com.dorlaria.msg.smartpush.forwardMsg.biz.ext", (body, ex) -> {
            long userId = num(body, "userId");
            JsonObject row = findMsg(b, str(body, "moduleType"), num(body, "msgId"));
            if (row == null || !has(row.getAsJsonArray("to"), userId))
                return error("消息不存在");
            JsonArray users = new JsonArray();
            for (JsonElement e : list(body, "users"))
                addOnce(users, new com.google.gson.JsonPrimitive(num(e.getAsJsonObject(), "userId")));
            for (JsonElement e : list(body, "depts"))
                for (JsonElement emp : b.select("emps", "deptId", num(e.getAsJsonObject(), "deptId")))
                    if (num(emp.getAsJsonObject(), "userId") != userId)
                        addOnce(users, new com.google.gson.JsonPrimitive(num(emp.getAsJsonObject(), "userId")));
            for (JsonElement e : users)
                if (b.find("users", "userId", e.getAsLong()) != null)
                    store(b, "SINGLE", copyOf(row, userId, "toId", e.getAsLong()), ids(userId, e.getAsLong()));
            for (JsonElement e : list(body, "groups")) {
                JsonObject g = group(b, num(e.getAsJsonObject(), "groupId"));
                if (g != null && "A".equals(status(b, g, userId)))
                    store(b, "GROUP", copyOf(row, userId, "groupId", num(g, "groupId")), memberIds(b, num(g, "groupId")));
            }
            for (JsonElement e : list(body, "publicNos"))
                if (b.find("apps", "appId", num(e.getAsJsonObject(), "appId")) != null)
                    store(b, "PUBLICNO", copyOf(row, userId, "toId", num(e.getAsJsonObject(), "appId")), ids(userId));
            return ok();
        });
        // 48: where the push service reaches the user; a device's channel reaches the user who gave it last alone
        b.route("com.dorlaria.sysmgr.user.updatePushChannelId.biz.ext", (body, ex) -> {
            JsonObject user = b.find("users", "userId", num(body, "userId"));
            if (user == null)
                return error("用户不存在");
            for (JsonElement e : b.select("users", "pushChannelId", str(body, "pushChannelId")))
                e.getAsJsonObject().remove("pushChannelId");
            user.addProperty("pushChannelId", str(body, "pushChannelId"));
            return ok();
        });

        // the push cloud (in place of Getui's, see com.igexin.sdk.PushService): a client id hears of each message
        // for the users who gave it (48) once
        System.setProperty("igexin.cloud", b.host() + "igexin/pull");
        b.route("igexin/pull", (body, ex) -> {
            JsonArray users = b.select("users", "pushChannelId", str(body, "clientId")), payloads = new JsonArray();
            for (JsonElement e : b.table("messages")) {
                JsonObject row = e.getAsJsonObject();
                if (!row.has("pushed"))
                    row.add("pushed", new JsonArray());
                for (JsonElement u : users)
                    if (has(row.getAsJsonArray("to"), num(u.getAsJsonObject(), "userId")) && !has(row.getAsJsonArray("pushed"), num(u.getAsJsonObject(), "userId"))) {
                        row.getAsJsonArray("pushed").add(num(u.getAsJsonObject(), "userId"));
                        payloads.add("{\"moduleType\":\"" + str(row, "module") + "\",\"msgId\":" + num(row.getAsJsonObject("msg"), "msgId") + "}");
                    }
            }
            return reply("payloads", payloads);
        });

        groups(b);
        publicNos(b);
    }

    private static void groups(MpBackend b) {
        String p = "com.dorlaria.chat.group.";
        // 145: a group of the user, the chosen users and departments
        b.route(p + "createGroupWithUser.biz.ext", (body, ex) -> {
            long userId = num(body, "userId");
            JsonObject g = new JsonObject();
            g.addProperty("groupId", b.nextId());
            g.addProperty("groupName", str(body, "groupName"));
            g.addProperty("groupType", str(body, "groupType"));
            g.addProperty("groupMaster", userId);
            g.addProperty("maxMember", 500);
            g.addProperty("needConfirm", "N");
            g.addProperty("memberPolicy", "ALL");
            g.addProperty("allowApplyJoin", "Y");
            g.addProperty("groupStatus", "A");
            g.addProperty("orgId", num(body, "orgId"));
            g.addProperty("createdBy", userId);
            g.addProperty("creationDate", now());
            b.table("groups").add(g);
            addMember(b, g, "USER", userId);
            addMembers(b, g, body);
            notice(b, g, userId, "NEWMEMBER", name(b, userId) + "创建了群聊");
            JsonObject reply = reply("group", g);
            reply.add("members", b.select("groupMembers", "groupId", num(g, "groupId")));
            return reply;
        });
        // 225: the user's groups, those disbanded and those the user was removed from
        b.route(p + "syncGroup.biz.ext", (body, ex) -> {
            long userId = num(body, "userId");
            JsonArray groups = new JsonArray(), invalid = new JsonArray(), removed = new JsonArray();
            for (JsonElement e : b.table("groups")) {
                JsonObject g = groupFor(b, e.getAsJsonObject(), userId);
                boolean left = false;
                for (JsonElement l : b.select("groupLeft", "userId", userId))
                    left |= num(l.getAsJsonObject(), "groupId") == num(g, "groupId");
                if ("A".equals(str(g, "groupStatus")))
                    groups.add(g);
                else if ("N".equals(str(g, "groupStatus")) && has(memberIds(b, num(g, "groupId")), userId))
                    invalid.add(g);
                else if (left)
                    removed.add(g);
            }
            JsonObject reply = reply("groups", groups);
            reply.add("invalideGroups", invalid);
            reply.add("removeGroups", removed);
            reply.addProperty("lastSyncTime", System.currentTimeMillis());
            return reply;
        });
        // 227, 243, 701: what the user may do in a group
        b.route(p + "allowJoinGroup.biz.ext", (body, ex) -> {
            JsonObject g = group(b, num(body, "groupId"));
            if (g == null)
                return error("群组不存在");
            JsonObject reply = ok();
            reply.addProperty("groupId", num(g, "groupId"));
            reply.addProperty("userId", num(body, "userId"));
            reply.addProperty("needConfirm", str(g, "needConfirm"));
            reply.addProperty("allowJoin", "A".equals(str(g, "groupStatus")) ? str(g, "allowApplyJoin") : "N");
            reply.addProperty("isMember", "A".equals(status(b, g, num(body, "userId"))) ? "Y" : "N");
            return reply;
        });
        b.route(p + "userIsMember.biz.ext", (body, ex) -> {
            JsonObject g = group(b, num(body, "groupId"));
            if (g == null)
                return error("群组不存在");
            JsonObject reply = ok();
            reply.addProperty("memberStatus", status(b, g, num(body, "userId")));
            reply.addProperty("userId", num(body, "userId"));
            reply.addProperty("groupId", num(g, "groupId"));
            return reply;
        });
        b.route(p + "getGroupMemberCount.biz.ext", (body, ex) -> {
            JsonObject reply = ok();
            reply.addProperty("memberCount", memberIds(b, num(body, "groupId")).size());
            return reply;
        });
        // 150, 287: the members, a page at a time
        b.route(p + "queryGroupMembers.biz.ext", (body, ex) -> {
            JsonArray members = new JsonArray();
            for (JsonElement e : b.select("groupMembers", "groupId", num(body, "groupId"))) {
                JsonObject m = e.getAsJsonObject().deepCopy();
                JsonObject user = "USER".equals(str(m, "sourceCode")) ? b.find("users", "userId", str(m, "sourceId")) : null;
                if (user != null && str(user, "avatar") != null)
                    m.addProperty("memberAvatar", str(user, "avatar"));
                members.add(m);
            }
            JsonObject reply = reply("members", Pages.slice(body, members));
            reply.add("page", Pages.page(body, members.size()));
            return reply;
        });
        // 226: a new name, told to the members
        b.route(p + "renameGroup.biz.ext", (body, ex) -> {
            JsonObject g = member(b, body);
            g.addProperty("groupName", str(body, "newName"));
            notice(b, g, num(body, "userId"), "CHANGENAME", name(b, num(body, "userId")) + "修改群名为“" + str(body, "newName") + "”");
            return reply("groupId", num(g, "groupId"));
        });
        // 244: users and departments added by a member (by the master alone when memberPolicy is MASTER)
        b.route(p + "addDeptAndUserMembers.biz.ext", (body, ex) -> {
            JsonObject g = member(b, body);
            if ("MASTER".equals(str(g, "memberPolicy")) && num(g, "groupMaster") != num(body, "userId"))
                return error("只有群主可以添加成员");
            addMembers(b, g, body);
            notice(b, g, num(body, "userId"), "NEWMEMBER", name(b, num(body, "userId")) + "邀请了新成员加入群聊");
            return ok();
        });
        // 289, 146: members removed by the master, or a member leaving
        b.route(p + "removeFromGroupBatch.biz.ext", (body, ex) -> {
            JsonObject g = master(b, body, num(body, "userId"));
            JsonArray gone = new JsonArray();
            for (JsonElement e : list(body, "userIds"))
                if (e.getAsLong() != num(g, "groupMaster"))
                    gone.addAll(removeMember(b, g, "USER", e.getAsLong()));
            for (JsonElement e : list(body, "deptIds"))
                gone.addAll(removeMember(b, g, "DEPT", e.getAsLong()));
            removed(b, g, num(body, "userId"), gone, "被移出群聊");
            return ok();
        });
        b.route(p + "exitGroup.biz.ext", (body, ex) -> {
            JsonObject g = member(b, body);
            if (num(g, "groupMaster") == num(body, "userId"))
                return error("群主不能退出群聊，请先转让群主");
            removed(b, g, num(body, "userId"), removeMember(b, g, "USER", num(body, "userId")), "退出了群聊");
            return ok();
        });
        // 148: the master hands the group to another member
        b.route(p + "changeGroupMaster.biz.ext", (body, ex) -> {
            JsonObject g = master(b, body, num(body, "masterId"));
            long newMaster = num(body, "newMasterId");
            if (!"A".equals(status(b, g, newMaster)))
                return error("新群主不是群成员");
            g.addProperty("groupMaster", newMaster);
            for (JsonElement e : b.select("groupMembers", "groupId", num(g, "groupId")))
                if ("USER".equals(str(e.getAsJsonObject(), "sourceCode")))
                    e.getAsJsonObject().addProperty("memberLevel", num(e.getAsJsonObject(), "sourceId") == newMaster ? 1 : 2);
            notice(b, g, num(body, "masterId"), "MASTERCHANGE", name(b, newMaster) + "成为新群主");
            return reply("group", g);
        });
        // 288, 323: the group's notice (kept in attribute15)
        b.route(p + "sendGroupNotice.biz.ext", (body, ex) -> {
            JsonObject g = master(b, body, num(body, "userId"));
            g.addProperty("attribute15", str(body, "token"));
            return reply("msg", notice(b, g, num(body, "userId"), "GROUPNOTICE", "群公告：" + str(body, "token")));
        });
        b.route(p + "clearGroupNotice.biz.ext", (body, ex) -> {
            JsonObject g = master(b, body, num(body, "userId"));
            g.addProperty("attribute15", "");
            return reply("groupId", num(g, "groupId"));
        });
        // 304: the master ends the group
        b.route(p + "disband.biz.ext", (body, ex) -> {
            JsonObject g = master(b, body, num(body, "userId"));
            notice(b, g, num(body, "userId"), "DISBANDGROUP", "群聊已解散");
            g.addProperty("groupStatus", "N");
            return ok();
        });
        // 324: who may join and add members
        b.route(p + "updateGroupConfig.biz.ext", (body, ex) -> {
            JsonObject g = master(b, body, num(body, "userId"));
            g.addProperty("allowApplyJoin", str(body, "allowJion"));
            g.addProperty("memberPolicy", str(body, "memberPolicy"));
            g.addProperty("needConfirm", str(body, "needConfirm"));
            notice(b, g, num(body, "userId"), "GROUPCFGCHANGE", "群设置已修改");
            return reply("group", g);
        });
        // 242, 329, 330 and the QR code's direct call: join at once, or ask the master
        b.route(p + "applyJoinGroup.biz.ext", (body, ex) -> {
            JsonObject g = group(b, num(body, "groupId"));
            long userId = num(body, "userId"), from = num(body, "invitationFrom");
            if (g == null || !"A".equals(str(g, "groupStatus")))
                return error("群组不存在");
            if ("A".equals(status(b, g, userId)))
                return error("你已经是群成员");
            if (!"Y".equals(str(g, "allowApplyJoin")) && from != num(g, "groupMaster"))
                return error("该群不允许申请加入");
            JsonObject reply = reply("group", g);
            if (!"Y".equals(str(g, "needConfirm")) || from == num(g, "groupMaster")) {
                reply.add("member", addMember(b, g, "USER", userId));
                notice(b, g, userId, "NEWMEMBER", name(b, userId) + "加入了群聊");
                return reply;
            }
            JsonObject inv = new JsonObject();
            inv.addProperty("invitationId", b.nextId());
            inv.addProperty("groupId", num(g, "groupId"));
            inv.addProperty("groupName", str(g, "groupName"));
            inv.addProperty("invitationType", "APPLY");
            inv.addProperty("invitationFrom", from);
            inv.addProperty("invitationFromName", from == 0 ? null : name(b, from));
            inv.addProperty("invitationTo", userId);
            inv.addProperty("invitationToName", name(b, userId));
            inv.addProperty("invitationRemark", str(body, "desc"));
            inv.addProperty("invitationStatus", "PENDING");
            inv.addProperty("invitationDate", now());
            b.table("groupInvitations").add(inv);
            JsonObject helper = b.find("apps", "appId", GROUP_HELPER);
            JsonObject msg = svrMsg(b, helper, num(g, "groupMaster"), "SERVFORWARD", name(b, userId) + "申请加入群聊“" + str(g, "groupName") + "”");
            msg.addProperty("sourceCode", "GROUPJOINAPPLY");
            msg.addProperty("sourceId", String.valueOf(num(g, "groupId")));
            reply.add("invitation", inv);
            return reply;
        });
        // 405: the join requests of the groups the user is master of, newest first
        b.route(p + "queryGroupApply.biz.ext", (body, ex) -> {
            JsonArray all = new JsonArray();
            JsonArray rows = b.table("groupInvitations");
            for (int i = rows.size() - 1; i >= 0; i--) {
                JsonObject g = group(b, num(rows.get(i).getAsJsonObject(), "groupId"));
                if (g != null && num(g, "groupMaster") == num(body, "userId"))
                    all.add(rows.get(i));
            }
            JsonObject reply = reply("invitations", Pages.slice(body, all));
            reply.add("page", Pages.page(body, all.size()));
            return reply;
        });
        // 261, 229: the master's answer to a join request
        b.route(p + "confirmApply.biz.ext", (body, ex) -> {
            JsonObject inv = pending(b, num(body, "applyId"), num(body, "userId"));
            JsonObject g = group(b, num(inv, "groupId"));
            inv.addProperty("invitationStatus", "ACCEPT");
            addMember(b, g, "USER", num(inv, "invitationTo"));
            notice(b, g, num(inv, "invitationTo"), "NEWMEMBER", str(inv, "invitationToName") + "加入了群聊");
            return reply("applyId", num(inv, "invitationId"));
        });
        b.route(p + "rejectApply.biz.ext", (body, ex) -> {
            JsonObject inv = pending(b, num(body, "invitationId"), num(body, "userId"));
            inv.addProperty("invitationStatus", "REJECT");
            JsonObject msg = svrMsg(b, b.find("apps", "appId", GROUP_HELPER), num(inv, "invitationTo"), "SERVFORWARD",
                    "加入群聊“" + str(inv, "groupName") + "”的申请被拒绝");
            msg.addProperty("sourceCode", "GROUPJOINREJECT");
            msg.addProperty("sourceId", String.valueOf(num(inv, "groupId")));
            return reply("invitationId", num(inv, "invitationId"));
        });
        // 417, 418: the user's own settings of a group (IS_SILENCE ...)
        b.route(p + "updateUserPreferences.biz.ext", (body, ex) -> {
            long userId = num(body, "userId"), groupId = num(body, "groupId");
            JsonArray prefs = body.get("preferences").isJsonArray() ? body.getAsJsonArray("preferences") : ids();
            if (body.get("preferences").isJsonObject())
                prefs.add(body.get("preferences"));
            for (JsonElement e : prefs) {
                JsonObject pref = e.getAsJsonObject(), old = groupPref(b, userId, groupId, str(pref, "preferenceItem"));
                if (old == null) {
                    old = new JsonObject();
                    old.addProperty("groupPreferenceId", b.nextId());
                    b.table("groupPreferences").add(old);
                }
                old.addProperty("clientId", str(pref, "clientId"));
                old.addProperty("groupId", groupId);
                old.addProperty("ownerUserId", userId);
                old.addProperty("preferenceItem", str(pref, "preferenceItem"));
                old.addProperty("preferenceValue", str(pref, "preferenceValue"));
            }
            return reply("preferences", groupPrefs(b, userId, groupId, null));
        });
        b.route(p + "queryUserGroupPreferences.biz.ext", (body, ex) ->
                reply("preferences", groupPrefs(b, num(body, "userId"), num(body, "groupId"), str(body, "key"))));
    }

    private static void publicNos(MpBackend b) {
        // 401: the menus of a public number
        b.route("com.dorlaria.appmgr.publicnosvr.queryMenus.biz.ext", (body, ex) ->
                reply("menus", b.select("serviceMenus", "serviceId", num(body, "serviceId"))));
        // 402: a menu's click, answered by the public number's message
        b.route("com.dorlaria.appmgr.publicnosvr.responseMenuAction.biz.ext", (body, ex) -> {
            JsonObject menu = b.find("serviceMenus", "menuId", num(body, "menuId"));
            if (menu == null || str(menu, "responseContent") == null)
                return error("菜单不存在");
            JsonObject app = b.find("apps", "appId", num(menu, "serviceId"));
            return reply("msg", svrMsg(b, app, num(body, "userId"), nvl(str(menu, "responseType"), "TEXT"), str(menu, "responseContent")));
        });
        // 702: whether the user can use the public number
        b.route("com.dorlaria.appmgr.svr.appIsAvaiable.biz.ext", (body, ex) -> {
            JsonObject app = b.find("apps", "appId", num(body, "appHisId"));
            if (app == null)
                app = b.find("apps", "appHisId", num(body, "appHisId"));
            JsonObject reply = ok();
            boolean usable = app != null && "Y".equals(str(app, "appStatus"))
                    && StartRoutes.findInstall(b, num(body, "userId"), num(app, "appHisId")) != null;
            reply.addProperty("isAvaiable", usable ? "Y" : "N");
            if (app != null)
                reply.add("appInfo", app);
            return reply;
        });
    }

    // ---- messages

    /** The server's times: "yyyy-MM-dd HH:mm:ss" in Asia/Shanghai, as the app reads them (TimeUtils). */
    static SimpleDateFormat dateFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format;
    }

    static String now() {
        return dateFormat().format(new Date());
    }

    static JsonObject reply(String key, Object value) {
        JsonObject reply = ok();
        if (value instanceof JsonElement)
            reply.add(key, (JsonElement) value);
        else if (value instanceof String)
            reply.addProperty(key, (String) value);
        else
            reply.addProperty(key, (Number) value);
        return reply;
    }

    static JsonArray ids(long... ids) {
        JsonArray out = new JsonArray();
        for (long id : ids)
            out.add(id);
        return out;
    }

    static boolean has(JsonArray array, long id) {
        for (JsonElement e : array)
            if (e.getAsLong() == id)
                return true;
        return false;
    }

    static void addOnce(JsonArray array, JsonElement e) {
        if (!array.contains(e))
            array.add(e);
    }

    static JsonArray list(JsonObject body, String key) {
        return body.has(key) && body.get(key).isJsonArray() ? body.getAsJsonArray(key) : new JsonArray();
    }

    static String nvl(String... s) {
        for (String x : s)
            if (x != null)
                return x;
        return "";
    }

    static String name(MpBackend b, long userId) {
        return nvl(str(b.find("users", "userId", userId), "userName"));
    }

    static JsonObject baseInfo(JsonObject user) {
        JsonObject info = new JsonObject();
        for (String key : new String[]{"userId", "userName", "nickName", "avatar"})
            if (user.has(key))
                info.add(key, user.get(key));
        return info;
    }

    /** Gives the message its id, stamp and sender, keeps it for the users 'to', and answers it. */
    static JsonObject store(MpBackend b, String module, JsonObject msg, JsonArray to) {
        long id = b.nextId();
        msg.addProperty("msgId", id);
        msg.addProperty("msgStamp", id);
        msg.addProperty("moduleType", module);
        if (str(msg, "clientId") == null)
            msg.addProperty("clientId", "S" + id);
        if (str(msg, "fromType") == null)
            msg.addProperty("fromType", "USER");
        JsonObject user = "PUBLICNO".equals(str(msg, "fromType")) ? null : b.find("users", "userId", num(msg, "fromId"));
        if (user != null) {
            msg.addProperty("fromName", str(user, "userName"));
            msg.addProperty("fromAvatar", str(user, "avatar"));
            msg.addProperty("createdBy", num(user, "userId"));
        }
        if (str(msg, "toType") == null)
            msg.addProperty("toType", "GROUP".equals(module) ? "GROUP" : "WORKCIRCLE".equals(module) ? "WORKCIRCLE" : "USER");
        msg.addProperty("sendDate", now());
        msg.addProperty("creationDate", now());
        msg.addProperty("lastUpdateDate", now());
        msg.addProperty("sendState", "NORMAL");
        msg.addProperty("isRead", "N");
        msg.remove("rowid");
        JsonObject row = new JsonObject();
        row.addProperty("module", module);
        row.add("to", to);
        row.add("readBy", new JsonArray());
        row.add("msg", msg);
        b.table("messages").add(row);
        return msg;
    }

    static JsonObject findMsg(MpBackend b, String module, long msgId) {
        for (JsonElement e : b.select("messages", "module", module))
            if (num(e.getAsJsonObject().getAsJsonObject("msg"), "msgId") == msgId)
                return e.getAsJsonObject();
        return null;
    }

    /** A copy of a stored message from the user to a new target (field: toId or groupId). */
    private static JsonObject copyOf(JsonObject row, long userId, String field, long target) {
        JsonObject msg = row.getAsJsonObject("msg").deepCopy();
        for (String key : new String[]{"clientId", "fromType", "toType", "toName", "groupId", "groupName", "linkChatId", "sourceId", "sourceCode"})
            msg.remove(key);
        msg.addProperty("fromId", userId);
        msg.addProperty("toId", target);
        msg.addProperty(field, target);
        return msg;
    }

    /** The conversation a message belongs to, for the user (the other user, group, public number or post). */
    static long conversation(JsonObject msg, long userId) {
        if (num(msg, "groupId") != 0)
            return num(msg, "groupId");
        if ("WORKCIRCLE".equals(str(msg, "moduleType")))
            return num(msg, "linkChatId") != 0 ? num(msg, "linkChatId") : num(msg, "msgId");
        return contactOf(msg, userId);
    }

    private static long contactOf(JsonObject msg, long userId) {
        return num(msg, "fromId") == userId && "USER".equals(str(msg, "fromType")) ? num(msg, "toId") : num(msg, "fromId");
    }

    /** A message of the public number to the user. */
    static JsonObject svrMsg(MpBackend b, JsonObject app, long userId, String msgType, String content) {
        JsonObject msg = new JsonObject();
        msg.addProperty("fromType", "PUBLICNO");
        msg.addProperty("fromId", num(app, "appId"));
        msg.addProperty("fromName", str(app, "appName"));
        msg.addProperty("fromAvatar", str(app, "appIcon"));
        msg.addProperty("toType", "USER");
        msg.addProperty("toId", userId);
        msg.addProperty("msgType", msgType);
        msg.addProperty("messageContent", content);
        msg.addProperty("displayText", content);
        return store(b, "PUBLICNO", msg, ids(userId));
    }

    // ---- groups

    static JsonObject group(MpBackend b, long groupId) {
        return b.find("groups", "groupId", groupId);
    }

    /** The users of the group: its USER members and the employees of its DEPT members. */
    static JsonArray memberIds(MpBackend b, long groupId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : b.select("groupMembers", "groupId", groupId)) {
            JsonObject m = e.getAsJsonObject();
            if ("USER".equals(str(m, "sourceCode")))
                addOnce(out, new com.google.gson.JsonPrimitive(num(m, "sourceId")));
            else
                deptUsers(b, num(m, "sourceId"), !"N".equals(str(m, "includeChild")), out);
        }
        return out;
    }

    static void deptUsers(MpBackend b, long deptId, boolean children, JsonArray out) {
        for (JsonElement e : b.select("emps", "deptId", deptId))
            addOnce(out, new com.google.gson.JsonPrimitive(num(e.getAsJsonObject(), "userId")));
        if (children)
            for (JsonElement e : b.select("depts", "parentDeptId", deptId))
                deptUsers(b, num(e.getAsJsonObject(), "deptId"), true, out);
    }

    /** "A" member, "I" not (or no more) a member, "N" the group is disbanded. */
    static String status(MpBackend b, JsonObject g, long userId) {
        return "N".equals(str(g, "groupStatus")) ? "N" : has(memberIds(b, num(g, "groupId")), userId) ? "A" : "I";
    }

    static JsonObject groupFor(MpBackend b, JsonObject g, long userId) {
        JsonObject copy = g.deepCopy();
        copy.addProperty("groupStatus", status(b, g, userId));
        copy.addProperty("memberCount", memberIds(b, num(g, "groupId")).size());
        return copy;
    }

    /** The group of the request, when the user is a member (else an error reply). */
    private static JsonObject member(MpBackend b, JsonObject body) {
        JsonObject g = group(b, num(body, "groupId"));
        if (g == null || !"A".equals(status(b, g, num(body, "userId"))))
            throw new IllegalStateException("你不是该群成员");
        return g;
    }

    private static JsonObject master(MpBackend b, JsonObject body, long userId) {
        JsonObject g = group(b, num(body, "groupId"));
        if (g == null || !"A".equals(str(g, "groupStatus")) || num(g, "groupMaster") != userId)
            throw new IllegalStateException("只有群主可以操作");
        return g;
    }

    private static JsonObject pending(MpBackend b, long invitationId, long userId) {
        JsonObject inv = b.find("groupInvitations", "invitationId", invitationId);
        JsonObject g = inv == null ? null : group(b, num(inv, "groupId"));
        if (g == null || num(g, "groupMaster") != userId || !"PENDING".equals(str(inv, "invitationStatus")))
            throw new IllegalStateException("申请不存在或已处理");
        inv.addProperty("responseDate", now());
        return inv;
    }

    static JsonObject addMember(MpBackend b, JsonObject g, String sourceCode, long sourceId) {
        for (JsonElement e : b.select("groupMembers", "groupId", num(g, "groupId")))
            if (sourceCode.equals(str(e.getAsJsonObject(), "sourceCode")) && num(e.getAsJsonObject(), "sourceId") == sourceId)
                return e.getAsJsonObject();
        JsonObject source = "USER".equals(sourceCode) ? b.find("users", "userId", sourceId) : b.find("depts", "deptId", sourceId);
        if (source == null)
            throw new IllegalStateException("成员不存在");
        JsonObject m = new JsonObject();
        m.addProperty("memberId", b.nextId());
        m.addProperty("groupId", num(g, "groupId"));
        m.addProperty("sourceCode", sourceCode);
        m.addProperty("sourceId", String.valueOf(sourceId));
        m.addProperty("memberName", str(source, "USER".equals(sourceCode) ? "userName" : "deptName"));
        m.addProperty("memberAvatar", str(source, "avatar"));
        m.addProperty("memberLevel", sourceId == num(g, "groupMaster") && "USER".equals(sourceCode) ? 1 : 2);
        m.addProperty("includeChild", "Y");
        m.addProperty("memberStatus", "A");
        m.addProperty("jionDate", now());
        b.table("groupMembers").add(m);
        for (JsonElement e : b.select("groupLeft", "groupId", num(g, "groupId")))
            if ("USER".equals(sourceCode) && num(e.getAsJsonObject(), "userId") == sourceId)
                b.table("groupLeft").remove(e);
        g.addProperty("memberCount", memberIds(b, num(g, "groupId")).size());
        return m;
    }

    private static void addMembers(MpBackend b, JsonObject g, JsonObject body) {
        for (JsonElement e : list(body, "users"))
            addMember(b, g, "USER", num(e.getAsJsonObject(), "userId"));
        for (JsonElement e : list(body, "depts"))
            addMember(b, g, "DEPT", num(e.getAsJsonObject(), "deptId"));
    }

    /** Removes a member row; answers the users who are no more in the group. */
    private static JsonArray removeMember(MpBackend b, JsonObject g, String sourceCode, long sourceId) {
        JsonArray before = memberIds(b, num(g, "groupId")), gone = new JsonArray();
        for (JsonElement e : b.select("groupMembers", "groupId", num(g, "groupId")))
            if (sourceCode.equals(str(e.getAsJsonObject(), "sourceCode")) && num(e.getAsJsonObject(), "sourceId") == sourceId)
                b.table("groupMembers").remove(e);
        JsonArray after = memberIds(b, num(g, "groupId"));
        for (JsonElement e : before)
            if (!has(after, e.getAsLong())) {
                gone.add(e);
                JsonObject left = new JsonObject();
                left.addProperty("groupId", num(g, "groupId"));
                left.addProperty("userId", e.getAsLong());
                b.table("groupLeft").add(left);
            }
        g.addProperty("memberCount", after.size());
        return gone;
    }

    /** The removed users get REMOVEFROMGROUP (their app marks the group left), the others a notice. */
    private static void removed(MpBackend b, JsonObject g, long userId, JsonArray gone, String what) {
        StringBuilder names = new StringBuilder();
        for (JsonElement e : gone) {
            names.append(names.length() == 0 ? "" : "、").append(name(b, e.getAsLong()));
            JsonObject msg = noticeMsg(g, userId, "REMOVEFROMGROUP", "你已" + (e.getAsLong() == userId ? "退出群聊" : "被移出群聊"));
            store(b, "GROUP", msg, ids(e.getAsLong()));
        }
        if (gone.size() > 0)
            notice(b, g, userId, "MEMBERCHANGE", names + what);
    }

    private static JsonObject noticeMsg(JsonObject g, long userId, String sourceCode, String text) {
        JsonObject msg = new JsonObject();
        msg.addProperty("fromType", "SYSTEM");
        msg.addProperty("fromId", userId);
        msg.addProperty("toType", "GROUP");
        msg.addProperty("toId", num(g, "groupId"));
        msg.addProperty("groupId", num(g, "groupId"));
        msg.addProperty("groupName", str(g, "groupName"));
        msg.addProperty("msgType", "NOTICE");
        msg.addProperty("sourceCode", sourceCode);
        msg.addProperty("sourceId", String.valueOf(num(g, "groupId")));
        msg.addProperty("messageContent", text);
        msg.addProperty("displayText", text);
        return msg;
    }

    /** A NOTICE message to every member of the group. */
    static JsonObject notice(MpBackend b, JsonObject g, long userId, String sourceCode, String text) {
        g.addProperty("lastUpdateDate", now());
        return store(b, "GROUP", noticeMsg(g, userId, sourceCode, text), memberIds(b, num(g, "groupId")));
    }

    private static JsonObject groupPref(MpBackend b, long userId, long groupId, String item) {
        for (JsonElement e : groupPrefs(b, userId, groupId, item))
            return e.getAsJsonObject();
        return null;
    }

    private static JsonArray groupPrefs(MpBackend b, long userId, long groupId, String item) {
        JsonArray out = new JsonArray();
        for (JsonElement e : b.select("groupPreferences", "ownerUserId", userId)) {
            JsonObject pref = e.getAsJsonObject();
            if (num(pref, "groupId") == groupId && (item == null || item.equals(str(pref, "preferenceItem"))))
                out.add(pref);
        }
        return out;
    }
}
