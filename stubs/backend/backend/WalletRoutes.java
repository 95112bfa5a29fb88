/*
 * Part of the replacement back-end (see MpBackend): the wallet's endpoints — balance, charge rate, recharge
 * orders (the payment is the WeChat stand-in's, which answers unpaid: an order stays PENDING), the WeChat binding,
 * withdrawals, the recharge and transaction histories — lucky money (single and group packets; a group packet
 * splits among its takers and runs out) and gifts. Points move between the "wallets" rows with a "transactions"
 * row for each move; packets and gifts reach the chat through ChatRoutes' messages. The gifts' pictures are the
 * files of stubs/backend/gifts (plain placeholder shapes) that the seed names.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import static backend.ChatRoutes.now;
import static backend.MpBackend.error;
import static backend.MpBackend.num;
import static backend.MpBackend.ok;
import static backend.MpBackend.str;

final class WalletRoutes {

    private static final Random RANDOM = new Random();
    private static final long LM_TIMEOUT = 24 * 3600 * 1000L;

    static void register(MpBackend b) {
        // 492: the user's balance and totals
        b.route("com.dorlaria.integral.transaction.getUserBalance.biz.ext", (body, ex) -> balance(b, num(body, "userId")));
        // 781: points given for one unit of money
        b.route("com.dorlaria.integral.chargerate.queryChargeRate.biz.ext", (body, ex) -> {
            JsonObject reply = ok();
            reply.add("data", b.table("chargeRates").get(0));
            return reply;
        });
        // 484: a recharge order, PENDING until the payment confirms it
        b.route("com.dorlaria.integral.recharge.createRechargeOrder.biz.ext", (body, ex) -> {
            JsonObject recharge = body.has("recharge") ? body.getAsJsonObject("recharge").deepCopy() : new JsonObject();
            double amount = dbl(recharge, "rechargeAmount");
            if (amount <= 0 || amount > 2000)
                return error("充值金额无效");
            long id = b.nextId();
            recharge.addProperty("rechargeId", id);
            recharge.addProperty("userId", num(body, "userId"));
            recharge.addProperty("rechargeAmount", amount);
            recharge.addProperty("rechargeStatus", "PENDING");
            recharge.addProperty("rechargeDate", now());
            b.table("recharges").add(recharge);
            JsonObject pay = new JsonObject();
            pay.addProperty("appid", "wx-stand-in");
            pay.addProperty("partnerid", "stand-in");
            pay.addProperty("prepayid", "prepay" + id);
            pay.addProperty("noncestr", Long.toHexString(RANDOM.nextLong()));
            pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            pay.addProperty("package", "Sign=WXPay");
            JsonObject reply = ok();
            reply.add("recharge", recharge);
            reply.add("data", pay);
            return reply;
        });
        // 483: the user's recharges (of a status) in a period
        b.route("com.dorlaria.integral.recharge.queryRechargeHis.biz.ext", (body, ex) -> {
            List<JsonObject> list = new ArrayList<>();
            double total = 0, pending = 0, fail = 0;
            for (JsonElement e : b.select("recharges", "userId", num(body, "userId"))) {
                JsonObject r = e.getAsJsonObject();
                if (!inPeriod(body, str(r, "rechargeDate")))
                    continue;
                String status = str(r, "rechargeStatus");
                if ("COMPLETE".equals(status))
                    total += dbl(r, "rechargeAmount");
                else if ("PENDING".equals(status))
                    pending += dbl(r, "rechargeAmount");
                else
                    fail += dbl(r, "rechargeAmount");
                if (str(body, "status") == null || str(body, "status").equals(status))
                    list.add(r);
            }
            JsonObject reply = ok();
            pageOf(reply, "his", body, newestFirst(list, "rechargeDate"));
            reply.addProperty("totalAmount", total);
            reply.addProperty("pendingAmount", pending);
            reply.addProperty("failAmount", fail);
            return reply;
        });
        // 841: bind the user's WeChat account (the code of its sign-in)
        b.route("com.dorlaria.integral.account.accountBindWchat.biz.ext", (body, ex) -> {
            if (str(body, "code") == null || str(body, "code").isEmpty())
                return error("微信授权失败");
            JsonObject bind = b.find("wechatBinds", "userId", num(body, "userId"));
            if (bind == null) {
                bind = new JsonObject();
                bind.addProperty("userId", num(body, "userId"));
                b.table("wechatBinds").add(bind);
            }
            bind.addProperty("code", str(body, "code"));
            bind.addProperty("bindDate", now());
            return ok();
        });
        // 488: withdraw points to the bound WeChat account
        b.route("com.dorlaria.integral.withdraw.wChatDirectWithdraw.biz.ext", (body, ex) -> {
            JsonObject req = body.has("withdraw") ? body.getAsJsonObject("withdraw") : new JsonObject();
            long userId = num(body, "userId");
            double points = dbl(req, "integralAmount");
            if (b.find("wechatBinds", "userId", userId) == null)
                return error("FAIL--NOTBIND");
            if (points <= 0 || points > dbl(wallet(b, userId), "availableAmount"))
                return error("FAIL--NOTENOUGH");
            JsonObject rate = b.table("chargeRates").get(0).getAsJsonObject();
            JsonObject w = new JsonObject();
            w.addProperty("withdrawId", b.nextId());
            w.addProperty("userId", userId);
            w.addProperty("withdrawType", str(req, "withdrawType"));
            w.addProperty("withdrawAmount", cents(points * dbl(rate, "sourceRate") / dbl(rate, "destRate")));
            w.addProperty("confirmAmount", cents(points * dbl(rate, "sourceRate") / dbl(rate, "destRate")));
            w.addProperty("withdrawDate", now());
            w.addProperty("confirmDate", now());
            w.addProperty("withdrawStatus", "COMPLETE");
            w.addProperty("attribute1", points);
            b.table("withdraws").add(w);
            move(b, userId, 0, points, "WITHDRAW", "提现", str(w, "withdrawId"));
            wallet(b, userId).addProperty("totalWithdraw", cents(dbl(wallet(b, userId), "totalWithdraw") + points));
            JsonObject reply = ok();
            reply.add("withdraw", w);
            return reply;
        });
        // 493: the user's point moves in a period, with the balance
        b.route("com.dorlaria.integral.transaction.queryTransactionHis.biz.ext", (body, ex) -> {
            long userId = num(body, "userId");
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : b.table("transactions")) {
                JsonObject t = e.getAsJsonObject();
                boolean in = num(t, "toAccount") == userId;
                if ((in || num(t, "fromAccount") == userId) && inPeriod(body, str(t, "transactionDate"))) {
                    JsonObject copy = t.deepCopy();
                    copy.addProperty("attribute5", (in ? "+" : "-") + dbl(t, "transactionAmount"));
                    list.add(copy);
                }
            }
            JsonObject reply = balance(b, userId);
            pageOf(reply, "his", body, newestFirst(list, "transactionDate"));
            return reply;
        });

        // the gifts' pictures: the seed names files of stubs/backend, which this server keeps and serves
        for (JsonElement e : b.table("gifts"))
            for (String key : new String[]{"giftThumbnail", "gifUrl"}) {
                String name = str(e.getAsJsonObject(), key);
                if (name != null && !name.startsWith("http"))
                    e.getAsJsonObject().addProperty(key, FileRoutes.store(b, name.substring(name.lastIndexOf('/') + 1), read(name)));
            }
        // 521: the gifts on offer
        b.route("com.dorlaria.integral.gift.queryGifts.biz.ext", (body, ex) -> {
            JsonObject reply = ok();
            reply.add("gifts", b.select("gifts", "giftStatus", "Y"));
            return reply;
        });
        // 522: send a gift: its price goes from the sender to the receiver, and a GIFT message tells the chat
        b.route("com.dorlaria.integral.gift.sendGift.biz.ext", (body, ex) -> {
            JsonObject gift = b.find("gifts", "giftId", num(body, "giftId"));
            long from = num(body, "fromUserId"), to = num(body, "toUserId"), groupId = num(body, "groupId");
            if (gift == null || b.find("users", "userId", to) == null)
                return error("礼物或用户不存在");
            double price = dbl(gift, "giftPrice");
            if (price > dbl(wallet(b, from), "availableAmount"))
                return error("FAIL--NOTENOUGH");
            JsonObject his = new JsonObject();
            his.addProperty("sendHisId", b.nextId());
            his.addProperty("giftId", num(gift, "giftId"));
            his.addProperty("fromId", from);
            his.addProperty("fromType", "USER");
            his.addProperty("toId", to);
            his.addProperty("toType", "USER");
            his.addProperty("groupId", groupId);
            his.addProperty("moduleType", str(body, "moduleType"));
            his.addProperty("price", price);
            his.addProperty("sendDate", now());
            b.table("giftSends").add(his);
            move(b, from, to, price, "GIFT", "礼物：" + str(gift, "giftName"), str(his, "sendHisId"));
            JsonObject msg = new JsonObject();
            msg.addProperty("msgType", "GIFT");
            msg.addProperty("attribute1", str(gift, "giftId"));
            msg.addProperty("messageContent", str(gift, "giftName"));
            msg.addProperty("displayText", "[礼物]" + str(gift, "giftName"));
            chat(b, msg, from, to, "GROUP".equals(str(body, "moduleType")) ? groupId : 0);
            JsonObject reply = ok();
            reply.add("his", his);
            return reply;
        });

        // 291, 290: a lucky-money packet for a user, or for a group (RANDOM: amount is the total; NORMAL: each);
        // its sendType is the moneyType the send screen asks for (RANDOM/NORMAL), its receiveType SINGLE/GROUP
        b.route("com.dorlaria.plugin.luckymoney.svr.createSingleLuckyMoney.biz.ext", (body, ex) -> {
            if (b.find("users", "userId", num(body, "toId")) == null)
                return error("用户不存在");
            return createLm(b, body, "SINGLE", num(body, "toId"), 1, dbl(body, "amount"));
        });
        b.route("com.dorlaria.plugin.luckymoney.svr.createGroupLuckyMoney.biz.ext", (body, ex) -> {
            long groupId = num(body, "groupId"), count = num(body, "count");
            if (ChatRoutes.group(b, groupId) == null || !ChatRoutes.has(ChatRoutes.memberIds(b, groupId), num(body, "fromId")))
                return error("不是群成员");
            if (count < 1)
                return error("红包个数无效");
            double total = "NORMAL".equals(str(body, "moneyType")) ? dbl(body, "amount") * count : dbl(body, "amount");
            return createLm(b, body, "GROUP", groupId, count, total);
        });
        // 296, 295: open a packet; takeResult 0 taken, 1 expired, 2 taken before, 3 none left, 5 not for the user
        b.route("com.dorlaria.plugin.luckymoney.svr.takeSingleMoney.biz.ext", (body, ex) -> take(b, body));
        b.route("com.dorlaria.plugin.luckymoney.svr.takeGroupMoney.biz.ext", (body, ex) -> take(b, body));
        // 292: a packet and who took how much
        b.route("com.dorlaria.plugin.luckymoney.svr.getLuckyMoneyDetails.biz.ext", (body, ex) -> {
            JsonObject lm = b.find("luckyMoneys", "luckyMoneyId", num(body, "luckyMoneyId"));
            if (lm == null)
                return error("红包不存在");
            expire(b, lm);
            JsonObject reply = ok();
            reply.add("luckyMoney", lm);
            pageOf(reply, "receives", body, newestFirst(rows(b.select("lmReceives", "luckyMoneyId", num(lm, "luckyMoneyId"))), "receiveDate"));
            return reply;
        });
        // 293: what the user took in a year
        b.route("com.dorlaria.plugin.luckymoney.svr.queryMyReceiveLuckyMoney.biz.ext", (body, ex) -> {
            List<JsonObject> list = new ArrayList<>();
            double total = 0;
            long lucky = 0;
            for (JsonElement e : b.select("lmReceives", "userId", num(body, "userId"))) {
                JsonObject r = e.getAsJsonObject();
                if (inYear(body, str(r, "receiveDate"))) {
                    list.add(r);
                    total += dbl(r, "receiveAmount");
                    lucky += "Y".equals(str(r, "isGoodLucky")) ? 1 : 0;
                }
            }
            JsonObject reply = ok();
            pageOf(reply, "luckyMoney", body, newestFirst(list, "receiveDate"));
            reply.addProperty("totalCount", list.size());
            reply.addProperty("totalAmount", cents(total));
            reply.addProperty("goodLuckyCount", lucky);
            return reply;
        });
        // 294: what the user sent in a year
        b.route("com.dorlaria.plugin.luckymoney.svr.queryMySendLuckyMoney.biz.ext", (body, ex) -> {
            List<JsonObject> list = new ArrayList<>();
            double total = 0;
            for (JsonElement e : b.select("luckyMoneys", "ownerId", num(body, "userId"))) {
                JsonObject lm = e.getAsJsonObject();
                expire(b, lm);
                if (inYear(body, str(lm, "distributeDate"))) {
                    list.add(lm);
                    total += dbl(lm, "totalAmount");
                }
            }
            JsonObject reply = ok();
            pageOf(reply, "luckyMoney", body, newestFirst(list, "distributeDate"));
            reply.addProperty("totalCount", list.size());
            reply.addProperty("totalAmount", cents(total));
            return reply;
        });
    }

    private static byte[] read(String name) {
        try {
            return Files.readAllBytes(Paths.get("stubs/backend", name));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- points

    static double dbl(JsonObject o, String key) {
        String s = str(o, key);
        return s == null || s.trim().isEmpty() ? 0 : Double.parseDouble(s.trim());
    }

    private static double cents(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** The user's wallet row, made empty on first use. */
    static JsonObject wallet(MpBackend b, long userId) {
        JsonObject w = b.find("wallets", "userId", userId);
        if (w == null) {
            w = new JsonObject();
            w.addProperty("userId", userId);
            b.table("wallets").add(w);
        }
        for (String key : new String[]{"availableAmount", "totalIncoming", "totalExpend", "pendingIncoming", "pendingExpend", "totalWithdraw", "totalRecharge"})
            if (!w.has(key))
                w.addProperty(key, 0.0);
        return w;
    }

    private static JsonObject balance(MpBackend b, long userId) {
        if (b.find("users", "userId", userId) == null)
            return error("用户不存在");
        JsonObject reply = wallet(b, userId).deepCopy();
        reply.remove("userId");
        reply.addProperty("errCode", "S");
        return reply;
    }

    /** Moves points from one user to another (0: from or to outside the wallets) and records it. */
    static void move(MpBackend b, long from, long to, double amount, String type, String desc, String sourceId) {
        if (from != 0) {
            JsonObject w = wallet(b, from);
            w.addProperty("availableAmount", cents(dbl(w, "availableAmount") - amount));
            w.addProperty("totalExpend", cents(dbl(w, "totalExpend") + amount));
        }
        if (to != 0) {
            JsonObject w = wallet(b, to);
            w.addProperty("availableAmount", cents(dbl(w, "availableAmount") + amount));
            w.addProperty("totalIncoming", cents(dbl(w, "totalIncoming") + amount));
        }
        JsonObject t = new JsonObject();
        t.addProperty("transactionsId", b.nextId());
        t.addProperty("transactionTypeCode", type);
        t.addProperty("transactionsStatus", "COMPLETE");
        t.addProperty("transactionDate", now());
        t.addProperty("creationDate", now());
        t.addProperty("transactionAmount", cents(amount));
        t.addProperty("fromAccount", from);
        t.addProperty("toAccount", to);
        t.addProperty("transactionDesc", desc);
        t.addProperty("sourceTrans", type);
        t.addProperty("sourceId", sourceId);
        t.addProperty("allowWithdraw", "Y");
        b.table("transactions").add(t);
    }

    // ---- lists

    private static List<JsonObject> rows(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array)
            list.add(e.getAsJsonObject());
        return list;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> list, String dateKey) {
        list.sort(Comparator.comparing((JsonObject o) -> String.valueOf(str(o, dateKey))).reversed());
        return list;
    }

    private static void pageOf(JsonObject reply, String key, JsonObject body, List<JsonObject> list) {
        JsonArray all = new JsonArray();
        list.forEach(all::add);
        reply.add(key, Pages.slice(body, all));
        reply.add("page", Pages.page(body, all.size()));
    }

    /** Whether the date lies in the body's fromDate..toDate (days; "yyyy-MM-dd" or "yyyy/MM/dd"), if given. */
    private static boolean inPeriod(JsonObject body, String date) {
        String day = date == null ? "" : date.substring(0, Math.min(10, date.length()));
        String from = day(str(body, "fromDate")), to = day(str(body, "toDate"));
        return (from == null || day.compareTo(from) >= 0) && (to == null || day.compareTo(to) <= 0);
    }

    private static String day(String text) {
        if (text == null || text.trim().isEmpty())
            return null;
        try {
            SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd");
            return out.format(new SimpleDateFormat("yyyy-MM-dd").parse(text.trim().replace('/', '-').replace('.', '-')));
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    /** Whether the date lies in the body's period (a year), if given. */
    private static boolean inYear(JsonObject body, String date) {
        String year = str(body, "period");
        return year == null || year.isEmpty() || (date != null && date.startsWith(year));
    }

    // ---- lucky money

    /** Keeps a message of the user to a user (groupId 0) or to a group, for the chat's sync. */
    private static JsonObject chat(MpBackend b, JsonObject msg, long from, long to, long groupId) {
        msg.addProperty("fromId", from);
        if (groupId != 0) {
            msg.addProperty("groupId", groupId);
            msg.addProperty("groupName", str(ChatRoutes.group(b, groupId), "groupName"));
            return ChatRoutes.store(b, "GROUP", msg, ChatRoutes.memberIds(b, groupId));
        }
        msg.addProperty("toId", to);
        msg.addProperty("toName", ChatRoutes.name(b, to));
        return ChatRoutes.store(b, "SINGLE", msg, ChatRoutes.ids(from, to));
    }

    private static JsonObject createLm(MpBackend b, JsonObject body, String receiveType, long target, long count, double total) {
        long from = num(body, "fromId");
        total = cents(total);
        if (total <= 0 || total < count * 0.01)
            return error("红包金额无效");
        if (total > dbl(wallet(b, from), "availableAmount"))
            return error("FAIL--NOTENOUGH");
        JsonObject lm = new JsonObject();
        long id = b.nextId();
        lm.addProperty("luckyMoneyId", id);
        lm.addProperty("ownerId", from);
        lm.addProperty("receiveType", receiveType);
        lm.addProperty("receiveUserId", target);
        lm.addProperty("moneyType", "SINGLE".equals(receiveType) ? "NORMAL" : str(body, "moneyType"));
        lm.addProperty("sendType", str(lm, "moneyType"));
        lm.addProperty("totalAmount", total);
        lm.addProperty("totalCount", count);
        lm.addProperty("singleAmount", "RANDOM".equals(str(lm, "moneyType")) ? 0 : cents(total / count));
        lm.addProperty("moneyDesc", str(body, "desc"));
        lm.addProperty("moneyStatus", "PENDING");
        lm.addProperty("timeoutFlag", "N");
        lm.addProperty("distributeDate", now());
        lm.addProperty("creationDate", now());
        lm.addProperty("createdBy", from);
        lm.addProperty("remainAmount", total);
        lm.addProperty("remainCount", count);
        b.table("luckyMoneys").add(lm);
        move(b, from, 0, total, "LUCKYMONEY", "发出红包", String.valueOf(id));
        JsonObject msg = new JsonObject();
        msg.addProperty("msgType", "LUCKYMONEY");
        msg.addProperty("sourceCode", "LUCKYMONEY");
        msg.addProperty("sourceId", String.valueOf(id));
        msg.addProperty("messageContent", str(body, "desc"));
        msg.addProperty("displayText", "[红包]" + str(body, "desc"));
        JsonObject reply = ok();
        reply.add("luckyMoney", lm);
        reply.add("msg", chat(b, msg, from, target, "GROUP".equals(receiveType) ? target : 0));
        return reply;
    }

    /** A packet not taken up within a day times out, and what is left goes back to its owner. */
    private static void expire(MpBackend b, JsonObject lm) {
        if (!"PENDING".equals(str(lm, "moneyStatus")))
            return;
        try {
            long sent = ChatRoutes.dateFormat().parse(str(lm, "distributeDate")).getTime();
            if (System.currentTimeMillis() - sent < LM_TIMEOUT)
                return;
        } catch (java.text.ParseException e) {
            return;
        }
        lm.addProperty("moneyStatus", "TIMEOUT");
        lm.addProperty("timeoutFlag", "Y");
        lm.addProperty("completeDate", now());
        if (dbl(lm, "remainAmount") > 0)
            move(b, 0, num(lm, "ownerId"), dbl(lm, "remainAmount"), "LUCKYMONEY", "红包退回", str(lm, "luckyMoneyId"));
        lm.addProperty("remainAmount", 0.0);
    }

    private static JsonObject take(MpBackend b, JsonObject body) {
        JsonObject lm = b.find("luckyMoneys", "luckyMoneyId", num(body, "moneyId"));
        long userId = num(body, "userId");
        JsonObject user = b.find("users", "userId", userId);
        if (lm == null || user == null)
            return error("红包不存在");
        JsonObject reply = ok();
        for (JsonElement e : b.select("lmReceives", "luckyMoneyId", num(lm, "luckyMoneyId")))
            if (num(e.getAsJsonObject(), "userId") == userId) {
                reply.add("receive", e);
                reply.addProperty("takeResult", 2);
                return reply;
            }
        expire(b, lm);
        boolean group = "GROUP".equals(str(lm, "receiveType"));
        long target = num(lm, "receiveUserId");
        if (group ? !ChatRoutes.has(ChatRoutes.memberIds(b, target), userId) : target != userId) {
            reply.addProperty("takeResult", 5);
            return reply;
        }
        if ("TIMEOUT".equals(str(lm, "moneyStatus"))) {
            reply.addProperty("takeResult", 1);
            return reply;
        }
        long left = num(lm, "remainCount");
        long remain = Math.round(dbl(lm, "remainAmount") * 100);
        if (left <= 0 || remain <= 0) {
            reply.addProperty("takeResult", 3);
            return reply;
        }
        long share;
        if (left == 1)
            share = remain;
        else if ("RANDOM".equals(str(lm, "moneyType")))
            share = 1 + (long) (RANDOM.nextDouble() * Math.max(1, Math.min(remain - left, 2 * remain / left - 1)));
        else
            share = Math.round(dbl(lm, "singleAmount") * 100);
        JsonObject owner = b.find("users", "userId", num(lm, "ownerId"));
        JsonObject r = new JsonObject();
        r.addProperty("hisId", b.nextId());
        r.addProperty("luckyMoneyId", num(lm, "luckyMoneyId"));
        r.addProperty("userId", userId);
        r.addProperty("receiverName", str(user, "userName"));
        r.addProperty("receiverAvatar", str(user, "avatar"));
        r.addProperty("receiveAmount", share / 100.0);
        r.addProperty("receiveDate", now());
        r.addProperty("isGoodLucky", "N");
        r.addProperty("fromUserId", num(lm, "ownerId"));
        r.addProperty("fromUserName", str(owner, "userName"));
        r.addProperty("moneyType", str(lm, "moneyType"));
        r.addProperty("hisDesc", str(lm, "moneyDesc"));
        b.table("lmReceives").add(r);
        move(b, 0, userId, share / 100.0, "LUCKYMONEY", "领取红包", str(lm, "luckyMoneyId"));
        lm.addProperty("remainCount", left - 1);
        lm.addProperty("remainAmount", (remain - share) / 100.0);
        if (left == 1) {
            lm.addProperty("moneyStatus", "COMPLETE");
            lm.addProperty("completeDate", now());
            JsonObject best = null;
            for (JsonElement e : b.select("lmReceives", "luckyMoneyId", num(lm, "luckyMoneyId")))
                if (best == null || dbl(e.getAsJsonObject(), "receiveAmount") > dbl(best, "receiveAmount"))
                    best = e.getAsJsonObject();
            if (group && "RANDOM".equals(str(lm, "moneyType")))
                best.addProperty("isGoodLucky", "Y");
        }
        for (JsonElement e : b.select("lmReceives", "luckyMoneyId", num(lm, "luckyMoneyId")))
            e.getAsJsonObject().addProperty("moneyStatus", str(lm, "moneyStatus"));
        reply.add("receive", r);
        reply.addProperty("takeResult", 0);
        return reply;
    }
}
