/*
 * Part of the replacement back-end (see MpBackend): the work circle's endpoints — publishing posts, likes
 * (PRAISE) and comments (REVIEW, linkChatId = the post), deleting them and changing the cover. A post and
 * what is said on it reach its author and the author's friends through their sync (406, circleMsg).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static backend.ChatRoutes.findMsg;
import static backend.ChatRoutes.reply;
import static backend.ChatRoutes.store;
import static backend.MpBackend.error;
import static backend.MpBackend.num;
import static backend.MpBackend.ok;
import static backend.MpBackend.str;

final class CircleRoutes {

    static void register(MpBackend b) {
        b.route("com.dorlaria.chat.chat.workcirclePublish.biz.ext", (body, ex) -> {
            JsonObject msg = body.getAsJsonObject("msg");
            long userId = num(body, "userId"), author = userId;
            msg.addProperty("fromId", userId);
            if (num(msg, "linkChatId") != 0) {
                JsonObject post = findMsg(b, "WORKCIRCLE", num(msg, "linkChatId"));
                if (post == null || post.getAsJsonArray("to").size() == 0)
                    return error("动态已删除");
                author = num(post.getAsJsonObject("msg"), "fromId");
                if ("PRAISE".equals(str(msg, "msgType")))
                    for (JsonElement e : b.select("messages", "module", "WORKCIRCLE")) {
                        JsonObject old = e.getAsJsonObject().getAsJsonObject("msg");
                        if (e.getAsJsonObject().getAsJsonArray("to").size() > 0 && "PRAISE".equals(str(old, "msgType"))
                                && num(old, "linkChatId") == num(msg, "linkChatId") && num(old, "fromId") == userId)
                            return reply("msg", old);
                    }
                msg.addProperty("attribute20", str(post.getAsJsonObject("msg"), "clientId"));
                if (num(msg, "toId") != 0)
                    msg.addProperty("toName", ChatRoutes.name(b, num(msg, "toId")));
            }
            JsonArray to = ContactRoutes.friendIds(b, author);
            ChatRoutes.addOnce(to, new com.google.gson.JsonPrimitive(author));
            ChatRoutes.addOnce(to, new com.google.gson.JsonPrimitive(userId));
            return reply("msg", store(b, "WORKCIRCLE", msg, to));
        });
        // a post (with its likes and comments), like or comment taken back by its sender, or by the post's author
        b.route("com.dorlaria.chat.circle.deleteWorkcircle.biz.ext", (body, ex) -> {
            JsonObject row = findMsg(b, "WORKCIRCLE", num(body, "msgId"));
            if (row == null || row.getAsJsonArray("to").size() == 0)
                return error("动态不存在");
            JsonObject msg = row.getAsJsonObject("msg"), post = num(msg, "linkChatId") == 0 ? row : findMsg(b, "WORKCIRCLE", num(msg, "linkChatId"));
            long userId = num(body, "userId");
            if (num(msg, "fromId") != userId && (post == null || num(post.getAsJsonObject("msg"), "fromId") != userId))
                return error("只能删除自己的动态");
            JsonArray to = row.getAsJsonArray("to");
            row.add("to", new JsonArray());
            if (post == row)
                for (JsonElement e : b.select("messages", "module", "WORKCIRCLE"))
                    if (num(e.getAsJsonObject().getAsJsonObject("msg"), "linkChatId") == num(msg, "msgId"))
                        e.getAsJsonObject().add("to", new JsonArray());
            JsonObject gone = new JsonObject();
            for (String key : new String[]{"fromType", "toType", "linkChatId", "attribute20"})
                if (msg.has(key))
                    gone.add(key, msg.get(key));
            gone.addProperty("fromId", userId);
            gone.addProperty("msgType", "WITHDRAWAL");
            gone.addProperty("sourceId", String.valueOf(num(msg, "msgId")));
            gone.addProperty("messageContent", "");
            return reply("circleMsg", store(b, "WORKCIRCLE", gone, to));
        });
        b.route("com.dorlaria.msg.circle.changeCover.biz.ext", (body, ex) -> {
            JsonObject user = b.find("users", "userId", num(body, "userId"));
            if (user == null || str(body, "cover") == null)
                return error("更换封面失败");
            user.addProperty("cover", str(body, "cover"));
            return ok();
        });
    }
}
