/*
 * Part of the replacement back-end (see MpBackend): the meeting plugin's endpoints (plugins/request/gen
 * MeetingRequest). A meeting started by a user invites its members: each gets a MEETINGCALL message of the
 * meeting assistant (a public number) through the chat sync (ChatRoutes' messages, svrMsg), and each answer
 * (accept, reject, busy) goes back to the owner as a MEETINGRESPOND message. A meeting is PENDING until someone
 * joins, then MEETING, and COMPLETE when its time is over, everyone has left, or every invitee has declined.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.List;

import static backend.ChatRoutes.now;
import static backend.MpBackend.error;
import static backend.MpBackend.num;
import static backend.MpBackend.ok;
import static backend.MpBackend.str;

final class MeetingRoutes {

    /** The public number that carries the meeting messages. */
    static final long MEETING_HELPER = 30;

    static void register(MpBackend b) {
        String p = "com.dorlaria.plugin.meeting.svr.";
        // 581: start a meeting and invite its members (USER, or every employee of a DEPT)
        b.route(p + "initiateMeeting.biz.ext", (body, ex) -> {
            long owner = num(body, "userId");
            JsonObject user = b.find("users", "userId", owner);
            JsonArray asked = body.has("members") ? body.getAsJsonArray("members") : new JsonArray();
            if (user == null || !body.has("meeting") || asked.size() == 0)
                return error("会议信息不完整");
            JsonObject m = body.getAsJsonObject("meeting").deepCopy();
            long id = b.nextId();
            m.addProperty("meetingId", id);
            m.addProperty("meetingOwner", owner);
            m.addProperty("ownerName", str(user, "userName"));
            // the video cloud's room: its number is what the members dial, with the meeting's password
            String pwd = b.randomCode();
            m.addProperty("sourceMeetingId", com.valvirex.cloud.VideoCloud.getInstance().createConference(str(m, "meetingSubject"), pwd));
            m.addProperty("sourceMeetingPwd", pwd);
            m.addProperty("meetingStatus", "PENDING");
            m.addProperty("creationType", "MOBILE");
            m.addProperty("createdBy", owner);
            m.addProperty("creationDate", now());
            m.addProperty("lastUpdateDate", now());
            if (num(m, "beginDate") <= 0)
                m.addProperty("beginDate", System.currentTimeMillis());
            if (num(m, "endDate") <= 0)
                m.addProperty("endDate", num(m, "beginDate") + Math.max(1, num(m, "duration")) * 60000L);
            JsonObject room = b.find("meetingRooms", "roomId", num(m, "roomId"));
            if (room != null)
                m.addProperty("meetingAddress", str(room, "roomName"));
            JsonArray invited = new JsonArray();
            for (JsonElement e : asked) {
                JsonObject a = e.getAsJsonObject();
                JsonArray users = new JsonArray();
                if ("DEPT".equals(str(a, "memberType")))
                    ChatRoutes.deptUsers(b, num(a, "memberSourceId"), true, users);
                else
                    users.add(num(a, "memberSourceId"));
                for (JsonElement u : users)
                    if (u.getAsLong() != owner && b.find("users", "userId", u.getAsLong()) != null && member(b, id, u.getAsLong()) == null)
                        invited.add(addMember(b, id, u.getAsLong(), "PENDING"));
            }
            if (invited.size() == 0)
                return error("没有可邀请的成员");
            addMember(b, id, owner, "ACCEPT").addProperty("joinDate", now());
            m.addProperty("meetingCount", invited.size() + 1);
            b.table("meetings").add(m);
            for (JsonElement e : invited)
                tell(b, num(e.getAsJsonObject(), "memberSourceId"), "MEETINGCALL", m, null, 0,
                        str(user, "userName") + "邀请您参加视频会议：" + str(m, "meetingSubject"));
            JsonObject reply = ok();
            reply.add("meeting", m);
            reply.add("members", invited);
            return reply;
        });
        // 582: the user joins (accepts); the owner is told
        b.route(p + "accessMeeting.biz.ext", (body, ex) -> {
            JsonObject m = meeting(b, num(body, "meetingId"));
            JsonObject me = m == null ? null : member(b, num(m, "meetingId"), num(body, "userId"));
            if (me == null)
                return error("会议不存在或您不是会议成员");
            if ("COMPLETE".equals(str(m, "meetingStatus")))
                return error("会议已结束");
            me.addProperty("acceptStatus", "ACCEPT");
            me.addProperty("acceptDate", now());
            me.addProperty("joinDate", now());
            me.remove("exitDate");
            m.addProperty("meetingStatus", "MEETING");
            answer(b, m, num(body, "userId"), "ACCEPT", "接受");
            return ok();
        });
        // 622: the user declines (isBusy=Y: busy in another meeting); the owner is told
        b.route(p + "rejectAccessMeeting.biz.ext", (body, ex) -> {
            JsonObject m = meeting(b, num(body, "meetingId"));
            JsonObject me = m == null ? null : member(b, num(m, "meetingId"), num(body, "userId"));
            if (me == null)
                return error("会议不存在或您不是会议成员");
            String response = "Y".equals(str(body, "isBusy")) ? "BUSY" : "REJECT";
            me.addProperty("acceptStatus", response);
            me.addProperty("acceptDate", now());
            answer(b, m, num(body, "userId"), response, "BUSY".equals(response) ? "正忙，无法参加" : "拒绝参加");
            boolean waiting = false;
            for (JsonElement e : b.select("meetingMembers", "meetingId", num(m, "meetingId")))
                waiting |= num(e.getAsJsonObject(), "memberSourceId") != num(m, "meetingOwner")
                        && ("PENDING".equals(str(e.getAsJsonObject(), "acceptStatus")) || "ACCEPT".equals(str(e.getAsJsonObject(), "acceptStatus")));
            if (!waiting)
                complete(m);
            return ok();
        });
        // 681: the user leaves; the meeting is over when nobody is left in it
        b.route(p + "quitMeeting.biz.ext", (body, ex) -> {
            JsonObject m = meeting(b, num(body, "meetingId"));
            JsonObject me = m == null ? null : member(b, num(m, "meetingId"), num(body, "userId"));
            if (me == null)
                return error("会议不存在或您不是会议成员");
            me.addProperty("exitDate", now());
            boolean inside = false;
            for (JsonElement e : b.select("meetingMembers", "meetingId", num(m, "meetingId")))
                inside |= str(e.getAsJsonObject(), "joinDate") != null && str(e.getAsJsonObject(), "exitDate") == null;
            if (!inside && "MEETING".equals(str(m, "meetingStatus")))
                complete(m);
            return ok();
        });
        // 583: the user's meetings of a status (MEETING, PENDING, COMPLETE), newest first
        b.route(p + "queryMeetingList.biz.ext", (body, ex) -> {
            long userId = num(body, "userId");
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : b.table("meetings")) {
                JsonObject m = meeting(b, num(e.getAsJsonObject(), "meetingId"));
                if (member(b, num(m, "meetingId"), userId) != null && (str(body, "status") == null || str(body, "status").equals(str(m, "meetingStatus"))))
                    list.add(0, m);
            }
            JsonArray all = new JsonArray();
            list.forEach(all::add);
            // the meeting lists count their rows from 1 (begin 1, 11, 21, ...)
            JsonObject from0 = body.deepCopy();
            if (from0.has("page"))
                from0.getAsJsonObject("page").addProperty("begin", Math.max(0, Pages.begin(body) - 1));
            JsonObject page = Pages.page(from0, all.size());
            page.addProperty("begin", Pages.begin(body));
            JsonObject reply = ok();
            reply.add("meetings", Pages.slice(from0, all));
            reply.add("page", page);
            reply.addProperty("status", str(body, "status"));
            return reply;
        });
        // 601: a meeting with its members
        b.route(p + "getMeetingInfo.biz.ext", (body, ex) -> {
            JsonObject m = meeting(b, num(body, "meetingId"));
            if (m == null)
                return error("会议不存在");
            JsonObject reply = ok();
            reply.add("meeting", m);
            reply.add("members", b.select("meetingMembers", "meetingId", num(m, "meetingId")));
            reply.addProperty("meetingStatus", str(m, "meetingStatus"));
            return reply;
        });
        // 621: the status asked for, and whether the caller (by session) is still to be rung
        b.route(p + "getMeetingStatus.biz.ext", (body, ex) -> {
            JsonObject m = meeting(b, num(body, "meetingId"));
            if (m == null)
                return error("会议不存在");
            long userId = userOf(b, ex, body);
            JsonObject me = member(b, num(m, "meetingId"), userId);
            boolean open = !"COMPLETE".equals(str(m, "meetingStatus"));
            JsonObject reply = ok();
            reply.addProperty("meetingStatus", str(m, "meetingStatus"));
            reply.addProperty("needToCall", open && (userId == 0 || me != null && "PENDING".equals(str(me, "acceptStatus"))) ? "Y" : "N");
            return reply;
        });
        // 641: the meeting rooms of the user's organisation
        b.route(p + "queryMeetingRooms.biz.ext", (body, ex) -> {
            JsonObject user = b.find("users", "userId", num(body, "userId"));
            JsonArray rooms = new JsonArray();
            for (JsonElement e : b.table("meetingRooms"))
                if (user != null && num(e.getAsJsonObject(), "orgId") == num(user, "orgId") && "Y".equals(str(e.getAsJsonObject(), "roomStatus")))
                    rooms.add(e);
            JsonObject reply = ok();
            reply.add("rooms", rooms);
            return reply;
        });
        // 661: the user's presence (join and exit times) in meetings
        b.route(p + "savePersentHisByUserId.biz.ext", (body, ex) -> {
            JsonArray saved = new JsonArray();
            for (JsonElement e : body.has("present") ? body.getAsJsonArray("present") : new JsonArray()) {
                JsonObject row = e.getAsJsonObject();
                JsonObject old = null;
                for (JsonElement o : b.select("meetingPresents", "userId", num(row, "userId")))
                    if (num(o.getAsJsonObject(), "presentId") == num(row, "presentId"))
                        old = o.getAsJsonObject();
                if (old != null)
                    b.table("meetingPresents").remove(old);
                b.table("meetingPresents").add(row.deepCopy());
                saved.add(row);
            }
            JsonObject reply = ok();
            reply.add("present", saved);
            return reply;
        });
    }

    /** The meeting, its status brought up to date with the clock. */
    private static JsonObject meeting(MpBackend b, long meetingId) {
        JsonObject m = b.find("meetings", "meetingId", meetingId);
        if (m != null && !"COMPLETE".equals(str(m, "meetingStatus")) && num(m, "endDate") > 0 && System.currentTimeMillis() > num(m, "endDate"))
            complete(m);
        return m;
    }

    private static void complete(JsonObject m) {
        m.addProperty("meetingStatus", "COMPLETE");
        m.addProperty("lastUpdateDate", now());
    }

    private static JsonObject member(MpBackend b, long meetingId, long userId) {
        for (JsonElement e : b.select("meetingMembers", "meetingId", meetingId))
            if (num(e.getAsJsonObject(), "memberSourceId") == userId)
                return e.getAsJsonObject();
        return null;
    }

    private static JsonObject addMember(MpBackend b, long meetingId, long userId, String status) {
        JsonObject user = b.find("users", "userId", userId);
        JsonObject row = new JsonObject();
        row.addProperty("memberId", b.nextId());
        row.addProperty("meetingId", meetingId);
        row.addProperty("memberSourceId", userId);
        row.addProperty("memberType", "USER");
        row.addProperty("memberName", str(user, "userName"));
        row.addProperty("memberAvatar", str(user, "avatar"));
        row.addProperty("acceptStatus", status);
        row.addProperty("creationDate", now());
        b.table("meetingMembers").add(row);
        return row;
    }

    /** Tells the owner the user's answer. */
    private static void answer(MpBackend b, JsonObject m, long userId, String response, String verb) {
        if (userId != num(m, "meetingOwner"))
            tell(b, num(m, "meetingOwner"), "MEETINGRESPOND", m, response, userId,
                    ChatRoutes.name(b, userId) + verb + "视频会议：" + str(m, "meetingSubject"));
    }

    /** A meeting message of the meeting assistant to the user; its content is the meeting (MessageContent). */
    private static void tell(MpBackend b, long userId, String msgType, JsonObject m, String response, long responseUserId, String info) {
        JsonObject content = new JsonObject();
        for (String key : new String[]{"sourceMeetingId", "sourceMeetingPwd", "meetingSubject", "meetingAddress", "meetingRemark",
                "meetingTags", "meetingStatus", "creationType", "creationDate", "ownerName"})
            content.addProperty(key, str(m, key) == null ? "" : str(m, key));
        for (String key : new String[]{"meetingId", "beginDate", "duration", "meetingOwner", "roomId"})
            content.addProperty(key, num(m, key));
        JsonObject owner = b.find("users", "userId", num(m, "meetingOwner"));
        content.addProperty("ownerAvatar", str(owner, "avatar") == null ? "" : str(owner, "avatar"));
        StringBuilder members = new StringBuilder();
        for (JsonElement e : b.select("meetingMembers", "meetingId", num(m, "meetingId")))
            members.append(members.length() > 0 ? "," : "").append(num(e.getAsJsonObject(), "memberSourceId"));
        content.addProperty("members", members.toString());
        content.addProperty("info", info);
        if (response != null) {
            content.addProperty("response", response);
            content.addProperty("responseUserId", responseUserId);
        }
        JsonObject msg = ChatRoutes.svrMsg(b, b.find("apps", "appId", MEETING_HELPER), userId, msgType, content.toString());
        msg.addProperty("displayText", info);
        msg.addProperty("sourceCode", "MEETING");
        msg.addProperty("sourceId", str(m, "meetingId"));
    }

    /** The body's userId, else the user of the request's session. */
    private static long userOf(MpBackend b, HttpExchange ex, JsonObject body) {
        if (num(body, "userId") > 0)
            return num(body, "userId");
        synchronized (b.sessions) {
            Long id = b.sessions.get(ex.getRequestHeaders().getFirst("vsessionid"));
            return id == null ? 0 : id;
        }
    }
}
