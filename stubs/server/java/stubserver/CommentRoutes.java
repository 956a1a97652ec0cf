// Stand-in for the app's back end: the comment server (comment.api.deals.example): floors and replies of
// a deal, posting, support/against votes, reports, a user's last comment, and the mobile check that
// posting needs (SOAP sms.asmx). Ids travel DES-encrypted with the comment key of the app's code.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class CommentRoutes {
    private CommentRoutes() {
    }

    /** The comment-list key as DESTools.encryptByByteArray / CommentListDataController use it. */
    static final String COMMENT_KEY = new String(new byte[]{(byte) 0xda, (byte) 0xda, (byte) 0xda, (byte) 0xda,
            (byte) 0xda, (byte) 0xda, (byte) 0xda, (byte) 0xda}, StandardCharsets.UTF_8);

    static void register(Http.Router r, Store s) {
        r.add(q -> {
            synchronized (s) {
                int pid = id(q.param("code", "newsid", "id"));
                List<JsonObject> mains = mains(s, pid);
                List<JsonObject> shown = new ArrayList<>(mains);
                // sort=2 is the list's "newest first" (CommentListActivity's inverse), sort=1 oldest first
                boolean oldestFirst = q.intParam("sort", 1) != 2;
                if (!oldestFirst) shown.sort(Comparator.comparingInt((JsonObject c) -> -Store.num(c, "Ci")));
                int below = q.intParam("commentidlessthan", 0);
                JsonArray floors = new JsonArray();
                // The first page opens with the hot floors (H, their replies behind "展开(Hfc)")
                if (below == 0) {
                    for (JsonObject c : mains) {
                        if (Store.num(c, "S") < 10) continue;
                        JsonObject hot = floor(s, c, mains);
                        hot.addProperty("H", true);
                        hot.addProperty("Hfc", String.valueOf(replies(s, c).size()));
                        hot.add("R", new JsonArray());
                        floors.add(hot);
                    }
                }
                int hotCount = floors.size();
                for (JsonObject c : shown) {
                    int ci = Store.num(c, "Ci");
                    if (below > 0 && (oldestFirst ? ci <= below : ci >= below)) continue;
                    if (floors.size() - hotCount < 20) floors.add(floor(s, c, mains));
                }
                JsonObject o = new JsonObject();
                o.addProperty("success", true);
                o.add("result", floors);
                return o;
            }
        }, "/api/Comment/List");
        r.add(q -> {
            synchronized (s) {
                JsonObject c = comment(s, id(q.param("commenthashid", "commentid", "id")));
                JsonObject o = new JsonObject();
                o.addProperty("success", c != null);
                if (c != null) {
                    JsonObject main = Store.num(c, "_parent") == 0 ? c : comment(s, Store.num(c, "_parent"));
                    JsonObject t = new JsonObject();
                    t.addProperty("HL", false);
                    t.addProperty("I", Store.num(main, "Ci"));
                    t.addProperty("T", Store.str(main, "T"));
                    t.add("M", model(s, main, mains(s, Store.num(main, "_pid"))));
                    JsonArray rs = new JsonArray();
                    for (JsonObject x : replies(s, main)) rs.add(model(s, x, null));
                    t.add("R", rs);
                    t.addProperty("NU", "");
                    JsonArray res = new JsonArray();
                    res.add(t);
                    o.add("result", res);
                }
                return o;
            }
        }, "/api/Comment/GetCommentContent");
        r.add(q -> {
            synchronized (s) {
                String uid = q.param("userid");
                JsonObject last = null;
                for (JsonObject c : s.list("deals", "comments")) if (String.valueOf(Store.num(c, "Ui")).equals(uid)) last = c;
                JsonObject o = new JsonObject();
                o.addProperty("success", last != null);
                if (last != null && Store.num(last, "_parent") == 0) {
                    o.add("result", floor(s, last, mains(s, Store.num(last, "_pid"))));
                } else if (last != null) {
                    // a reply comes as a row of its own (the list puts it under its main floor)
                    JsonObject row = new JsonObject();
                    row.addProperty("SF", Store.str(last, "_sf", ""));
                    row.addProperty("F", 0);
                    row.addProperty("H", false);
                    row.add("M", model(s, last, null));
                    row.add("R", new JsonArray());
                    o.add("result", row);
                }
                return o;
            }
        }, "/api/Comment/GetLastComment");
        r.add(q -> post(s, q), "/api/Comment/Post");
        r.add(q -> vote(s, q), "/api/Comment/Vote");
        r.add(q -> {
            synchronized (s) {
                JsonObject u = UserRoutes.byHash(s, q);
                JsonObject c = comment(s, id(q.param("commentid")));
                if (u == null) return result(false, UserRoutes.NEED_LOGIN);
                if (c == null) return result(false, "评论不存在");
                JsonArray by = MeRoutes.arr(c, "_reports");
                for (var e : by) if (e.getAsString().equals(Store.str(u, "userid"))) return result(false, "您已举报过该评论");
                by.add(Store.str(u, "userid"));
                return result(true, "举报成功，我们会尽快处理");
            }
        }, "/api/Comment/ComplainComment");
    }

    static JsonObject result(boolean ok, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("success", ok);
        o.addProperty("message", msg);
        return o;
    }

    /** A comment id from its DES text (or plain digits). */
    static int id(String text) {
        if (text == null) return 0;
        if (text.matches("\\d{1,9}")) return Integer.parseInt(text);
        String plain = Crypto.decryptText(text, COMMENT_KEY);
        try {
            return plain == null ? 0 : Integer.parseInt(plain.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonObject comment(Store s, int ci) {
        return Store.find(s.list("deals", "comments"), "Ci", String.valueOf(ci));
    }

    /** Main comments of a deal, oldest first. */
    static List<JsonObject> mains(Store s, int pid) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : s.list("deals", "comments")) if (Store.num(c, "_pid") == pid && Store.num(c, "_parent") == 0) l.add(c);
        return l;
    }

    static List<JsonObject> replies(Store s, JsonObject main) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : s.list("deals", "comments")) if (Store.num(c, "_parent") == Store.num(main, "Ci")) l.add(c);
        return l;
    }

    static int floorNo(JsonObject c, List<JsonObject> mainsOldestFirst) {
        int i = 0;
        for (JsonObject m : mainsOldestFirst) {
            i++;
            if (m == c) return i;
        }
        return 0;
    }

    /** CommentFloorEntity / CommentTostModel. */
    static JsonObject model(Store s, JsonObject c, List<JsonObject> mains) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"Ci", "Ui", "S", "A", "Ul", "Tl", "Rl"}) o.addProperty(k, Store.num(c, k));
        for (String k : new String[]{"C", "N", "Y", "T", "Ta"}) o.addProperty(k, Store.str(c, k, ""));
        o.addProperty("Cl", 1);
        o.addProperty("Ir", false);
        o.addProperty("R", Store.num(c, "_parent") == 0 ? replies(s, c).size() : 0);
        o.addProperty("L", 0);
        o.addProperty("M", 0);
        o.addProperty("pCid", Store.num(c, "_parent"));
        o.addProperty("pUi", Store.num(c, "_targetUser"));
        String sf = Store.str(c, "_sf");
        if (sf == null && mains != null) sf = floorNo(c, mains) + "楼";
        o.addProperty("SF", sf == null ? "" : sf);
        return o;
    }

    /** CommentFloorAllEntity: the main floor and its replies. */
    static JsonObject floor(Store s, JsonObject main, List<JsonObject> mainsOldestFirst) {
        JsonObject o = new JsonObject();
        int no = floorNo(main, mainsOldestFirst);
        o.addProperty("SF", no + "楼");
        o.addProperty("F", no);
        o.addProperty("H", false);
        o.addProperty("Hfc", "");
        o.add("M", model(s, main, mainsOldestFirst));
        JsonArray rs = new JsonArray();
        for (JsonObject x : replies(s, main)) rs.add(model(s, x, null));
        o.add("R", rs);
        return o;
    }

    private static Object post(Store s, Http.Req q) {
        synchronized (s) {
            JsonObject u = UserRoutes.byHash(s, q);
            if (u == null) return result(false, UserRoutes.NEED_LOGIN);
            if (Store.str(u, "mobile", "").isEmpty()) return result(false, "根据规定，请先验证手机后再发言");
            int pid = id(q.param("newsid"));
            JsonObject deal = DealRoutes.deal(s, String.valueOf(pid));
            if (deal == null) return result(false, "文章不存在");
            String content = q.param("content");
            if (content == null || content.trim().isEmpty()) return result(false, "评论内容不能为空");
            int parent = q.intParam("parentid", 0);
            if (parent != 0 && comment(s, parent) == null) return result(false, "回复的评论不存在");
            JsonArray all = s.array("deals", "comments");
            int max = 0;
            for (JsonObject c : Store.objects(all)) max = Math.max(max, Store.num(c, "Ci"));
            JsonObject c = new JsonObject();
            c.addProperty("Ci", s.nextId("comment", max));
            c.addProperty("_pid", pid);
            c.addProperty("_parent", parent);
            c.addProperty("_targetUser", q.intParam("targetuserid", 0));
            if (parent != 0) c.addProperty("_sf", (replies(s, comment(s, parent)).size() + 1) + "#");
            c.addProperty("C", content.trim());
            c.addProperty("Ui", Store.num(u, "userid"));
            c.addProperty("N", Store.str(u, "nickname"));
            c.addProperty("Y", "");
            c.addProperty("T", Store.now().substring(0, 16));
            c.addProperty("S", 0);
            c.addProperty("A", 0);
            c.addProperty("Ul", Store.num(u, "rank"));
            c.addProperty("Tl", Store.num(u, "tougaolevel"));
            c.addProperty("Rl", Store.num(u, "rewardlevel"));
            c.addProperty("Ta", "Android");
            all.add(c);
            deal.addProperty("_comments", Store.num(deal, "_comments") + 1);
            return result(true, "评论成功");
        }
    }

    /** type 1 support, 2 against (0: from the "type" field); "cancel=1" takes the vote back. */
    private static Object vote(Store s, Http.Req q) {
        synchronized (s) {
            JsonObject u = UserRoutes.byHash(s, q);
            JsonObject c = comment(s, id(q.param("commentid")));
            if (u == null) return result(false, UserRoutes.NEED_LOGIN);
            if (c == null) return result(false, "评论不存在");
            int t = q.intParam("type", 1);
            String field = t == 2 ? "A" : "S";
            JsonObject votes = MeRoutes.obj(c, "_votes");
            String uid = Store.str(u, "userid");
            boolean cancel = q.intParam("cancel", 0) == 1;
            if (cancel) {
                if (!votes.has(uid) || votes.get(uid).getAsInt() != t) return result(false, "没有可取消的投票");
                votes.remove(uid);
                c.addProperty(field, Store.num(c, field) - 1);
                return result(true, "已取消");
            }
            if (votes.has(uid)) return result(false, "您已经投过票了");
            votes.addProperty(uid, t);
            c.addProperty(field, Store.num(c, field) + 1);
            return result(true, t == 2 ? "反对成功" : "支持成功");
        }
    }

    static String avatar(int uid) {
        String d = String.format("%09d", uid);
        return "http://avatar.news-portal.example/avatars/" + d.substring(0, 3) + "/" + d.substring(3, 5) + "/" + d.substring(5, 7) + "/" + d.substring(7, 9) + "_60.jpg";
    }

    /** SOAP sms.asmx for the comment page's mobile check: SendMobileCode(userHash, mobile), BindMobile(userHash, code). */
    static Object soap(Store s, Http.Req q) {
        synchronized (s) {
            JsonObject u = UserRoutes.byHash(s, q);
            if ("SendMobileCode".equals(q.soapMethod)) {
                String phone = q.param("mobile");
                if (u == null) return Soap.reply(q.soapMethod, UserRoutes.NEED_LOGIN);
                if (phone == null) return Soap.reply(q.soapMethod, "请输入手机号码");
                JsonObject other = UserRoutes.find(s, phone);
                if (other != null && other != u) return Soap.reply(q.soapMethod, "该手机号已绑定其他账户");
                u.addProperty("_pendingMobile", phone);
                s.newSmsCode(phone);
                return Soap.reply(q.soapMethod, "ok");
            }
            if ("BindMobile".equals(q.soapMethod)) {
                if (u == null) return Soap.reply(q.soapMethod, UserRoutes.NEED_LOGIN);
                String phone = Store.str(u, "_pendingMobile");
                if (phone == null || !s.useSmsCode(phone, q.param("code"))) return Soap.reply(q.soapMethod, "验证码错误");
                String n = Store.normPhone(phone);
                u.addProperty("nationcode", n.substring(0, n.indexOf('-')));
                u.addProperty("mobile", n.substring(n.indexOf('-') + 1));
                u.remove("_pendingMobile");
                return Soap.reply(q.soapMethod, "手机验证成功");
            }
            return Soap.fault("no such method: " + q.soapMethod);
        }
    }
}
