/*
 * Part of the replacement back-end (see MpBackend): the "mine" part's endpoints — search privacy (user
 * preferences), password and phone changes, profile and avatar, the user's orgs and tags. (Feedback, 143,
 * is served by AppshopRoutes.) Also the replacement of the Pgyer update service that the settings' update
 * check asks (PgyUpdateManager.SERVICE_HOST is pointed at this server): this app's releases there are the
 * table pgyerReleases.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import static backend.ChatRoutes.list;
import static backend.ChatRoutes.now;
import static backend.ChatRoutes.reply;
import static backend.MpBackend.error;
import static backend.MpBackend.num;
import static backend.MpBackend.ok;
import static backend.MpBackend.str;

final class MineRoutes {

    static void register(MpBackend b) {
        String u = "com.dorlaria.sysmgr.user.";
        // 413: one preference of the user; one never saved allows (value "Y")
        b.route(u + "getUserPreferences.biz.ext", (body, ex) -> {
            JsonObject pref = preference(b, num(body, "userId"), str(body, "key"));
            if (pref == null) {
                pref = new JsonObject();
                pref.addProperty("userId", num(body, "userId"));
                pref.addProperty("preferencesKey", str(body, "key"));
                pref.addProperty("preferencesValue", "Y");
            }
            return reply("preferences", pref);
        });
        // 414: the user's preferences, saved by key
        b.route(u + "saveUserPreferences.biz.ext", (body, ex) -> {
            long userId = num(body, "userId");
            JsonArray saved = new JsonArray();
            for (JsonElement e : list(body, "preferences")) {
                JsonObject pref = preference(b, userId, str(e.getAsJsonObject(), "preferencesKey"));
                if (pref == null) {
                    pref = new JsonObject();
                    pref.addProperty("preferenceId", b.nextId());
                    pref.addProperty("userId", userId);
                    pref.addProperty("preferencesKey", str(e.getAsJsonObject(), "preferencesKey"));
                    b.table("preferences").add(pref);
                }
                pref.addProperty("preferencesValue", str(e.getAsJsonObject(), "preferencesValue"));
                saved.add(pref);
            }
            return reply("preferences", saved);
        });
        // 161: a new password for the user of the session, with the validate code sent to the user's phone
        b.route(u + "changePasswordWithAuth.biz.ext", (body, ex) -> {
            Long sessionUser;
            synchronized (b.sessions) {
                sessionUser = b.sessions.get(ex.getRequestHeaders().getFirst("vsessionid"));
            }
            JsonObject user = b.find("users", "userId", num(body, "userId"));
            if (user == null || sessionUser == null || sessionUser != num(user, "userId"))
                return error("登录已失效，请重新登录");
            String code = b.validateCodes.get(str(user, "telNo"));
            if (code == null || !code.equals(str(body, "validateCode")))
                return error("验证码错误");
            if (str(body, "newPwd") == null || str(body, "newPwd").length() < 6)
                return error("密码至少6位");
            user.addProperty("password", str(body, "newPwd"));
            b.validateCodes.remove(str(user, "telNo"));
            return ok();
        });
        // 162: a new phone number, not used by another user, with the validate code sent to it
        b.route(u + "modifyMobile.biz.ext", (body, ex) -> {
            JsonObject user = b.find("users", "userId", num(body, "userId")), other = b.find("users", "telNo", str(body, "newTel"));
            if (user == null || str(body, "newTel") == null)
                return error("用户不存在");
            String code = b.validateCodes.get(str(body, "newTel"));
            if (code == null || !code.equals(str(body, "validateCode")))
                return error("验证码错误");
            if (other != null && other != user)
                return error("该手机号已被使用");
            user.addProperty("telNo", str(body, "newTel"));
            for (JsonElement e : b.select("emps", "userId", num(user, "userId")))
                e.getAsJsonObject().addProperty("telNo", str(body, "newTel"));
            b.validateCodes.remove(str(body, "newTel"));
            return ok();
        });
        // 361: the profile fields sent; the names show in the org and in friends' contacts too
        b.route(u + "updateUserInfo.biz.ext", (body, ex) -> {
            JsonObject user = b.find("users", "userId", num(body, "userId"));
            if (user == null)
                return error("用户不存在");
            for (String key : new String[]{"userName", "nickName", "gender", "email", "signature"})
                if (body.has(key))
                    user.add(key, body.get(key));
            for (JsonElement e : b.select("emps", "userId", num(user, "userId")))
                e.getAsJsonObject().addProperty("userName", str(user, "userName"));
            for (JsonElement e : b.select("contacts", "contactSourceId", num(user, "userId"))) {
                e.getAsJsonObject().addProperty("contactName", str(user, "userName"));
                e.getAsJsonObject().addProperty("lastUpdateDate", now());
            }
            user.addProperty("lastUpdateDate", now());
            return reply("userInfo", b.publicUser(user));
        });
        // 163: the avatar's URL (uploaded before)
        b.route(u + "updateUserAvatar.biz.ext", (body, ex) -> {
            JsonObject user = b.find("users", "userId", num(body, "userId"));
            if (user == null || str(body, "avatar") == null)
                return error("用户不存在");
            user.addProperty("avatar", str(body, "avatar"));
            for (JsonElement e : b.select("contacts", "contactSourceId", num(user, "userId")))
                e.getAsJsonObject().addProperty("contactAvatar", str(user, "avatar"));
            return ok();
        });
        // 69: the orgs the user works in
        b.route("com.dorlaria.orgmgr.svr.queryUserOrgs.biz.ext", (body, ex) -> reply("orgs", orgs(b, num(body, "userId"))));
        // 419: the user's tags and the tags to choose from (the app sends its parameters in the URL)
        b.route("com.dorlaria.orgmgr.tags.queryMyTags.biz.ext", (body, ex) -> {
            JsonObject reply = reply("myTags", assigns(b, queryNum(ex, "userId")));
            reply.add("personalTags", b.select("tags", "tagType", "PERSONAL"));
            reply.add("deptTags", b.select("tags", "tagType", "DEPT"));
            reply.add("positionTags", b.select("tags", "tagType", "POSITION"));
            return reply;
        });
        // 420: tags given to and taken from the user
        b.route("com.dorlaria.orgmgr.tags.saveTagAssign.biz.ext", (body, ex) -> {
            long userId = num(body, "userId");
            for (JsonElement e : list(body, "delTags"))
                for (JsonElement a : assigns(b, userId))
                    if (num(a.getAsJsonObject(), "tagId") == num(e.getAsJsonObject(), "tagId"))
                        b.table("tagAssigns").remove(a);
            JsonArray added = new JsonArray();
            for (JsonElement e : list(body, "addTags")) {
                JsonObject tag = b.find("tags", "tagId", num(e.getAsJsonObject(), "tagId"));
                if (tag == null)
                    return error("标签不存在");
                JsonObject a = new JsonObject();
                a.addProperty("assignId", b.nextId());
                a.addProperty("tagId", num(tag, "tagId"));
                a.addProperty("tagName", str(tag, "tagName"));
                a.addProperty("tagType", str(tag, "tagType"));
                a.addProperty("targetSourceCode", "USER");
                a.addProperty("targetSourceId", userId);
                a.addProperty("includeChild", "N");
                a.addProperty("creationDate", now());
                b.table("tagAssigns").add(a);
                added.add(a);
            }
            return reply("addTags", added);
        });
        registerPgyer(b);
    }

    /** Pgyer's app check: the newest release of the app (appKey, its package name), with the URL of its APK. */
    private static void registerPgyer(MpBackend b) {
        b.route("apiv2/app/check", (body, ex) -> {
            JsonObject newest = null;
            for (JsonElement e : b.select("pgyerReleases", "appKey", str(body, "appKey")))
                if (newest == null || num(e.getAsJsonObject(), "buildVersionNo") > num(newest, "buildVersionNo"))
                    newest = e.getAsJsonObject();
            if (newest != null && str(newest, "downloadURL") == null)
                newest.addProperty("downloadURL", FileRoutes.store(b, str(newest, "appKey") + "-" + str(newest, "buildVersion") + ".apk",
                        FileRoutes.zip("AndroidManifest.xml", "<manifest package=\"" + str(newest, "appKey") + "\"/>")));
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 0);
            if (newest != null)
                reply.add("data", newest);
            return reply;
        });
    }

    /** A number parameter of the request URL's query, or 0. */
    private static long queryNum(HttpExchange ex, String key) {
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&"))
            if (pair.startsWith(key + "="))
                return Long.parseLong(pair.substring(key.length() + 1));
        return 0;
    }

    private static JsonObject preference(MpBackend b, long userId, String key) {
        for (JsonElement e : b.select("preferences", "userId", userId))
            if (String.valueOf(key).equals(str(e.getAsJsonObject(), "preferencesKey")))
                return e.getAsJsonObject();
        return null;
    }

    /** Whether the user lets others find them this way (SEARCH_BY_NAME, SEARCH_BY_TEL_NO, SEARCH_BY_ACCOUNT). */
    static boolean allows(MpBackend b, JsonObject user, String key) {
        JsonObject pref = preference(b, num(user, "userId"), key);
        return pref == null || !"N".equals(str(pref, "preferencesValue"));
    }

    static JsonArray orgs(MpBackend b, long userId) {
        JsonArray orgs = new JsonArray();
        for (JsonElement e : b.select("emps", "userId", userId)) {
            JsonObject org = b.find("orgs", "orgId", num(e.getAsJsonObject(), "orgId"));
            if (org != null && !orgs.contains(org))
                orgs.add(org);
        }
        return orgs;
    }

    private static JsonArray assigns(MpBackend b, long userId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : b.select("tagAssigns", "targetSourceId", userId))
            if ("USER".equals(str(e.getAsJsonObject(), "targetSourceCode")))
                out.add(e);
        return out;
    }
}
