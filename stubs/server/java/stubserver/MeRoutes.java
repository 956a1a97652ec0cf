// Stand-in for the app's back end: the "Me" side: counts, income, invites, messages, check-in and coins,
// followed tags, price subscriptions, the flash sale, feedback, and the web pages the app opens.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class MeRoutes {
    private MeRoutes() {
    }

    interface UserHandler {
        Object handle(Http.Req q, JsonObject user) throws Exception;
    }

    /** A handler for a logged-in user (by the request's user hash), run under the store's lock. */
    static Http.Handler user(Store s, UserHandler h) {
        return q -> {
            synchronized (s) {
                JsonObject u = UserRoutes.byHash(s, q);
                return u == null ? Http.fail(UserRoutes.NEED_LOGIN) : h.handle(q, u);
            }
        };
    }

    static void register(Http.Router r, Store s) {
        r.add(user(s, (q, u) -> {
            JsonObject o = new JsonObject();
            int unread = 0;
            for (JsonObject m : Store.objects(arr(u, "_messages"))) if (!Store.bool(m, "IsRead")) unread++;
            o.addProperty("Infomation", unread);
            o.addProperty("Attention", arr(u, "_attention").size());
            o.addProperty("Favorite", arr(u, "_favorites").size());
            return Http.ok(o);
        }), "/api/user/lapininfo");
        r.add(user(s, (q, u) -> Http.ok(obj(u, "_income"))), "/api/finance/income");
        r.add(user(s, (q, u) -> {
            JsonObject o = new JsonObject();
            String code = Store.str(u, "_inviteCode");
            o.addProperty("InviteCode", code);
            o.addProperty("Rules", "1. 好友通过邀请链接注册并首次下单，双方各得 5 元奖励；\n2. 已邀请 " + arr(u, "_fans").size() + " 位好友。");
            o.addProperty("Url", "https://www.shop.example/m/invite?code=" + code);
            o.addProperty("Content", "我在用最惠买领券省钱，注册填邀请码 " + code + " 一起拿返利");
            JsonArray imgs = new JsonArray();
            for (int i = 1; i <= 2; i++) {
                JsonObject im = new JsonObject();
                im.addProperty("TextColor", "#333333");
                im.addProperty("Url", "https://img.coupons.example/me/poster-" + i + ".png");
                imgs.add(im);
            }
            o.add("Images", imgs);
            return Http.ok(o);
        }), "/api/user/inviteinfo", "/api/user/shareapp");

        // Messages.
        r.add(user(s, (q, u) -> {
            List<JsonObject> l = Store.objects(arr(u, "_messages"));
            List<JsonObject> newest = new ArrayList<>();
            for (int i = l.size() - 1; i >= 0; i--) newest.add(Store.pub(l.get(i)));
            return Http.ok(Http.page(newest, q.intParam("pagenumber", q.intParam("page", 1)), q.intParam("pagesize", 20)));
        }), "/api/message/list");
        r.add(user(s, (q, u) -> {
            JsonArray a = arr(u, "_messages");
            String id = q.param("infoid");
            for (int i = 0; i < a.size(); i++) {
                if (String.valueOf(Store.num(a.get(i).getAsJsonObject(), "InfoID")).equals(id)) {
                    a.remove(i);
                    return Http.envelope(true, "已删除", null);
                }
            }
            return Http.fail("消息不存在");
        }), "/api/message/delete");
        r.add(user(s, (q, u) -> {
            boolean all = "true".equalsIgnoreCase(q.param("readall"));
            String id = q.param("infoid");
            int unread = 0;
            for (JsonObject m : Store.objects(arr(u, "_messages"))) {
                if (all || String.valueOf(Store.num(m, "InfoID")).equals(id)) m.addProperty("IsRead", true);
                if (!Store.bool(m, "IsRead")) unread++;
            }
            JsonObject o = new JsonObject();
            o.addProperty("UnRead", unread);
            return Http.ok(o);
        }), "/api/message/read");

        // Medals (UsersUtils.parseMedalInfo: item tags, the id in the attribute it reads); the user's flags are in "medal".
        r.add(q -> {
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><medals>");
            for (JsonObject m : s.list("users", "medals")) {
                xml.append("<item enable=\"true\" id=\"").append(Store.num(m, "id")).append("\" order=\"").append(Store.num(m, "order"))
                        .append("\" name=\"").append(Http.esc(Store.str(m, "name"))).append("\" desc=\"").append(Http.esc(Store.str(m, "desc"))).append("\"/>");
            }
            return Http.Reply.text("text/xml; charset=utf-8", xml.append("</medals>").toString());
        }, "/api/user/medals");

        // Check-in and coins (plain JSON objects, as CheckInDataController / DataProvider read them).
        r.add(q -> {
            synchronized (s) {
                JsonObject u = UserRoutes.byHash(s, q);
                if (u == null) return "{}";
                JsonObject o = new JsonObject();
                o.addProperty("issign", signedOn(u, LocalDate.now(Store.ZONE)));
                o.addProperty("signcoin", signReward(u));
                o.addProperty("coin", Store.num(u, "coin"));
                o.addProperty("totalcoin", Store.num(u, "coin"));
                return o;
            }
        }, "/api/coin/task");
        r.add(q -> {
            synchronized (s) {
                JsonObject u = UserRoutes.byHash(s, q);
                JsonObject o = new JsonObject();
                if (u == null) return o;
                o.addProperty("cdays", streak(u));
                o.addProperty("mdays", monthDays(u, LocalDate.now(Store.ZONE)));
                o.addProperty("rule", "每日签到得金币，连续签到奖励递增，断签可用补签卡补签。");
                o.addProperty("recount", Store.num(u, "_reCards"));
                o.addProperty("totalcoin", Store.num(u, "coin"));
                o.addProperty("issign", signedOn(u, LocalDate.now(Store.ZONE)));
                o.addProperty("remainday", 7 - streak(u) % 7);
                o.addProperty("coin", signReward(u));
                o.addProperty("url", "https://www.shop.example/m/signin");
                o.addProperty("nextreward", "连续签到 7 天额外奖励 20 金币");
                o.addProperty("ithomesigned", false);
                o.add("sharemsg", shareMsg());
                return o;
            }
        }, "/api/sign/info");
        r.add(q -> {
            synchronized (s) {
                JsonObject u = UserRoutes.byHash(s, q);
                JsonObject o = new JsonObject();
                if (u == null) {
                    o.addProperty("ok", 0);
                    o.addProperty("msg", UserRoutes.NEED_LOGIN);
                    return o;
                }
                boolean done = sign(u, LocalDate.now(Store.ZONE));
                o.addProperty("ok", done ? 1 : 0);
                o.addProperty("msg", done ? "签到成功" : "今天已经签到过了");
                o.addProperty("title", done ? "签到成功" : "已签到");
                o.addProperty("coin", done ? lastReward(u) : 0);
                o.addProperty("cdays", streak(u));
                o.addProperty("remainday", 7 - streak(u) % 7);
                o.addProperty("detailurl", "https://www.shop.example/m/signin");
                o.add("sharemsg", shareMsg());
                return o;
            }
        }, "/api/sign/do");
        r.add(q -> {
            synchronized (s) {
                JsonObject u = UserRoutes.byHash(s, q);
                JsonObject o = new JsonObject();
                int bits = 0;
                if (u != null) {
                    int y = q.intParam("year", LocalDate.now(Store.ZONE).getYear()), m = q.intParam("month", LocalDate.now(Store.ZONE).getMonthValue());
                    for (JsonElement e : arr(u, "_signDays")) {
                        LocalDate d = LocalDate.parse(e.getAsString());
                        if (d.getYear() == y && d.getMonthValue() == m) bits |= 1 << (d.getDayOfMonth() - 1);
                    }
                }
                o.addProperty("data", bits);
                o.addProperty("reward", 0);
                return o;
            }
        }, "/api/sign/data");
        r.add(q -> {
            synchronized (s) {
                JsonObject u = UserRoutes.byHash(s, q);
                JsonObject o = new JsonObject();
                String err = null;
                LocalDate day = null;
                try {
                    String[] p = q.opt("dt", "").split("-");
                    day = LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
                } catch (RuntimeException e) {
                    err = "日期错误";
                }
                if (u == null) err = UserRoutes.NEED_LOGIN;
                else if (err == null && !day.isBefore(LocalDate.now(Store.ZONE))) err = "只能补签以前的日子";
                else if (err == null && Store.num(u, "_reCards") <= 0) err = "没有补签卡";
                else if (err == null && !sign(u, day)) err = "这天已经签到过了";
                if (err == null) u.addProperty("_reCards", Store.num(u, "_reCards") - 1);
                o.addProperty("ok", err == null ? 1 : 0);
                o.addProperty("msg", err == null ? "补签成功" : err);
                return o;
            }
        }, "/api/sign/resign", "/api/sign/usecard");
        r.add(q -> {
            JsonObject o = new JsonObject();
            o.addProperty("title", "签到奖励");
            o.addProperty("itype", 1);
            o.addProperty("ntype", 1);
            o.addProperty("coin", 5);
            o.addProperty("detailurl", "https://www.shop.example/m/signrules");
            o.add("sharemsg", shareMsg());
            return o;
        }, "/api/sign/rewards");
        r.add(q -> s.array("coin", "goods"), "/api/coin/goods");

        // Followed tags / reminders (AttentionDataController).
        r.add(user(s, (q, u) -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : Store.objects(arr(u, "_tags"))) if (q.param("tagtype") == null || q.param("tagtype").equals(Store.str(a, "_type"))) out.add(Store.pub(a));
            return Http.ok(out);
        }), "/api/attention/get");
        r.add(user(s, (q, u) -> {
            String tag = q.param("tag");
            if (tag == null && q.param("productid") == null) return Http.fail("参数错误");
            JsonObject a = new JsonObject();
            int max = 0;
            for (JsonObject x : Store.objects(arr(u, "_tags"))) max = Math.max(max, Store.num(x, "aid"));
            String aid = String.valueOf(s.nextId("attention", max));
            a.addProperty("aid", aid);
            a.addProperty("tag", tag == null ? q.param("productid") : tag);
            a.addProperty("RemindTime", q.opt("remindtime", ""));
            a.addProperty("AuthorID", q.opt("authorid", ""));
            a.addProperty("EnablePush", true);
            a.addProperty("_type", q.opt("tagtype", "0"));
            arr(u, "_tags").add(a);
            if (tag != null) arr(u, "_attention").add(tag);
            JsonObject d = DealRoutes.deal(s, q.param("productid"));
            if (d != null && DealRoutes.parse(q.param("price")) > 0) addPriceSub(s, u, d, DealRoutes.parse(q.param("price")));
            return Http.envelope(true, "关注成功", aid);
        }), "/api/attention/set");
        r.add(user(s, (q, u) -> {
            JsonArray tags = arr(u, "_tags");
            String aid = q.param("aid");
            int status = q.intParam("status", 0);
            for (int i = 0; i < tags.size(); i++) {
                JsonObject a = tags.get(i).getAsJsonObject();
                if (!Store.str(a, "aid", "").equals(aid)) continue;
                if (status == 0 || status == -1) {
                    tags.remove(i);
                    DealRoutes.remove(arr(u, "_attention"), Store.str(a, "tag"));
                    return Http.envelope(true, "已取消关注", "ok");
                }
                a.addProperty("EnablePush", status == 1);
                return Http.envelope(true, status == 1 ? "已开启推送" : "已关闭推送", "ok");
            }
            return Http.fail("没有这个关注");
        }), "/api/attention/manage");

        // Price subscriptions (api.pricewatch.example).
        r.add(user(s, (q, u) -> Http.ok(Http.page(priceSubs(u), q.intParam("pagenumber", 1), q.intParam("pageSize", 20)))), "/api/pricehistory/getpricesubscribe");
        r.add(user(s, (q, u) -> {
            JsonObject sub = Store.find(priceSubs(u), "ItemID", q.param("pid"));
            if (sub == null) sub = Store.find(priceSubs(u), "Id", q.param("pid"));
            return sub == null ? Http.fail("没有订阅") : Http.ok(sub);
        }), "/api/pricehistory/getpricesubscribeitembyid");
        r.add(user(s, (q, u) -> {
            JsonObject d = DealRoutes.deal(s, q.param("pid", "productid"));
            if (d == null) return Http.fail("商品不存在");
            double price = DealRoutes.parse(q.param("price"));
            return Http.ok(addPriceSub(s, u, d, price > 0 ? price : Store.dbl(d, "ProPrice")));
        }), "/api/pricehistory/addpricesubscribe");
        r.add(user(s, (q, u) -> {
            JsonObject sub = subOf(u, q.param("pid"));
            JsonObject o = new JsonObject();
            if (sub == null) return Http.fail("没有订阅");
            boolean on = "true".equalsIgnoreCase(q.param("enabled"));
            sub.addProperty("Enabled", on);
            o.addProperty("success", true);
            o.addProperty("result", on ? "已开启降价提醒" : "已关闭降价提醒");
            return o;
        }), "/api/pricehistory/enablepricesubscribe");
        r.add(user(s, (q, u) -> {
            JsonArray a = arr(u, "_priceSubs");
            JsonObject sub = subOf(u, q.param("pid"));
            return sub != null && a.remove(sub) ? Http.envelope(true, "已删除", "ok") : Http.fail("没有订阅");
        }), "/api/pricehistory/deletepricesubscribe");
        r.add(user(s, (q, u) -> {
            JsonArray a = arr(u, "_priceSubs");
            while (a.size() > 0) a.remove(0);
            return Http.envelope(true, "已全部删除", "ok");
        }), "/api/pricehistory/deleteallpricesubscribe");

        // Flash sale (FlashSaleHelper): status of today's products, grabbing one, who won.
        r.add(q -> {
            synchronized (s) {
                JsonObject u = UserRoutes.byHash(s, q);
                JsonArray a = new JsonArray();
                for (JsonObject p : s.list("flashsale", "products")) a.add(flashStatus(p, u));
                return Http.ok(a);
            }
        }, "/api/flashsale/status");
        r.add(q -> {
            synchronized (s) {
                JsonObject p = Store.find(s.list("flashsale", "products"), "Id", q.param("id"));
                if (p == null) return Http.fail("活动不存在");
                JsonArray a = new JsonArray();
                for (JsonElement e : arr(p, "_winners")) {
                    JsonObject w = UserRoutes.find(s, "userid:" + e.getAsString());
                    JsonObject o = new JsonObject();
                    o.addProperty("UserName", w == null ? "用户" + e.getAsString() : Store.str(w, "nickname"));
                    o.addProperty("Avatar", CommentRoutes.avatar(Integer.parseInt(e.getAsString())));
                    o.addProperty("Description", "抢到了 " + Store.str(p, "ProductName"));
                    a.add(o);
                }
                return Http.ok(a);
            }
        }, "/api/flashsale/whowin");
        r.add(q -> {
            synchronized (s) {
                JsonObject u = UserRoutes.byHash(s, q);
                JsonObject p = Store.find(s.list("flashsale", "products"), "Id", q.param("id"));
                if (u == null) return Http.envelope(true, "", error(UserRoutes.NEED_LOGIN));
                if (p == null) return Http.envelope(true, "", error("活动不存在"));
                String time = q.opt("time", "");
                String sign = Crypto.md5(Store.str(p, "Id") + "_" + time + "_" + "!@WQqw21_" + Store.str(u, "userid"));
                long t = (long) DealRoutes.parse(time);
                if (!sign.equalsIgnoreCase(q.opt("sign", "")) || Math.abs(System.currentTimeMillis() - t) > 5 * 60_000L) {
                    return Http.envelope(true, "", error("请求无效，请刷新后重试"));
                }
                long now = System.currentTimeMillis();
                if (now < start(p)) return Http.envelope(true, "", error("活动还没开始"));
                JsonArray winners = arr(p, "_winners");
                String uid = Store.str(u, "userid");
                boolean won = false;
                for (JsonElement e : winners) if (e.getAsString().equals(uid)) won = true;
                if (!won && (now > end(p) || winners.size() >= Store.num(p, "Quantity"))) {
                    JsonObject st = flashStatus(p, u);
                    st.addProperty("msg", "手慢了，已经被抢光");
                    return Http.envelope(true, "", st);
                }
                if (!won) winners.add(uid);
                JsonObject st = flashStatus(p, u);
                st.addProperty("msg", "恭喜抢到，请尽快下单");
                return Http.envelope(true, "", st);
            }
        }, "/api/flashsale/go");

        // Feedback.
        r.add(q -> {
            synchronized (s) {
                JsonObject u = UserRoutes.byHash(s, q);
                JsonObject body = q.jsonObject();
                String text = Store.str(body, "msg", q.param("msg"));
                if (text == null || text.trim().isEmpty()) return Http.fail("请填写反馈内容");
                JsonObject f = new JsonObject();
                f.addProperty("Description", text.trim());
                f.addProperty("CreateTime", Store.nowT());
                f.addProperty("Type", body.has("type") && !body.get("type").isJsonNull() ? body.get("type").getAsInt() : 10);
                f.addProperty("Checked", false);
                f.addProperty("Enabled", true);
                f.addProperty("Result", "");
                f.addProperty("_contact", Store.str(body, "contact", ""));
                f.addProperty("_user", u == null ? "" : Store.str(u, "userid"));
                f.addProperty("_serial", q.opt("serialnumber", ""));
                JsonObject d = DealRoutes.deal(s, Store.str(body, "productId"));
                if (d != null) f.add("Product", DealRoutes.view(d));
                s.array("deals", "feedback").add(f);
                return Http.envelope(true, "反馈已收到", "反馈已收到，感谢您的支持~");
            }
        }, "/api/feedback/submit");
        r.add(q -> {
            synchronized (s) {
                JsonObject u = UserRoutes.byHash(s, q);
                String uid = u == null ? null : Store.str(u, "userid");
                String serial = q.param("serialnumber");
                List<JsonObject> mine = new ArrayList<>();
                List<JsonObject> all = s.list("deals", "feedback");
                for (int i = all.size() - 1; i >= 0; i--) {
                    JsonObject f = all.get(i);
                    if ((uid != null && uid.equals(Store.str(f, "_user"))) || (serial != null && serial.equals(Store.str(f, "_serial")))) mine.add(Store.pub(f));
                }
                return Http.ok(Http.page(mine, q.intParam("pageNumber", 1), q.intParam("pageSize", 20)));
            }
        }, "/api/feedback/list");

        // Download-hijack reports (InsideFeedback): uid = DES("KEY_HERE") of the report.
        r.add(q -> {
            String info = Crypto.decryptText(q.opt("uid", ""), "KEY_HERE");
            if (info == null) return Http.Reply.status(400, "bad report");
            JsonObject rep = new JsonObject();
            rep.addProperty("info", info);
            rep.addProperty("status", q.opt("v", ""));
            rep.addProperty("time", Store.now());
            synchronized (s) {
                s.array("deals", "hijackReports").add(rep);
            }
            return Http.Reply.text("text/plain; charset=utf-8", "ok");
        }, "/receive/rmup.aspx");

        // Web pages the app opens in its browser (what they show follows the state).
        r.add(q -> page(s, q), "/m/*", "/zhm_how.html");
    }

    static JsonArray arr(JsonObject o, String k) {
        if (!o.has(k) || !o.get(k).isJsonArray()) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    static JsonObject obj(JsonObject o, String k) {
        if (!o.has(k) || !o.get(k).isJsonObject()) o.add(k, new JsonObject());
        return o.getAsJsonObject(k);
    }

    static JsonObject shareMsg() {
        JsonObject m = new JsonObject();
        m.addProperty("title", "我在最惠买签到领金币");
        m.addProperty("content", "每天签到，金币换好物");
        m.addProperty("img", "https://img.coupons.example/me/sign.png");
        m.addProperty("url", "https://www.shop.example/m/signin");
        return m;
    }

    static boolean signedOn(JsonObject u, LocalDate d) {
        for (JsonElement e : arr(u, "_signDays")) if (e.getAsString().equals(d.toString())) return true;
        return false;
    }

    static int streak(JsonObject u) {
        LocalDate d = LocalDate.now(Store.ZONE);
        if (!signedOn(u, d)) d = d.minusDays(1);
        int n = 0;
        while (signedOn(u, d)) {
            n++;
            d = d.minusDays(1);
        }
        return n;
    }

    static int monthDays(JsonObject u, LocalDate month) {
        int n = 0;
        for (JsonElement e : arr(u, "_signDays")) if (e.getAsString().startsWith(month.toString().substring(0, 7))) n++;
        return n;
    }

    /** Coins for today's check-in: 5, plus 1 a day of the streak up to +5. */
    static int signReward(JsonObject u) {
        return 5 + Math.min(5, streak(u));
    }

    static int lastReward(JsonObject u) {
        return Store.num(u, "_lastSignCoin");
    }

    /** Checks the user in on a day; false when already done. */
    static boolean sign(JsonObject u, LocalDate d) {
        if (signedOn(u, d)) return false;
        int coins = d.equals(LocalDate.now(Store.ZONE)) ? signReward(u) : 5;
        arr(u, "_signDays").add(d.toString());
        addCoins(u, coins, d.equals(LocalDate.now(Store.ZONE)) ? "每日签到" : "补签");
        u.addProperty("_lastSignCoin", coins);
        return true;
    }

    static void addCoins(JsonObject u, int coins, String why) {
        u.addProperty("coin", String.valueOf(Store.num(u, "coin") + coins));
        JsonObject log = new JsonObject();
        log.addProperty("time", Store.now());
        log.addProperty("coin", coins);
        log.addProperty("why", why);
        arr(u, "_coinLog").add(log);
    }

    /** SOAP DoNewsTask: 2 = check-in, 6 = share (10 coins, once a day). */
    static boolean coinTask(Store s, JsonObject u, int type) {
        if (type == 2) return sign(u, LocalDate.now(Store.ZONE));
        if (type == 6) {
            String today = LocalDate.now(Store.ZONE).toString();
            for (JsonObject l : Store.objects(arr(u, "_coinLog"))) if ("分享".equals(Store.str(l, "why")) && Store.str(l, "time", "").startsWith(today)) return false;
            addCoins(u, 10, "分享");
            return true;
        }
        return false;
    }

    static List<JsonObject> priceSubs(JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : Store.objects(arr(u, "_priceSubs"))) out.add(p);
        return out;
    }

    static JsonObject subOf(JsonObject u, String pid) {
        for (JsonObject p : Store.objects(arr(u, "_priceSubs"))) {
            if (String.valueOf(Store.num(p, "Id")).equals(pid) || Store.str(p, "ItemID", "").equals(pid)) return p;
        }
        return null;
    }

    static JsonObject addPriceSub(Store s, JsonObject u, JsonObject d, double price) {
        String pid = Store.str(d, "productid");
        JsonObject sub = subOf(u, pid);
        if (sub == null) {
            sub = new JsonObject();
            int max = 0;
            for (JsonObject p : priceSubs(u)) max = Math.max(max, Store.num(p, "Id"));
            sub.addProperty("Id", s.nextId("pricesub", max));
            sub.addProperty("Mall", Store.num(d, "Mall"));
            sub.addProperty("UserID", Store.num(u, "userid"));
            sub.addProperty("ItemID", pid);
            sub.addProperty("ItemTitle", Store.str(d, "ProductName"));
            sub.addProperty("ItemPic", Store.str(d, "Picture"));
            sub.addProperty("Link", "zuihuimai://zuihuimai.com/?productid=" + pid);
            sub.addProperty("PriceLink", "zuihuimai://bcdetailprice?id=" + pid);
            arr(u, "_priceSubs").add(sub);
        }
        sub.addProperty("Price", price);
        sub.addProperty("UpdateTime", Store.nowT());
        sub.addProperty("Enabled", true);
        return sub;
    }

    static long start(JsonObject p) {
        return (long) Store.dbl(p, "_startMillis");
    }

    static long end(JsonObject p) {
        return (long) Store.dbl(p, "_endMillis");
    }

    static JsonObject error(String msg) {
        JsonObject st = new JsonObject();
        st.addProperty("Id", 0);
        st.addProperty("ButtonType", -1);
        st.addProperty("ButtionStr", "");
        st.addProperty("msg", msg);
        return st;
    }

    static JsonObject flashStatus(JsonObject p, JsonObject u) {
        long now = System.currentTimeMillis();
        boolean won = false;
        if (u != null) for (JsonElement e : arr(p, "_winners")) if (e.getAsString().equals(Store.str(u, "userid"))) won = true;
        int type;
        String text;
        if (won) {
            type = now > end(p) ? 4 : 2;
            text = type == 4 ? "已抢到" : "去下单";
        } else if (now < start(p)) {
            type = 0;
            text = "未开始";
        } else if (now > end(p) || arr(p, "_winners").size() >= Store.num(p, "Quantity")) {
            type = 3;
            text = "谁抢到了";
        } else {
            type = 1;
            text = "马上抢";
        }
        JsonObject st = new JsonObject();
        st.addProperty("Id", Store.num(p, "Id"));
        st.addProperty("ButtonType", type);
        st.addProperty("ButtionStr", text);
        if (won) st.addProperty("BuyUrl", Store.str(p, "ProductLink"));
        st.addProperty("msg", "");
        return st;
    }

    /** The flash-sale products of today as HomeUISetting.FlashSaleProducts, times from now (UTC+8 text). */
    static JsonArray flashProducts(Store s, JsonObject u) {
        JsonArray a = new JsonArray();
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
        for (JsonObject p : s.list("flashsale", "products")) {
            JsonObject o = Store.pub(p);
            o.addProperty("StartTime", LocalDateTime.ofEpochSecond(start(p) / 1000, 0, ZoneOffset.ofHours(8)).format(f));
            o.addProperty("EndTime", LocalDateTime.ofEpochSecond(end(p) / 1000, 0, ZoneOffset.ofHours(8)).format(f));
            o.addProperty("TimeStamp", String.valueOf(System.currentTimeMillis()));
            o.add("ButtonControl", flashStatus(p, u));
            boolean achieved = u != null;
            o.addProperty("Achieved", achieved);
            JsonArray cond = new JsonArray();
            JsonObject c = new JsonObject();
            c.addProperty("Title", "登录账户");
            c.addProperty("Achieved", achieved);
            cond.add(c);
            o.add("Conditions", cond);
            a.add(o);
        }
        return a;
    }

    private static Object page(Store s, Http.Req q) {
        synchronized (s) {
            String userhash = q.param("userhash");
            if (userhash == null) {
                for (String c : q.header("Cookie").split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equalsIgnoreCase("userhash")) q.params.put("userhash", Http.decode(kv[1]));
                }
            }
            JsonObject u = UserRoutes.byHash(s, q);
            String name = q.last().replace(".html", "").toLowerCase(Locale.ROOT);
            String who = u == null ? "<p>未登录</p>" : "<p>" + Http.esc(Store.str(u, "nickname")) + "，金币 " + Store.num(u, "coin") + "</p>";
            // a page answers under its served name and under the bundled config's (Json/LapinCloud.json) /api/<name>
            switch (name) {
                case "signin":
                case "cointask": {
                    boolean done = u != null && "1".equals(q.param("do")) && sign(u, LocalDate.now(Store.ZONE));
                    String msg = u == null || !"1".equals(q.param("do")) ? "" : done ? "<p class=\"ok\">签到成功</p>" : "<p>今天已经签到过了</p>";
                    String state = u == null ? "" : "<p>连续签到 " + streak(u) + " 天，今天" + (signedOn(u, LocalDate.now(Store.ZONE)) ? "已签到" : "未签到") + "</p>";
                    // The app opens the page without the user's hash: the page asks the app's bridge for it and
                    // checks in; after a check-in it tells the app that the coins changed.
                    String hash = q.param("userhash");
                    String script = hash == null ? "var h=appCall('getUserHash',{});if(h&&h.data)location.replace('?do=1&userhash='+encodeURIComponent(h.data.userHash));"
                            : done ? "appCall('sendMessage',{action:'coinChanged',data:{}});" : "";
                    return Http.html("签到领金币", msg + who + state + "<a href=\"?do=1" + (hash == null ? "" : "&amp;userhash=" + Http.esc(hash)) + "\">签到</a>"
                            + "<script>" + Http.BRIDGE_JS + script + "</script>");
                }
                case "coinshop":
                case "rmmall": {
                    // ?item=N&do=1 exchanges the N-th goods (1-based) for its coins.
                    String msg = "";
                    List<JsonObject> goods = s.list("coin", "goods");
                    int item = q.intParam("item", 0);
                    if (u != null && "1".equals(q.param("do")) && item >= 1 && item <= goods.size()) {
                        JsonObject g = goods.get(item - 1);
                        boolean enough = Store.num(u, "coin") >= Store.num(g, "Coin");
                        if (enough) addCoins(u, -Store.num(g, "Coin"), "兑换" + Store.str(g, "ShopName"));
                        msg = enough ? "<p class=\"ok\">兑换成功</p>" : "<p>金币不足</p>";
                        who = "<p>" + Http.esc(Store.str(u, "nickname")) + "，金币 " + Store.num(u, "coin") + "</p>";
                    }
                    // Each goods' exchange control: for the signed-in user (the hash the app put in the page's
                    // link), else the app's login (shopcallapplogin), after which the app calls appasynclogin.
                    String hash = q.param("userhash");
                    StringBuilder sb = new StringBuilder(msg + who + "<ul>");
                    for (int i = 0; i < goods.size(); i++) {
                        JsonObject g = goods.get(i);
                        String href = u == null ? "/m/shopcallapplogin" : "?item=" + (i + 1) + "&amp;do=1&amp;userhash=" + Http.esc(hash);
                        sb.append("<li>").append(Http.esc(Store.str(g, "ShopName"))).append(" ").append(Store.num(g, "Coin"))
                                .append(" 金币 <a href=\"").append(href).append("\">兑换</a></li>");
                    }
                    sb.append("</ul><script>function appasynclogin(h){location.href='?userhash='+encodeURIComponent(h);}");
                    // after an exchange the page asks the app to update the coins it shows
                    if (msg.contains("兑换成功")) sb.append("location.href='/m/appupdatecoin';");
                    return Http.html("金币商城", sb + "</script>");
                }
                case "balance":
                case "balancehistory":
                case "withdraw":
                case "userwithdraw":
                case "asset": {
                    JsonObject inc = u == null ? new JsonObject() : obj(u, "_income");
                    return Http.html("我的资产", who + "<p>可提现 " + Store.str(inc, "Balance", "0.00") + " 元，待结算 " + Store.str(inc, "WaitBalance", "0.00") + " 元</p>");
                }
                case "pddbind": {
                    // The PDD authorisation page (its link carries the user's hash): ?do=1 grants it for the user.
                    if (u != null && "1".equals(q.param("do"))) u.getAsJsonObject("zhmUserInfo").addProperty("HasBindPdd", true);
                    boolean bound = u != null && Store.bool(u.getAsJsonObject("zhmUserInfo"), "HasBindPdd");
                    String hash = q.param("userhash");
                    return Http.html("拼多多授权", who + "<p>" + (bound ? "已授权" : "未授权") + "</p><a href=\"?do=1" + (hash == null ? "" : "&amp;userhash=" + Http.esc(hash)) + "\">授权</a>");
                }
                case "mylevel":
                    return Http.html("我的等级", who + (u == null ? "" : "<p>等级 V" + Store.num(u, "rank") + "，经验 " + Store.num(u, "exp") + "，距下一级 " + Store.num(u, "remainexp") + "</p>"));
                case "fans":
                    return Http.html("我的粉丝", who + (u == null ? "" : "<p>共 " + arr(u, "_fans").size() + " 位粉丝</p>"));
                case "pricechart":
                case "pricediscount": {
                    JsonObject d = DealRoutes.deal(s, q.param("itemid", "pid", "productid"));
                    if (d == null) return Http.html("价格走势", "<p>商品不存在</p>");
                    // The add-subscription control: the page adds the user's hash from the app's bridge and
                    // calls the add route with the form's fields.
                    String form = "<form id=\"sub\" action=\"/api/pricehistory/addpricesubscribe\"><input type=\"hidden\" name=\"pid\" value=\""
                            + Http.esc(Store.str(d, "productid")) + "\">期望价格 <input name=\"price\" value=\"" + Http.esc(Store.str(d, "ProPrice"))
                            + "\"><button type=\"submit\">添加降价提醒</button></form><p id=\"msg\"></p>";
                    String script = "<script>" + Http.BRIDGE_JS + "document.getElementById('sub').onsubmit=function(e){e.preventDefault();"
                            + "var f=this,m=document.getElementById('msg'),h=appCall('getUserHash',{});if(!h||!h.data){m.textContent='请先登录';return;}"
                            + "fetch(f.action+'?pid='+encodeURIComponent(f.pid.value)+'&price='+encodeURIComponent(f.price.value)+'&userhash='+encodeURIComponent(h.data.userHash))"
                            + ".then(function(r){return r.json();}).then(function(j){m.textContent=j.success?'已添加降价提醒':j.message;});};</script>";
                    return Http.html("价格走势", "<p>" + Http.esc(Store.str(d, "ProductName")) + " 现价 " + Store.str(d, "ProPrice") + " 元，原价 "
                            + Store.str(d, "RealPrice") + " 元</p>" + form + script);
                }
                default:
                    return Http.html(title(name), who);
            }
        }
    }

    private static String title(String name) {
        switch (name) {
            case "faq":
                return "常见问题";
            case "aliorder":
                return "淘宝订单";
            case "invite":
                return "邀请好友";
            case "logoff":
                return "注销账户须知";
            case "zhm_how":
                return "如何领券";
            case "signrules":
            case "levelrules":
                return "规则说明";
            default:
                return "最惠买";
        }
    }
}
