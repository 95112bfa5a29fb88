/*
 * Part of the replacement back-end (see MpBackend): the contact part's endpoints — friend requests and
 * friends, user details and search, the organisation tree, friends-and-groups, remark names, joining an
 * organisation by QR code, and the direct calls of ContactRequestUtil.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static backend.ChatRoutes.now;
import static backend.ChatRoutes.nvl;
import static backend.ChatRoutes.reply;
import static backend.MpBackend.error;
import static backend.MpBackend.num;
import static backend.MpBackend.ok;
import static backend.MpBackend.str;

final class ContactRoutes {

    /** The public number that tells users of friend requests made to them. */
    static final long NOTICE_HELPER = 500;

    static void register(MpBackend b) {
        String c = "com.dorlaria.chat.contact.", o = "com.dorlaria.orgmgr.svr.";
        // 63, 501: a friend request that waits in the other user's list (66)
        b.route(c + "addFriend.biz.ext", (body, ex) -> {
            long userId = num(body, "userId");
            JsonObject me = b.find("users", "userId", userId), target = b.find("users", "userId", num(body, "targetUserId"));
            if (me == null || target == null || userId == num(target, "userId"))
                return error("用户不存在");
            if (contact(b, userId, num(target, "userId")) != null)
                return error("对方已经是你的好友");
            JsonObject req = null;
            for (JsonElement e : b.select("friendRequests", "requestUserId", userId))
                if (num(e.getAsJsonObject(), "targetUserId") == num(target, "userId") && "P".equals(str(e.getAsJsonObject(), "requestStatus")))
                    req = e.getAsJsonObject();
            if (req == null) {
                req = new JsonObject();
                req.addProperty("requestId", b.nextId());
                b.table("friendRequests").add(req);
            }
            req.addProperty("requestUserId", userId);
            req.addProperty("requestUserName", str(me, "userName"));
            req.addProperty("requestUserAvatar", str(me, "avatar"));
            req.addProperty("targetUserId", num(target, "userId"));
            req.addProperty("targetUserName", str(target, "userName"));
            req.addProperty("targetUserAvatar", str(target, "avatar"));
            req.addProperty("requestDate", now());
            req.addProperty("requestStatus", "P");
            req.addProperty("isClosed", "N");
            req.addProperty("requestRemark", str(body, "requestRemark"));
            req.addProperty("stamp", System.currentTimeMillis());
            // the target hears of it from the notice helper (a NEWFRIEND notice, see NoticeMsgManager)
            JsonObject msg = ChatRoutes.svrMsg(b, b.find("apps", "appId", NOTICE_HELPER), num(target, "userId"), "SERVFORWARD",
                    str(me, "userName") + "请求添加你为好友");
            msg.addProperty("sourceCode", "NEWFRIEND");
            msg.addProperty("sourceId", String.valueOf(num(req, "requestId")));
            return reply("friendInfo", b.publicUser(target));
        });
        // 66: the requests made to the user, changed since lastSyncTime
        b.route(c + "queryNewFriedRequest.biz.ext", (body, ex) -> {
            JsonArray reqs = new JsonArray();
            for (JsonElement e : b.select("friendRequests", "targetUserId", num(body, "userId")))
                if (num(e.getAsJsonObject(), "stamp") > num(body, "lastSyncTime"))
                    reqs.add(e);
            JsonObject reply = reply("reqs", reqs);
            reply.addProperty("lastSyncTime", System.currentTimeMillis());
            return reply;
        });
        // 62, 65: the target's answer; accepting makes both friends
        b.route(c + "acceptNewFriendRequest.biz.ext", (body, ex) -> {
            JsonObject req = answer(b, body, "A");
            long from = num(req, "requestUserId"), to = num(req, "targetUserId");
            addContact(b, from, to);
            JsonObject reply = reply("contact", addContact(b, to, from));
            reply.add("friendInfo", b.publicUser(b.find("users", "userId", from)));
            reply.add("friendEmployee", positions(b, from));
            reply.add("friendCfg", new JsonArray());
            return reply;
        });
        b.route(c + "rejectNewFriendRequest.biz.ext", (body, ex) -> {
            answer(b, body, "R");
            return ok();
        });
        // 64
        b.route(c + "isFriend.biz.ext", (body, ex) ->
                reply("result", contact(b, num(body, "userId"), num(body, "targetUserId")) != null ? "Y" : "N"));
        // 321, 381: the friendship ends on both sides; the rows stay, marked deleted, so the other side's sync (1) drops it
        b.route(c + "deleteContact.biz.ext", (body, ex) -> {
            JsonObject row = contact(b, num(body, "fromId"), num(body, "toId"));
            if (row == null)
                return error("对方不是你的好友");
            JsonObject back = contact(b, num(body, "toId"), num(body, "fromId"));
            for (JsonObject r : new JsonObject[]{row, back})
                if (r != null) {
                    r.addProperty("contatStatus", "D");
                    r.addProperty("lastUpdateDate", now());
                }
            return ok();
        });
        // 422
        b.route(c + "updateRemarkName.biz.ext", (body, ex) -> {
            JsonObject row = contact(b, num(body, "ownerUserId"), num(body, "contactUserId"));
            if (row == null)
                return error("对方不是你的好友");
            row.addProperty("remarkName", str(body, "remarkName"));
            row.addProperty("lastUpdateDate", now());
            return ok();
        });
        // 305: friends and group chats whose name holds the token
        b.route(c + "queryAllFriendsAndGroupsWithPage.biz.ext", (body, ex) -> {
            long userId = num(body, "userId");
            String token = nvl(str(body, "token"));
            JsonArray all = new JsonArray();
            for (JsonElement e : b.select("contacts", "ownerId", userId)) {
                JsonObject row = e.getAsJsonObject(), user = b.find("users", "userId", num(row, "contactSourceId"));
                String name = nvl(str(row, "remarkName"), str(row, "contactName"));
                if (user != null && "A".equals(str(row, "contatStatus")) && name.contains(token))
                    all.add(friendOrGroup(num(user, "userId"), name, str(user, "avatar"), "USER"));
            }
            for (JsonElement e : b.table("groups")) {
                JsonObject g = e.getAsJsonObject();
                if ("A".equals(ChatRoutes.status(b, g, userId)) && nvl(str(g, "groupName")).contains(token))
                    all.add(friendOrGroup(num(g, "groupId"), str(g, "groupName"), str(g, "groupAvatar"), "GROUP"));
            }
            JsonObject reply = reply("contacts", Pages.slice(body, all));
            reply.add("page", Pages.page(body, all.size()));
            return reply;
        });
        // ContactRequestUtil: the user's friends whose name holds the token
        b.route(c + "queryContactFriend.biz.ext", (body, ex) -> {
            JsonArray all = new JsonArray();
            for (JsonElement e : b.select("contacts", "ownerId", num(body, "userId"))) {
                JsonObject row = e.getAsJsonObject();
                if ("A".equals(str(row, "contatStatus"))
                        && matches(nvl(str(body, "token")), str(row, "contactName"), str(row, "remarkName"), str(row, "contactPyName")))
                    all.add(row);
            }
            JsonObject reply = reply("contacts", Pages.slice(body, all));
            reply.add("page", Pages.page(body, all.size()));
            return reply;
        });

        // 67: a user's profile, with the user's posts (all of them, or those of orgId)
        b.route(o + "getUserDetail.biz.ext", (body, ex) -> {
            JsonObject user = b.find("users", "userId", num(body, "targetUserId"));
            if (user == null)
                return error("用户不存在");
            JsonArray employee = new JsonArray();
            for (JsonElement e : positions(b, num(user, "userId")))
                if (num(body, "orgId") <= 0 || num(e.getAsJsonObject(), "orgId") == num(body, "orgId"))
                    employee.add(e);
            JsonObject reply = reply("userInfo", b.publicUser(user));
            reply.add("employee", employee);
            reply.add("cfg", new JsonArray());
            return reply;
        });
        // 68: users found by name, phone number or account, as each allows (search privacy, 413/414)
        b.route(o + "searchUserByToken.biz.ext", (body, ex) -> {
            String token = nvl(str(body, "token")).trim();
            JsonArray all = new JsonArray();
            for (JsonElement e : b.table("users")) {
                JsonObject u = e.getAsJsonObject();
                if (token.isEmpty() || num(u, "userId") == num(body, "userId"))
                    continue;
                if (nvl(str(u, "userName")).contains(token) && MineRoutes.allows(b, u, "SEARCH_BY_NAME")
                        || token.equals(str(u, "telNo")) && MineRoutes.allows(b, u, "SEARCH_BY_TEL_NO")
                        || token.equals(str(u, "userCode")) && MineRoutes.allows(b, u, "SEARCH_BY_ACCOUNT"))
                    all.add(b.publicUser(u));
            }
            JsonObject reply = reply("users", Pages.slice(body, all));
            reply.add("page", Pages.page(body, all.size()));
            return reply;
        });
        // 70, 1001: the sub-departments and employees of a department (of the org's top without parentDept)
        b.route(o + "queryDeptAndEmployeeTree.biz.ext", (body, ex) -> {
            long orgId = num(body, "orgId"), parent = body.has("parentDept") ? num(body.getAsJsonObject("parentDept"), "deptId") : 0;
            if (orgId <= 0 && parent > 0)
                orgId = num(b.find("depts", "deptId", parent), "orgId");
            JsonArray all = new JsonArray();
            for (JsonElement e : b.select("depts", "orgId", orgId))
                if (num(e.getAsJsonObject(), "parentDeptId") == parent)
                    all.add(e);
            int depts = all.size();
            for (JsonElement e : b.select("emps", "orgId", orgId))
                if (num(e.getAsJsonObject(), "deptId") == parent)
                    all.add(employee(b, e.getAsJsonObject()));
            return tree(body, all, depts);
        });
        // 72 and ContactRequestUtil: departments and employees of the org whose name holds the token
        b.route(o + "seachDeptAndEmployeeByToken.biz.ext", (body, ex) -> {
            String token = nvl(str(body, "token"));
            JsonArray depts = new JsonArray(), emps = new JsonArray();
            for (JsonElement e : b.select("depts", "orgId", num(body, "orgId")))
                if (matches(token, str(e.getAsJsonObject(), "deptName"), str(e.getAsJsonObject(), "deptFullName"))) {
                    JsonObject dept = e.getAsJsonObject().deepCopy();
                    dept.addProperty("sourceId", String.valueOf(num(dept, "deptId")));
                    depts.add(dept);
                }
            for (JsonElement e : b.select("emps", "orgId", num(body, "orgId")))
                if (matches(token, str(e.getAsJsonObject(), "userName"), str(e.getAsJsonObject(), "userPyName"), str(e.getAsJsonObject(), "telNo")))
                    emps.add(employee(b, e.getAsJsonObject()));
            JsonObject reply = ok(), deptBody = new JsonObject(), empBody = new JsonObject();
            if (body.has("deptPage"))
                deptBody.add("page", body.get("deptPage"));
            if (body.has("empPage"))
                empBody.add("page", body.get("empPage"));
            reply.add("depts", Pages.slice(deptBody, depts));
            reply.add("deptPage", Pages.page(deptBody, depts.size()));
            reply.add("employees", Pages.slice(empBody, emps));
            reply.add("empPage", Pages.page(empBody, emps.size()));
            return reply;
        });
        // 364, 365, 366: the user joins the org of a QR code
        b.route(o + "applyJoinOrg.biz.ext", (body, ex) -> {
            long userId = num(body, "userId");
            JsonObject org = b.find("orgs", "orgId", num(body, "orgId")), user = b.find("users", "userId", userId);
            if (org == null || user == null)
                return error("组织不存在");
            for (JsonElement e : b.select("emps", "userId", userId))
                if (num(e.getAsJsonObject(), "orgId") == num(org, "orgId"))
                    return error("你已经是该组织的成员");
            JsonObject emp = new JsonObject();
            emp.addProperty("userId", userId);
            emp.addProperty("employeeId", b.nextId());
            emp.addProperty("orgId", num(org, "orgId"));
            emp.addProperty("deptId", 0);
            emp.addProperty("userName", str(user, "userName"));
            emp.addProperty("userCode", str(user, "userCode"));
            emp.addProperty("telNo", str(user, "telNo"));
            emp.addProperty("userPyName", str(user, "userPyName"));
            emp.addProperty("empStatus", "Y");
            b.table("emps").add(emp);
            JsonObject reply = reply("emp", positions(b, userId));
            JsonArray orgs = new JsonArray();
            for (JsonElement e : MineRoutes.orgs(b, userId)) {
                JsonObject userOrg = new JsonObject();
                for (String key : new String[]{"orgId", "orgCode", "orgName", "orgType", "orgLogo"})
                    if (e.getAsJsonObject().has(key))
                        userOrg.add(key, e.getAsJsonObject().get(key));
                userOrg.addProperty("userId", userId);
                orgs.add(userOrg);
            }
            reply.add("orgs", orgs);
            return reply;
        });

        // ContactRequestUtil: validate codes to change the password (a known phone) or to register
        b.route("com.dorlaria.sysmgr.user.getValidateCode4ChangePWD.biz.ext", (body, ex) -> {
            if (b.find("users", "telNo", str(body, "phone")) == null)
                return error("手机号未注册");
            return code(b, str(body, "phone"));
        });
        b.route("com.dorlaria.newsmgr.register.getValidateCode.biz.ext", (body, ex) -> code(b, str(body, "phone")));
    }

    /** The owner's contacts row of the friend, or null (also when the friendship was deleted). */
    static JsonObject contact(MpBackend b, long ownerId, long friendId) {
        JsonObject row = row(b, ownerId, friendId);
        return row != null && "A".equals(str(row, "contatStatus")) ? row : null;
    }

    /** The owner's contacts row of the friend, deleted or not, or null. */
    private static JsonObject row(MpBackend b, long ownerId, long friendId) {
        for (JsonElement e : b.select("contacts", "ownerId", ownerId))
            if (num(e.getAsJsonObject(), "contactSourceId") == friendId)
                return e.getAsJsonObject();
        return null;
    }

    /** The user's friends. */
    static JsonArray friendIds(MpBackend b, long userId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : b.select("contacts", "ownerId", userId))
            if ("A".equals(str(e.getAsJsonObject(), "contatStatus")))
                out.add(num(e.getAsJsonObject(), "contactSourceId"));
        return out;
    }

    private static JsonObject addContact(MpBackend b, long ownerId, long friendId) {
        JsonObject row = row(b, ownerId, friendId), friend = b.find("users", "userId", friendId);
        if (row != null) {
            if (!"A".equals(str(row, "contatStatus"))) {
                row.addProperty("contatStatus", "A");
                row.addProperty("lastUpdateDate", now());
            }
            return row;
        }
        row = new JsonObject();
        row.addProperty("contactId", b.nextId());
        row.addProperty("ownerId", ownerId);
        row.addProperty("contactSourceId", friendId);
        row.addProperty("contactName", str(friend, "userName"));
        row.addProperty("contactPyName", str(friend, "userPyName"));
        row.addProperty("contactShortName", str(friend, "userPyShortName"));
        row.addProperty("contactAvatar", str(friend, "avatar"));
        row.addProperty("contactType", "USER");
        row.addProperty("contatStatus", "A");
        row.addProperty("creationDate", now());
        row.addProperty("lastUpdateDate", now());
        b.table("contacts").add(row);
        return row;
    }

    private static JsonObject answer(MpBackend b, JsonObject body, String status) {
        JsonObject req = b.find("friendRequests", "requestId", num(body, "requestId"));
        if (req == null || num(req, "targetUserId") != num(body, "userId") || !"P".equals(str(req, "requestStatus")))
            throw new IllegalStateException("好友请求不存在或已处理");
        req.addProperty("requestStatus", status);
        req.addProperty("handleDate", now());
        req.addProperty("stamp", System.currentTimeMillis());
        return req;
    }

    /** The user's posts, as MpEmployeePositionV. */
    static JsonArray positions(MpBackend b, long userId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : b.select("emps", "userId", userId)) {
            JsonObject p = employee(b, e.getAsJsonObject());
            p.addProperty("employeeName", str(p, "userName"));
            p.addProperty("orgName", str(b.find("orgs", "orgId", num(p, "orgId")), "orgName"));
            out.add(p);
        }
        return out;
    }

    /** An emps row with the user's avatar, gender, email and signature (MpEmployeeUserV); its nickName is the name it shows. */
    private static JsonObject employee(MpBackend b, JsonObject emp) {
        JsonObject copy = emp.deepCopy(), user = b.find("users", "userId", num(emp, "userId"));
        for (String key : new String[]{"avatar", "gender", "email", "signature", "nickName", "userStatus"})
            if (user != null && user.has(key))
                copy.add(key, user.get(key));
        if (str(copy, "nickName") == null)
            copy.addProperty("nickName", str(copy, "userName"));
        return copy;
    }

    /** A page of departments and then employees, split in the two lists. */
    private static JsonObject tree(JsonObject body, JsonArray all, int depts) {
        JsonArray page = Pages.slice(body, all), d = new JsonArray(), e = new JsonArray();
        int begin = Pages.begin(body);
        for (int i = 0; i < page.size(); i++)
            (begin + i < depts ? d : e).add(page.get(i));
        JsonObject reply = reply("depts", d);
        reply.add("employees", e);
        reply.add("page", Pages.page(body, all.size()));
        return reply;
    }

    private static JsonObject friendOrGroup(long id, String name, String avatar, String type) {
        JsonObject o = new JsonObject();
        o.addProperty("contactId", id);
        o.addProperty("contactName", name);
        o.addProperty("avatar", avatar);
        o.addProperty("contactType", type);
        return o;
    }

    private static boolean matches(String token, String... values) {
        for (String v : values)
            if (v != null && v.toLowerCase().contains(token.toLowerCase()))
                return true;
        return false;
    }

    private static JsonObject code(MpBackend b, String phone) {
        if (phone == null || phone.isEmpty())
            return error("请输入手机号");
        String code = b.randomCode();
        b.validateCodes.put(phone, code);
        return reply("validateCode", code);
    }
}
