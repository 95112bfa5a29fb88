/*
 * Part of the replacement back-end (see MpBackend): the endpoints of the start's jobs — login, forgot password,
 * the update check, the home's app grid and the contacts sync.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static backend.MpBackend.error;
import static backend.MpBackend.num;
import static backend.MpBackend.ok;
import static backend.MpBackend.str;

final class StartRoutes {

    static void register(MpBackend b) {
        MpBackend.Handler login = (body, ex) -> {
            JsonObject u = body.has("user") ? body.getAsJsonObject("user") : new JsonObject();
            JsonObject user = b.find("users", "userCode", str(u, "userCode"));
            if (user == null || !str(user, "password").equals(str(u, "password")))
                return error("用户名或密码错误");
            long userId = num(user, "userId");
            ex.getResponseHeaders().set("vexpire", String.valueOf(System.currentTimeMillis() + 7 * 24 * 3600 * 1000L));
            ex.getResponseHeaders().set("vsessionid", b.newSession(userId));
            JsonObject reply = ok();
            reply.add("user", b.publicUser(user));
            reply.addProperty("clientIdPrefix", userId);
            reply.add("emp", b.select("emps", "userId", userId));
            JsonArray orgs = new JsonArray();
            for (JsonElement e : b.select("emps", "userId", userId)) {
                JsonObject org = b.find("orgs", "orgId", num(e.getAsJsonObject(), "orgId"));
                if (org != null && !orgs.contains(org))
                    orgs.add(org);
            }
            reply.add("orgs", orgs);
            return reply;
        };
        b.route("com.dorlaria.login.svr.login.login.ext", login);
        b.route("com.dorlaria.login.svr.login.biz.ext", login);

        // 326: a validate code for the account, kept to be checked with the new password (328)
        b.route("com.rfg.sms.message.sendValidateCodeToAccount.biz.ext", (body, ex) -> {
            JsonObject user = b.find("users", "userCode", str(body, "account"));
            if (user == null)
                return error("账号不存在");
            String code = b.randomCode();
            b.validateCodes.put(str(body, "account"), code);
            JsonObject reply = ok();
            reply.addProperty("validateCode", code);
            return reply;
        });
        // 328: the new password of an account, with the validate code sent to it
        b.route("com.rfg.sms.message.changePwd.biz.ext", (body, ex) -> {
            JsonObject user = b.find("users", "userCode", str(body, "account"));
            if (user == null || !b.validateCodes.containsKey(str(body, "account")))
                return error("账号不存在");
            if (!b.validateCodes.get(str(body, "account")).equals(str(body, "validateCode")))
                return error("验证码错误");
            user.addProperty("password", str(body, "newPwd"));
            b.validateCodes.remove(str(body, "account"));
            return ok();
        });

        // 340, 362, 363: the newest release of a package
        b.route("com.dorlaria.appmgr.svr.getAppLastHisByPackage.biz.ext", (body, ex) -> {
            JsonObject reply = ok();
            JsonObject his = b.find("releases", "packageName", str(body, "pkgName"));
            if (his != null)
                reply.add("his", his);
            return reply;
        });

        // 103: the apps installed for the user in a module
        b.route("com.dorlaria.appmgr.svr.initDefaultApp.biz.ext", (body, ex) -> {
            JsonObject reply = ok();
            reply.add("apps", installedApps(b, num(body, "userId"), str(body, "moduleType")));
            reply.addProperty("moduleType", str(body, "moduleType"));
            reply.add("cfgs", new JsonArray());
            reply.addProperty("stamp", str(body, "stamp"));
            return reply;
        });
        // 101: the installed apps again, with the defaults of the module
        b.route("com.dorlaria.appmgr.svr.syncAppHisInfo.biz.ext", (body, ex) -> {
            JsonObject reply = ok();
            JsonArray apps = installedApps(b, num(body, "userId"), str(body, "module"));
            reply.add("apps", apps);
            JsonArray defaults = new JsonArray();
            for (JsonElement e : apps)
                if ("Y".equals(str(e.getAsJsonObject(), "isDefault")))
                    defaults.add(e);
            reply.add("defaultApps", defaults);
            reply.addProperty("module", str(body, "module"));
            reply.add("cfgs", new JsonArray());
            reply.addProperty("sync", num(body, "sync"));
            return reply;
        });
        // 102: unread counts of the apps
        b.route("com.dorlaria.appmgr.svr.syncAppMsg.biz.ext", (body, ex) -> {
            JsonObject reply = ok();
            reply.add("counts", new JsonArray());
            reply.addProperty("module", str(body, "module"));
            return reply;
        });
        // 26: the shop's covers of a type
        b.route("com.dorlaria.appmgr.svr.queryShopCoverList.biz.ext", (body, ex) -> {
            JsonObject reply = ok();
            reply.add("covers", b.select("covers", "coverType", str(body, "coverType")));
            reply.addProperty("coverType", str(body, "coverType"));
            return reply;
        });
        // 27: subscribe (install) an app
        b.route("com.dorlaria.appmgr.svr.subscribeApp.biz.ext", (body, ex) -> {
            JsonObject app = b.find("apps", "appId", num(body, "appId"));
            if (app == null)
                return error("应用不存在");
            long userId = num(body, "userId");
            if (findInstall(b, userId, num(app, "appHisId")) == null) {
                JsonObject install = new JsonObject();
                install.addProperty("userId", userId);
                install.addProperty("appHisId", num(app, "appHisId"));
                b.table("installs").add(install);
            }
            JsonObject reply = ok();
            JsonObject contact = app.deepCopy();
            contact.addProperty("isSubscribed", "Y");
            reply.add("contact", contact);
            return reply;
        });
        // 803: to-do counts of the apps
        b.route("com.dorlaria.sie.app.queryAppTodoList.biz.ext", (body, ex) -> {
            JsonObject reply = ok();
            reply.add("list", new JsonArray());
            return reply;
        });

        // 1: the user's contacts changed since lastSyncTime (the time of the app's newest row, read as the app reads
        // it, in this process's zone)
        b.route("com.dorlaria.chat.contact.syncContactList.biz.ext", (body, ex) -> {
            JsonObject reply = ok();
            JsonArray contacts = new JsonArray();
            String since = body.has("lastSyncTime")
                    ? new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(num(body, "lastSyncTime"))) : "";
            for (JsonElement e : b.select("contacts", "ownerId", num(body, "userId")))
                if (String.valueOf(str(e.getAsJsonObject(), "lastUpdateDate")).compareTo(since) >= 0)
                    contacts.add(e);
            reply.add("contacts", Pages.slice(body, contacts));
            reply.add("page", Pages.page(body, contacts.size()));
            return reply;
        });
    }

    static JsonObject findInstall(MpBackend b, long userId, long appHisId) {
        for (JsonElement e : b.select("installs", "userId", userId))
            if (num(e.getAsJsonObject(), "appHisId") == appHisId)
                return e.getAsJsonObject();
        return null;
    }

    static JsonArray installedApps(MpBackend b, long userId, String moduleType) {
        JsonArray apps = new JsonArray();
        for (JsonElement e : b.select("installs", "userId", userId)) {
            JsonObject app = b.find("apps", "appHisId", num(e.getAsJsonObject(), "appHisId"));
            if (app != null && (moduleType == null || moduleType.equals(str(app, "moduleType")))) {
                JsonObject copy = app.deepCopy();
                copy.addProperty("isSubscribed", "Y");
                copy.addProperty("installStatus", "Y");
                apps.add(copy);
            }
        }
        return apps;
    }
}
