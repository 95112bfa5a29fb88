/*
 * Part of the replacement back-end (see MpBackend): the app shop's endpoints — shop list, tags, install,
 * uninstall, unsubscribe, detail, comments, feedback, app configs, the web environment of H5 apps, to-do counts —
 * and the public-account article endpoints (replies, praises, reads, forwards). The HYBRID apps' packages are
 * zips built here at start from a small index.html and served by FileRoutes.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static backend.ChatRoutes.now;
import static backend.MpBackend.error;
import static backend.MpBackend.num;
import static backend.MpBackend.ok;
import static backend.MpBackend.str;

final class AppshopRoutes {

    static void register(MpBackend b) {
        // the pages of WEB apps without a URL, and the HYBRID apps' packages: a zip with index.html at its root,
        // unzipped by the app into <root>/<appHisId>/
        for (JsonElement e : b.table("apps")) {
            JsonObject app = e.getAsJsonObject();
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + str(app, "appName")
                    + "</title></head><body><h1>" + str(app, "appName") + "</h1><p>" + str(app, "appDesc") + "</p></body></html>";
            if ("WEB".equals(str(app, "appType")) && str(app, "appUrl") == null) {
                app.addProperty("appUrl", FileRoutes.store(b, "index.html", html.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
            } else if ("HYBRID".equals(str(app, "appType")) && str(app, "appUrl") == null) {
                byte[] zip = FileRoutes.zip("index.html", html);
                app.addProperty("appUrl", FileRoutes.store(b, num(app, "appHisId") + ".zip", zip));
                app.addProperty("fileSize", zip.length);
            }
        }

        // 25: the shop's apps of a module, by tag and by name, with the user's install state
        b.route("com.dorlaria.appmgr.svr.queryShopAppList.biz.ext", (body, ex) -> {
            long userId = num(body, "userId");
            String tag = str(body, "tagName"), name = str(body, "appName"), module = str(body, "moduleType");
            JsonObject type = b.find("appTypes", "typeName", tag);
            if (type != null && "ALL".equals(str(type, "typeCode")))
                tag = null;
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : b.table("apps")) {
                JsonObject app = e.getAsJsonObject();
                boolean installed = StartRoutes.findInstall(b, userId, num(app, "appHisId")) != null;
                if ("N".equals(str(app, "appStatus")) || (module != null && !module.equals(str(app, "moduleType")))
                        || (tag != null && !tag.isEmpty() && !Arrays.asList(String.valueOf(str(app, "itemTags")).split(";")).contains(tag))
                        || (name != null && !name.isEmpty() && !str(app, "appName").toLowerCase().contains(name.toLowerCase()))
                        || (installed && "N".equals(str(body, "includeSetup"))))
                    continue;
                found.add(withState(app, installed));
            }
            found.sort(Comparator.comparingLong(a -> num(a, "seqNo")));
            JsonArray all = new JsonArray();
            found.forEach(all::add);
            JsonObject reply = ok();
            reply.add("apps", Pages.slice(body, all));
            reply.add("page", Pages.page(body, all.size()));
            // the caller's stamp comes back: the screens drop replies to their older queries
            reply.addProperty("stamp", str(body, "stamp"));
            return reply;
        });
        // 24, 481, 482: the app types (tags) of a module
        b.route("com.dorlaria.appmgr.svr.queryAppTags.biz.ext", (body, ex) -> {
            JsonObject reply = ok();
            String module = str(body, "moduleType");
            reply.add("tags", module == null ? b.table("appTypes") : b.select("appTypes", "moduleType", module));
            reply.addProperty("moduleType", module);
            return reply;
        });
        // 77: install a version of an app for the user
        b.route("com.dorlaria.appmgr.svr.installApp.biz.ext", (body, ex) -> {
            JsonObject app = b.find("apps", "appHisId", num(body, "appHisId"));
            if (app == null)
                return error("应用不存在");
            if (StartRoutes.findInstall(b, num(body, "userId"), num(app, "appHisId")) == null) {
                addInstall(b, num(body, "userId"), num(app, "appHisId"));
                app.addProperty("downloadCount", num(app, "downloadCount") + 1);
            }
            JsonObject reply = ok();
            reply.add("contact", withState(app, true));
            return reply;
        });
        // 78: uninstall a version of an app
        b.route("com.dorlaria.appmgr.svr.uninstallApp.biz.ext", (body, ex) -> {
            JsonObject app = b.find("apps", "appHisId", num(body, "appHisId"));
            if (app == null)
                return error("应用不存在");
            if ("N".equals(str(app, "allowDelete")))
                return error("该应用不允许删除");
            removeInstalls(b, num(body, "userId"), num(app, "appId"));
            return ok();
        });
        // 76: unsubscribe an app; 223: unfollow a public account (the app's key is spelt "serivceId")
        b.route("com.dorlaria.appmgr.svr.unsubscribeApp.biz.ext", (body, ex) -> {
            if (b.find("apps", "appId", num(body, "appId")) == null)
                return error("应用不存在");
            removeInstalls(b, num(body, "userId"), num(body, "appId"));
            return ok();
        });
        b.route("com.dorlaria.appmgr.publicnosvr.unsubscribeSvr.biz.ext", (body, ex) -> {
            long appId = body.has("serivceId") ? num(body, "serivceId") : num(body, "serviceId");
            if (b.find("apps", "appId", appId) == null)
                return error("公众号不存在");
            removeInstalls(b, num(body, "userId"), appId);
            return ok();
        });

        // 23 (by version), 181 and 416 (by app): the detail with images, latest comments and counts
        b.route("com.dorlaria.appmgr.svr.getAppDetail.biz.ext", (body, ex) ->
                detail(b, b.find("apps", "appHisId", num(body, "appHisId")), num(body, "userId")));
        b.route("com.dorlaria.appmgr.svr.getAppDetailById.biz.ext", (body, ex) ->
                detail(b, b.find("apps", "appId", num(body, "appId")), num(body, "userId")));
        // 141: the comments of an app, newest first unless isAsc=Y, with the summary counts
        b.route("com.dorlaria.appmgr.svr.queryCommandAndSummary.biz.ext", (body, ex) -> {
            List<JsonObject> list = comments(b, num(body, "appId"));
            if ("Y".equals(str(body, "isAsc")))
                java.util.Collections.reverse(list);
            JsonArray all = new JsonArray();
            list.forEach(all::add);
            JsonObject reply = ok();
            reply.add("comments", Pages.slice(body, all));
            reply.add("page", Pages.page(body, all.size()));
            addCounts(reply, list);
            return reply;
        });
        // 22: a new comment with its score; the app's score becomes the comments' average
        b.route("com.dorlaria.appmgr.svr.commentApp.biz.ext", (body, ex) -> {
            JsonObject comment = body.has("comment") ? body.getAsJsonObject("comment").deepCopy() : new JsonObject();
            JsonObject app = b.find("apps", "appId", num(comment, "appId"));
            JsonObject user = b.find("users", "userId", num(comment, "userId"));
            if (app == null || user == null)
                return error("应用或用户不存在");
            comment.addProperty("commentId", b.nextId());
            comment.addProperty("userName", str(user, "userName"));
            comment.addProperty("avatar", str(user, "avatar"));
            comment.addProperty("commentDate", now());
            comment.addProperty("creationDate", now());
            comment.addProperty("lastUpdateDate", now());
            b.table("appComments").add(comment);
            double sum = 0;
            List<JsonObject> list = comments(b, num(app, "appId"));
            for (JsonObject c : list)
                sum += c.get("commentScore").getAsDouble();
            app.addProperty("appScore", Math.round(sum / list.size()));
            JsonObject reply = ok();
            reply.add("comment", comment);
            return reply;
        });
        // 142: the causes a feedback can pick
        b.route("com.dorlaria.appmgr.svr.queryAppFeedbackCauses.biz.ext", (body, ex) -> {
            JsonObject reply = ok();
            reply.add("causes", b.select("lookupCodes", "lookupTypeCode", "APP_FEEDBACK_CAUSE"));
            return reply;
        });
        // 143: an issue report (app feedback, and the settings' feedback)
        b.route("com.dorlaria.sysmgr.issue.saveIssue.biz.ext", (body, ex) -> {
            JsonObject issue = body.has("issue") ? body.getAsJsonObject("issue").deepCopy() : new JsonObject();
            if (str(issue, "reportDesc") == null && str(issue, "reportTypes") == null)
                return error("反馈内容不能为空");
            issue.addProperty("reportId", b.nextId());
            issue.addProperty("reportDate", now());
            issue.addProperty("creationDate", now());
            issue.addProperty("reportStatus", "NEW");
            b.table("issues").add(issue);
            JsonObject reply = ok();
            reply.add("issue", issue);
            return reply;
        });
        // 201: the newest version of an app with its H5 config, before an install or upgrade
        b.route("com.dorlaria.appmgr.svr.getAppConfigByHisId.biz.ext", (body, ex) -> {
            JsonObject app = null;
            for (JsonElement e : b.select("apps", "appId", num(body, "appId")))
                if (app == null || num(e.getAsJsonObject(), "appHisId") > num(app, "appHisId"))
                    app = e.getAsJsonObject();
            if (app == null)
                app = b.find("apps", "appHisId", num(body, "appHisId"));
            if (app == null)
                return error("应用不存在");
            JsonObject reply = ok();
            reply.add("app", withState(app, StartRoutes.findInstall(b, num(body, "userId"), num(app, "appHisId")) != null));
            reply.addProperty("appHisId", num(app, "appHisId"));
            JsonObject cfg = b.find("appConfigs", "appId", num(app, "appId"));
            if (cfg != null)
                reply.add("cfg", cfg);
            return reply;
        });
        // 403: the cookies and headers an H5 app's pages get: the session of the caller
        b.route("com.dorlaria.appmgr.svr.genAppCookieAndHeader.biz.ext", (body, ex) -> {
            JsonObject user = b.find("users", "userId", num(body, "userId"));
            if (user == null)
                return error("用户不存在");
            JsonArray headers = new JsonArray(), cookies = new JsonArray();
            if (ex.getRequestHeaders().getFirst("vsessionid") != null)
                headers.add(item("vsessionid", ex.getRequestHeaders().getFirst("vsessionid")));
            headers.add(item("userId", str(user, "userId")));
            cookies.add(item("userCode", str(user, "userCode")));
            cookies.add(item("appId", String.valueOf(num(body, "appId"))));
            JsonObject cfg = new JsonObject();
            cfg.add("headers", headers);
            cfg.add("cookies", cookies);
            JsonObject reply = ok();
            reply.add("cfg", cfg);
            return reply;
        });
        // 721: the user's installed apps with their open to-do counts
        b.route("com.dorlaria.sie.hy.app.queryAppTodoList.biz.ext", (body, ex) -> {
            JsonArray list = StartRoutes.installedApps(b, num(body, "userId"), null);
            for (JsonElement e : list) {
                JsonObject app = e.getAsJsonObject();
                long n = 0;
                for (JsonElement t : b.select("appTodos", "appId", num(app, "appId")))
                    if (num(t.getAsJsonObject(), "userId") == num(body, "userId") && !"DONE".equals(str(t.getAsJsonObject(), "status")))
                        n++;
                app.addProperty("todoNum", n);
            }
            JsonObject reply = ok();
            reply.add("list", list);
            return reply;
        });

        // 441: an article's comments (with their replies), the commenters, the public account and the counts
        b.route("com.dorlaria.appmgr.broadcast.queryReplyHis.biz.ext", (body, ex) -> {
            long materialId = body.has("materailId") ? num(body, "materailId") : num(body, "materialId");
            String itemId = str(body, "itemId");
            JsonArray top = new JsonArray(), users = new JsonArray();
            List<JsonObject> all = replies(b, materialId, itemId);
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject r = all.get(i);
                if (num(r, "parentReplyId") > 0)
                    continue;
                JsonObject copy = r.deepCopy();
                JsonArray children = new JsonArray();
                for (JsonObject c : all)
                    if (num(c, "parentReplyId") == num(r, "replyId"))
                        children.add(c);
                copy.add("replies", children);
                top.add(copy);
            }
            for (JsonObject r : all) {
                JsonObject u = b.find("users", "userId", num(r, "replyBy"));
                if (u != null && !users.contains(b.publicUser(u)))
                    users.add(b.publicUser(u));
            }
            JsonObject reply = summary(b, materialId, itemId);
            reply.add("reply", Pages.slice(body, top));
            reply.add("page", Pages.page(body, top.size()));
            reply.add("users", users);
            JsonObject material = material(b, materialId, itemId);
            JsonObject svr = b.find("apps", "appId", num(body, "svrId") > 0 ? num(body, "svrId") : num(material, "svrId"));
            if (svr != null)
                reply.add("svr", svr);
            return reply;
        });
        // 462: the counts of an article
        b.route("com.dorlaria.appmgr.broadcast.queryReplySummary.biz.ext", (body, ex) ->
                summary(b, body.has("materailId") ? num(body, "materailId") : num(body, "materialId"), str(body, "itemId")));
        // 444, 445: praise an article and take it back
        b.route("com.dorlaria.appmgr.broadcast.praise.biz.ext", (body, ex) -> mark(b, "materialPraises", body, true));
        b.route("com.dorlaria.appmgr.broadcast.cancelPraise.biz.ext", (body, ex) -> mark(b, "materialPraises", body, false));
        // 463: the user has read the article (counted once a user)
        b.route("com.dorlaria.appmgr.broadcast.setMaterialReaded.biz.ext", (body, ex) -> mark(b, "materialReads", body, true));
        // 457: forward the article to users: each gets it from its public account, as the article message
        b.route("com.dorlaria.appmgr.broadcast.forward.biz.ext", (body, ex) -> {
            JsonArray to = body.has("users") ? body.getAsJsonArray("users") : new JsonArray();
            JsonObject material = material(b, num(body, "materialId"), str(body, "itemId"));
            JsonObject svr = material == null ? null : b.find("apps", "appId", num(material, "svrId"));
            if (svr == null || to.size() == 0)
                return error(svr == null ? "文章不存在" : "请选择转发对象");
            JsonObject article = new JsonObject();
            article.addProperty("title", str(material, "title"));
            article.addProperty("summary", str(material, "content"));
            article.addProperty("materialId", num(material, "materialId"));
            article.addProperty("itemId", str(material, "itemId"));
            JsonArray items = new JsonArray();
            items.add(article);
            JsonObject content = new JsonObject();
            content.add("responseContent", items);
            for (JsonElement e : to)
                if (b.find("users", "userId", num(e.getAsJsonObject(), "userId")) != null)
                    ChatRoutes.svrMsg(b, svr, num(e.getAsJsonObject(), "userId"), "SINGLEWEB", content.toString())
                            .addProperty("displayText", "[图文]" + str(material, "title"));
            return ok();
        });
        // 446: a comment on the article, or a reply to a comment (parentReplyId)
        b.route("com.dorlaria.appmgr.broadcast.comment.biz.ext", (body, ex) -> {
            if (str(body, "content") == null || str(body, "content").trim().isEmpty())
                return error("评论内容不能为空");
            JsonObject r = new JsonObject();
            r.addProperty("replyId", b.nextId());
            r.addProperty("materialId", num(body, "materialId"));
            r.addProperty("itemId", str(body, "itemId"));
            r.addProperty("parentReplyId", num(body, "parentReplyId"));
            r.addProperty("linkReplyId", num(body, "linkReplyId"));
            r.addProperty("replyContent", str(body, "content"));
            r.addProperty("replyBy", num(body, "userId"));
            r.addProperty("replyByType", "USER");
            r.addProperty("replyType", num(body, "parentReplyId") > 0 ? "REPLY" : "COMMENT");
            r.addProperty("replyStatus", "Y");
            r.addProperty("replyDate", now());
            r.addProperty("creationDate", now());
            r.addProperty("createdBy", num(body, "userId"));
            r.addProperty("praiseCount", 0);
            b.table("broadcastReplies").add(r);
            JsonObject reply = ok();
            reply.add("reply", r);
            return reply;
        });
        // 447: remove one's own comment
        b.route("com.dorlaria.appmgr.broadcast.removeComment.biz.ext", (body, ex) -> {
            JsonObject r = b.find("broadcastReplies", "replyId", num(body, "replyId"));
            if (r == null || num(r, "replyBy") != num(body, "userId"))
                return error("评论不存在");
            r.addProperty("replyStatus", "N");
            return ok();
        });
        // 448, 449: praise a comment and take it back; the comment's praiseCount follows
        b.route("com.dorlaria.appmgr.broadcast.commentPraise.biz.ext", (body, ex) -> praiseReply(b, body, true));
        b.route("com.dorlaria.appmgr.broadcast.cancelCommentPraise.biz.ext", (body, ex) -> praiseReply(b, body, false));
    }

    /** The HTML page of the article named by the query (materialId, itemId), or null. */
    static String articlePage(MpBackend b, String query) {
        java.util.Map<String, String> q = new java.util.HashMap<>();
        for (String pair : query.split("&"))
            if (pair.contains("="))
                try {
                    q.put(pair.substring(0, pair.indexOf('=')), java.net.URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
        JsonObject m = q.containsKey("materialId") && q.get("materialId").matches("\\d+")
                ? material(b, Long.parseLong(q.get("materialId")), q.get("itemId")) : null;
        if (m == null)
            return null;
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(str(m, "title")) + "</title></head><body><h1>"
                + escape(str(m, "title")) + "</h1><p>" + escape(str(m, "content")) + "</p></body></html>";
    }

    private static String escape(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static JsonObject item(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("value", value);
        return o;
    }

    private static JsonObject withState(JsonObject app, boolean installed) {
        JsonObject copy = app.deepCopy();
        copy.addProperty("isSubscribed", installed ? "Y" : "N");
        copy.addProperty("installStatus", installed ? "Y" : "N");
        copy.addProperty("newVersion", num(app, "appHisId"));
        return copy;
    }

    static void addInstall(MpBackend b, long userId, long appHisId) {
        JsonObject install = new JsonObject();
        install.addProperty("userId", userId);
        install.addProperty("appHisId", appHisId);
        b.table("installs").add(install);
    }

    /** Drops the user's installs of every version of the app. */
    private static void removeInstalls(MpBackend b, long userId, long appId) {
        for (JsonElement e : b.select("apps", "appId", appId)) {
            JsonObject install = StartRoutes.findInstall(b, userId, num(e.getAsJsonObject(), "appHisId"));
            if (install != null)
                b.table("installs").remove(install);
        }
    }

    private static JsonObject detail(MpBackend b, JsonObject app, long userId) {
        if (app == null)
            return error("应用不存在");
        JsonObject reply = ok();
        reply.add("app", withState(app, StartRoutes.findInstall(b, userId, num(app, "appHisId")) != null));
        reply.add("imgs", b.select("appImages", "appId", num(app, "appId")));
        List<JsonObject> list = comments(b, num(app, "appId"));
        JsonArray latest = new JsonArray();
        for (int i = 0; i < list.size() && i < 3; i++)
            latest.add(list.get(i));
        reply.add("comments", latest);
        addCounts(reply, list);
        JsonObject cfg = b.find("appConfigs", "appId", num(app, "appId"));
        if (cfg != null)
            reply.addProperty("cfg", str(cfg, "appConfig"));
        return reply;
    }

    /** The app's comments, newest first. */
    private static List<JsonObject> comments(MpBackend b, long appId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : b.select("appComments", "appId", appId))
            list.add(e.getAsJsonObject());
        list.sort(Comparator.comparing((JsonObject c) -> str(c, "commentDate")).reversed());
        return list;
    }

    /** praiseCount: comments scored 3 or more; gagCount: the others. */
    private static void addCounts(JsonObject reply, List<JsonObject> comments) {
        long praise = 0;
        for (JsonObject c : comments)
            if (c.get("commentScore").getAsDouble() >= 3)
                praise++;
        reply.addProperty("praiseCount", praise);
        reply.addProperty("gagCount", comments.size() - praise);
        reply.addProperty("commentCount", comments.size());
    }

    private static JsonObject material(MpBackend b, long materialId, String itemId) {
        for (JsonElement e : b.select("materials", "materialId", materialId))
            if (itemId == null || itemId.equals(str(e.getAsJsonObject(), "itemId")))
                return e.getAsJsonObject();
        return null;
    }

    /** The article's visible comments and replies, oldest first. */
    private static List<JsonObject> replies(MpBackend b, long materialId, String itemId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : b.select("broadcastReplies", "materialId", materialId)) {
            JsonObject r = e.getAsJsonObject();
            if (!"N".equals(str(r, "replyStatus")) && (itemId == null || itemId.equals(str(r, "itemId"))))
                list.add(r);
        }
        return list;
    }

    private static List<JsonObject> marks(MpBackend b, String table, long materialId, String itemId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : b.select(table, "materialId", materialId))
            if (itemId == null || itemId.equals(str(e.getAsJsonObject(), "itemId")))
                list.add(e.getAsJsonObject());
        return list;
    }

    private static JsonObject summary(MpBackend b, long materialId, String itemId) {
        JsonObject reply = ok();
        reply.addProperty("praiseCount", marks(b, "materialPraises", materialId, itemId).size());
        reply.addProperty("readCount", marks(b, "materialReads", materialId, itemId).size());
        long comments = 0;
        for (JsonObject r : replies(b, materialId, itemId))
            if (num(r, "parentReplyId") == 0)
                comments++;
        reply.addProperty("commentCount", comments);
        return reply;
    }

    /** Adds (once) or removes the user's row of the article in the table. */
    private static JsonObject mark(MpBackend b, String table, JsonObject body, boolean on) {
        long materialId = num(body, "materialId"), userId = num(body, "userId");
        String itemId = str(body, "itemId");
        JsonObject mine = null;
        for (JsonObject row : marks(b, table, materialId, itemId))
            if (num(row, "userId") == userId)
                mine = row;
        if (on && mine == null) {
            JsonObject row = new JsonObject();
            row.addProperty("materialId", materialId);
            row.addProperty("itemId", itemId);
            row.addProperty("userId", userId);
            row.addProperty("markDate", now());
            b.table(table).add(row);
        } else if (!on && mine != null) {
            b.table(table).remove(mine);
        }
        return ok();
    }

    private static JsonObject praiseReply(MpBackend b, JsonObject body, boolean on) {
        JsonObject r = b.find("broadcastReplies", "replyId", num(body, "replyId"));
        if (r == null)
            return error("评论不存在");
        long userId = num(body, "userId");
        JsonObject mine = null;
        for (JsonElement e : b.select("replyPraises", "replyId", num(r, "replyId")))
            if (num(e.getAsJsonObject(), "userId") == userId)
                mine = e.getAsJsonObject();
        if (on && mine == null) {
            JsonObject row = new JsonObject();
            row.addProperty("replyId", num(r, "replyId"));
            row.addProperty("userId", userId);
            b.table("replyPraises").add(row);
        } else if (!on && mine != null) {
            b.table("replyPraises").remove(mine);
        }
        r.addProperty("praiseCount", b.select("replyPraises", "replyId", num(r, "replyId")).size());
        return ok();
    }
}
