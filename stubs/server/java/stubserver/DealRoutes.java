// Stand-in for the app's back end: deals and rebate products: the feeds and column lists (filter, sort,
// page), detail, search, topics, daily picks, device picks, rebate buy links and share content,
// comment counts, "la/bula" votes and favourites.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;

final class DealRoutes {
    private DealRoutes() {
    }

    static void register(Http.Router r, Store s) {
        // Lists of deals (LapinApiListMsg<LapinItem>).
        r.add(q -> Http.ok(pageOf(q, filter(s, q, d -> showType(d) == 0), 20)), "/api/lapin/list");
        r.add(q -> Http.ok(pageOf(q, filter(s, q, d -> showType(d) == 0 && cols(d).contains("index")), 20)), "/api/lapin/homeproducts");
        r.add(q -> {
            List<JsonObject> l = filter(s, q, d -> showType(d) == 0);
            l.sort(Comparator.comparingInt((JsonObject d) -> -Store.num(d, "_views")));
            return Http.ok(linked(Store.objects(pageOf(q, l, 20))));
        }, "/api/lapin/rank");
        r.add(q -> {
            List<JsonObject> l = filter(s, q, d -> showType(d) == 0 && Store.dbl(d, "QuanPrice") > 0);
            l.sort(Comparator.comparingDouble((JsonObject d) -> -Store.dbl(d, "QuanPrice")));
            return Http.ok(pageOf(q, l, 20));
        }, "/api/lapin/timecoupon");
        r.add(q -> {
            // Daily picks: six deals a day, a different choice for each date.
            String date = q.opt("pushdate", LocalDateTime.now(Store.ZONE).format(DateTimeFormatter.BASIC_ISO_DATE)).replaceAll("\\D", "");
            List<JsonObject> l = filter(s, q, d -> showType(d) == 0);
            l.sort(Comparator.comparing((JsonObject d) -> Crypto.md5(date + "/" + Store.str(d, "productid"))));
            return Http.ok(view(l.subList(0, Math.min(6, l.size()))));
        }, "/api/lapin/push");
        r.add(q -> {
            String key = q.opt("categorykey", "");
            JsonObject cat = Store.find(s.list("home", "categories"), "Token", key);
            List<JsonObject> l = filter(s, q, d -> showType(d) == 0 && (cat == null || Store.num(d, "_cat") == Store.num(cat, "Id")));
            return Http.ok(pageOf(q, l, 20));
        }, "/api/lapin/recommend");
        r.add(q -> {
            // "everyone buys": the most viewed deals of every mall
            List<JsonObject> l = filter(s, q, d -> showType(d) == 0);
            l.sort(Comparator.comparingInt((JsonObject d) -> -Store.num(d, "_views")));
            return Http.ok(pageOf(q, l, q.intParam("pageSize", 10)));
        }, "/api/lapin/guesslike");
        r.add(q -> {
            String key = q.param("key", "keyword", "q");
            int type = q.intParam("productType", 1);
            List<JsonObject> l = filter(s, q, d -> (type == 1 ? showType(d) == 0 : mallOf(d) * 11 == type) && matches(d, key));
            return Http.ok(pageOf(q, l, 20));
        }, "/api/lapin/search");
        r.add(q -> {
            int mallId = q.intParam("mallid", 0);
            return Http.ok(pageOf(q, filter(s, q, d -> mallOf(d) == mallId), 20));
        }, "/api/fubao/mallproducts");
        r.add(q -> {
            // dtn: <base>/<id>/lapinapp_android/<channel>
            String id = null;
            for (int i = 1; i < q.segs.length; i++) if ("lapinapp_android".equals(q.segs[i])) id = q.segs[i - 1];
            if (id == null) for (String seg : q.segs) if (seg.matches("\\d+")) id = seg;
            JsonObject d = deal(s, id);
            if (d == null) return Http.fail("商品不存在或已下架");
            synchronized (s) {
                d.addProperty("_views", Store.num(d, "_views") + 1);
            }
            // Last-Modified lets the app keep the detail in its cache (DataTools.getJsonAsync)
            return Http.Reply.json(Http.ok(view(d))).lastModified(s.since);
        }, "/api/lapin/detail/*");
        r.add(q -> {
            // click report (hf) and rebate product view (fanliProcutView): counts a view
            JsonObject d = deal(s, q.param("pid", "productid", "itemId"));
            synchronized (s) {
                if (d != null) d.addProperty("_views", Store.num(d, "_views") + 1);
            }
            return Http.envelope(d != null, d != null ? "ok" : "no such product", null);
        }, "/api/lapin/click", "/api/fanli/view");
        r.add(q -> {
            // coupon gone (dp): signature md5 over timestamp, salt and pid (checked when the salt is known)
            JsonObject d = deal(s, q.param("pid"));
            if (d == null) return Http.fail("no such product");
            synchronized (s) {
                if ("2".equals(q.param("disabletype"))) d.addProperty("_soldOut", true);
                else {
                    d.addProperty("QuanPrice", 0);
                    d.addProperty("QuanInfo", "");
                    d.addProperty("QuanUrl", "");
                }
            }
            return Http.envelope(true, "已记录", "ok");
        }, "/api/lapin/coupondisable");

        // Rebate products.
        r.add(q -> {
            int mall = q.intParam("mall", 0);
            List<JsonObject> l = filter(s, q, d -> showType(d) == 2 && (mall == 0 || mallOf(d) == mall));
            sortFanli(l, q.intParam("sorttype", 0));
            return Http.ok(pageOf(q, l, 20));
        }, "/api/fanli/list");
        r.add(q -> {
            int mall = q.intParam("mall", 1);
            String key = q.param("keyword", "key");
            List<JsonObject> l = filter(s, q, d -> showType(d) == 2 && mallOf(d) == mall && matches(d, key));
            sortFanli(l, q.intParam("sorttype", 0));
            int page = Math.max(1, q.intParam("pageNumber", 1));
            JsonObject res = new JsonObject();
            res.add("FanliProducts", Http.page(view(l), page, q.intParam("pageSize", 20)));
            res.addProperty("BackParam", "p" + (page + 1));
            return Http.ok(res);
        }, "/api/fanli/search");
        r.add(q -> {
            // <base>/<id>/<mall>
            JsonObject d = deal(s, q.seg(q.segs.length - 2));
            if (d == null || showType(d) != 2) return Http.fail("商品不存在或已下架");
            return Http.Reply.json(Http.ok(fanliItem(s, d))).lastModified(s.since);
        }, "/api/fanliproduct/getdetail2/*", "/api/fanliproduct/getdetail/*", "/api/zhmfanlidetail/*");
        r.add(q -> {
            JsonObject d = deal(s, q.param("itemId", "itemid"));
            JsonObject o = new JsonObject();
            o.addProperty("success", d != null);
            o.addProperty("message", d != null ? "" : "商品已下架");
            if (d != null) o.addProperty("result", buyUrl(d, UserRoutes.byHash(s, q)));
            return o;
        }, "/api/fanli/buyurl");
        r.add(q -> {
            JsonObject d = deal(s, q.param("itemid", "itemId"));
            if (d == null) return Http.result(false, "商品已下架", null);
            JsonObject o = new JsonObject();
            o.addProperty("BuyURL", buyUrl(d, UserRoutes.byHash(s, q)));
            o.addProperty("CouponAmount", Store.dbl(d, "QuanPrice"));
            o.addProperty("RealPrice", Store.dbl(d, "ProPrice"));
            o.add("BackCommission", commission(d, UserRoutes.byHash(s, q)));
            return Http.result(true, "", o);
        }, "/api/fanli/alibuyinfo");
        r.add(q -> {
            JsonObject d = deal(s, q.param("itemid", "itemId"));
            JsonObject o = new JsonObject();
            o.addProperty("Link", d == null ? null : "zuihuimai://fanliproductdetail?itemid=" + Store.str(d, "productid") + "&mall=" + mallOf(d));
            return d == null ? Http.fail("商品不存在") : Http.ok(o);
        }, "/api/fanli/reallink");
        r.add(q -> {
            JsonObject u = UserRoutes.byHash(s, q);
            JsonObject o = new JsonObject();
            boolean bound = u != null && u.getAsJsonObject("zhmUserInfo").has("HasBindPdd") && u.getAsJsonObject("zhmUserInfo").get("HasBindPdd").getAsBoolean();
            // Price comparison only for deals that have one (_bijia); the others go through the PDD bind.
            o.addProperty("IsBijia", deal(s, q.param("itemid")) != null && Store.bool(deal(s, q.param("itemid")), "_bijia"));
            o.addProperty("HasBind", bound);
            o.addProperty("BijiaHint", "拼多多比价需先授权");
            o.addProperty("BijiaFaq", "https://www.shop.example/m/faq#pdd");
            JsonObject urls = new JsonObject();
            urls.addProperty("DeepLink", "https://www.shop.example/m/pddbind?userhash=" + q.param("userhash", "hash"));
            o.add("Urls", urls);
            JsonObject d = deal(s, q.param("itemid"));
            if (d != null) {
                JsonObject buy = new JsonObject();
                buy.addProperty("DeepLink", buyUrl(d, u));
                o.add("BuyUrls", buy);
            }
            return u == null ? Http.fail(UserRoutes.NEED_LOGIN) : Http.ok(o);
        }, "/api/fanli/pddbuyinfo");
        r.add(q -> {
            JsonObject d = deal(s, q.param("itemId", "itemid"));
            if (d == null) return Http.fail("商品不存在");
            JsonObject f = fanliItem(s, d);
            JsonObject o = new JsonObject();
            for (String k : new String[]{"Id", "FanliProductName", "SaleStr", "Sale", "OrignalPrice", "CouponAmount", "RealPrice", "Mall", "MallColor", "MallBackground", "MallIcon"}) o.add(k, f.get(k));
            JsonObject u = UserRoutes.byHash(s, q);
            o.addProperty("BackCommission", commission(d, u).get("BackCommission").getAsDouble());
            o.addProperty("ShopName", Store.str(d, "ShopName", Store.str(d, "OriginStoreName")));
            String link = "https://www.shop.example/fanli/" + Store.str(d, "productid") + ".html" + (u == null ? "" : "?invite=" + Store.str(u, "_inviteCode"));
            o.addProperty("ShareContent", Store.str(d, "ProductName") + "\n券后价：" + Store.str(d, "ProPrice") + "元\n下单链接：" + link);
            JsonObject qr = new JsonObject();
            // The poster: the app puts the picture in for {PictureUrl} and captures the page once it calls
            // jsinterface.shareImgLoaded(true), here when the page with its picture has loaded.
            qr.addProperty("Html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body style=\"margin:0\" onload=\"jsinterface.shareImgLoaded(true)\">"
                    + "<img src=\"{PictureUrl}\" width=\"300\" height=\"300\"><p>" + Http.esc(Store.str(d, "ProductName")) + " 券后价 " + Store.str(d, "ProPrice")
                    + " 元</p><div class=\"qr\" data-url=\"" + Http.esc(link) + "\"></div></body></html>");
            qr.addProperty("Width", 300);
            qr.addProperty("Height", 360);
            o.add("QrCodeImageInfo", qr);
            JsonArray pics = new JsonArray();
            if (!Store.str(d, "Picture", "").isEmpty()) pics.add(Store.str(d, "Picture"));
            o.add("PictureList", pics);
            return Http.ok(o);
        }, "/api/fanli/sharecontent");

        // Topics.
        r.add(q -> {
            JsonObject t = Store.find(s.list("deals", "topics"), "Id", q.param("id"));
            if (t == null) return Http.fail("专题不存在");
            JsonObject o = new JsonObject();
            o.addProperty("Name", Store.str(t, "Title"));
            o.addProperty("Color", "#ffffff");
            o.addProperty("FocusColor", "#fd0038");
            o.addProperty("Abstract", Store.str(t, "Description"));
            o.addProperty("InnerPicture", Store.str(t, "Picture"));
            o.addProperty("InnerPictureLink", "");
            o.addProperty("ShareUrl", "https://www.shop.example/topic/" + Store.str(t, "Id") + ".html");
            o.addProperty("SearchUrl", "");
            o.addProperty("PromotionInfo", "");
            o.add("Products", Http.tree(linked(view(byIds(s, t.getAsJsonArray("Products"))))));
            JsonArray subs = new JsonArray();
            for (JsonObject sub : Store.objects(t.getAsJsonArray("Subs"))) {
                JsonObject b = new JsonObject();
                b.addProperty("SubTitleOrder", Store.num(sub, "Id"));
                b.addProperty("SubTitle", Store.str(sub, "Title"));
                b.addProperty("titleColor", "#333333");
                subs.add(b);
            }
            o.add("SubSpecialTopics", subs);
            return Http.ok(o);
        }, "/api/topic/detail");
        r.add(q -> {
            JsonObject t = Store.find(s.list("deals", "topics"), "Id", q.param("id"));
            if (t == null) return Http.fail("专题不存在");
            JsonObject sub = Store.find(Store.objects(t.getAsJsonArray("Subs")), "Id", q.param("subId"));
            List<JsonObject> l = byIds(s, (sub != null ? sub : t).getAsJsonArray("Products"));
            return Http.ok(Http.page(linked(view(l)), q.intParam("page", 1), q.intParam("pageSize", 20)));
        }, "/api/topic/sub");

        // Device picks: the device's name, its categories, then /api/lapin/recommend by category.
        r.add(q -> {
            JsonObject o = new JsonObject();
            String dev = q.opt("device", "Android");
            o.addProperty("device", dev.trim());
            return o;
        }, "/api/device/name");
        r.add(q -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : s.list("home", "categories")) {
                JsonObject o = new JsonObject();
                o.addProperty("Key", Store.str(c, "Token"));
                o.addProperty("Text", Store.str(c, "Name"));
                o.addProperty("FilterText", Store.str(c, "Name"));
                a.add(o);
            }
            return Http.ok(a);
        }, "/api/device/cats");

        // Search helpers.
        r.add(q -> {
            String key = q.param("keyword", "key", "q");
            JsonObject o = new JsonObject();
            JsonObject hit = null;
            for (JsonObject d : filter(s, q, d -> showType(d) == 2 && matches(d, key))) if (hit == null) hit = d;
            o.addProperty("Keyword", key == null ? "" : key);
            o.addProperty("ItemId", hit == null ? "" : Store.str(hit, "productid"));
            o.addProperty("Url", "");
            o.addProperty("Js", "");
            o.addProperty("Type", hit == null ? 0 : 1);
            if (hit != null) o.add("FanliProduct", view(hit));
            return Http.ok(o);
        }, "/api/search/keyword");
        r.add(q -> {
            JsonArray a = new JsonArray();
            for (String k : new ArrayList<>(Arrays.asList(Http.GSON.fromJson(s.array("home", "hotSearch"), String[].class)))) a.add(k);
            return Http.ok(a);
        }, "/api/search/hotkeys");
        r.add(q -> {
            // Taobao-style suggest: {"result":[[word, count], ...]}
            String key = q.param("q", "key", "keyword");
            JsonObject o = new JsonObject();
            JsonArray res = new JsonArray();
            for (JsonObject d : filter(s, q, d -> matches(d, key))) {
                JsonArray pair = new JsonArray();
                pair.add(Store.str(d, "ProductName"));
                pair.add(Store.str(d, "SalesVolume"));
                res.add(pair);
            }
            o.add("result", res);
            o.addProperty("tmall", "");
            return o;
        }, "/api/search/suggest");

        // Comment count, votes and favourites of a deal.
        r.add(q -> {
            JsonObject d = deal(s, q.param("productid", "pid"));
            JsonObject o = new JsonObject();
            o.addProperty("success", d != null);
            o.addProperty("result", d == null ? 0 : commentCount(d));
            return o;
        }, "/api/comment/count");
        r.add(q -> {
            JsonObject d = deal(s, q.param("pid", "productid"));
            if (d == null) return Http.fail("商品不存在");
            return Http.ok(ladu(s, d, UserRoutes.byHash(s, q)));
        }, "/api/favorite/toggle");
        r.add(q -> {
            synchronized (s) {
                JsonObject u = UserRoutes.byHash(s, q);
                JsonObject d = deal(s, q.param("pid", "productid"));
                if (u == null) return Http.fail(UserRoutes.NEED_LOGIN);
                if (d == null) return Http.fail("商品不存在");
                JsonArray fav = MeRoutes.arr(u, "_favorites");
                String id = Store.str(d, "productid");
                boolean had = remove(fav, id);
                if (!had) fav.add(id);
                JsonObject o = new JsonObject();
                o.addProperty("productid", Store.num(d, "productid"));
                o.addProperty("Total", favCount(s, id));
                o.addProperty("Favorite", had ? 0 : 1);
                return Http.envelope(true, had ? "已取消收藏" : "收藏成功", o);
            }
        }, "/api/favorite/vote");
        r.add(q -> {
            synchronized (s) {
                JsonObject u = UserRoutes.byHash(s, q);
                JsonObject d = deal(s, q.param("pid", "productid"));
                if (u == null) return Http.fail(UserRoutes.NEED_LOGIN);
                if (d == null) return Http.fail("商品不存在");
                int type = q.intParam("type", q.intParam("ladutype", 1));
                JsonObject votes = MeRoutes.obj(d, "_ladu");
                String uid = Store.str(u, "userid");
                if (votes.has(uid)) return Http.fail("您已经投过票了");
                votes.addProperty(uid, type == 2 ? 2 : 1);
                JsonObject l = ladu(s, d, u);
                JsonObject o = new JsonObject();
                for (String k : new String[]{"La", "Bula", "Ladupercent", "LaduType"}) o.add(k, l.get(k));
                return Http.envelope(true, "投票成功", o);
            }
        }, "/api/favorite/voteladu");
        r.add(q -> {
            synchronized (s) {
                JsonObject u = UserRoutes.byHash(s, q);
                if (u == null) return Http.fail(UserRoutes.NEED_LOGIN);
                int type = q.intParam("producttype", 0);
                List<JsonObject> l = new ArrayList<>();
                JsonArray fav = MeRoutes.arr(u, "_favorites");
                for (int i = fav.size() - 1; i >= 0; i--) {
                    JsonObject d = deal(s, fav.get(i).getAsString());
                    if (d != null && (type == 0 ? showType(d) == 0 : mallOf(d) * 11 == type)) l.add(d);
                }
                return Http.ok(Http.page(view(l), q.intParam("pagenumber", 1), q.intParam("pagesize", 20)));
            }
        }, "/api/favorite/list");
    }

    static int showType(JsonObject d) {
        return Store.num(d, "ShowType");
    }

    static int mallOf(JsonObject d) {
        return Store.num(d, "Mall");
    }

    static Set<String> cols(JsonObject d) {
        Set<String> set = new HashSet<>();
        if (d.has("_columns")) for (var e : d.getAsJsonArray("_columns")) set.add(e.getAsString());
        return set;
    }

    static JsonObject deal(Store s, String id) {
        if (id == null) return null;
        List<JsonObject> l = s.list("deals", "deals");
        JsonObject d = Store.find(l, "productid", id.trim());
        return d != null ? d : Store.find(l, "OriginalProductId", id.trim());
    }

    static boolean matches(JsonObject d, String key) {
        if (key == null || key.trim().isEmpty()) return true;
        String hay = (Store.str(d, "ProductName", "") + " " + Store.str(d, "Tag", "") + " " + Store.str(d, "_keywords", "")).toLowerCase(Locale.ROOT);
        for (String w : key.toLowerCase(Locale.ROOT).split("[\\s+]+")) if (!w.isEmpty() && !hay.contains(w)) return false;
        return true;
    }

    /** Deals passing the test and the request's filter (column, tag, catid, mallid, price, sorttype of the deal filter bar). */
    static List<JsonObject> filter(Store s, Http.Req q, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        String column = q.param("column", "token");
        String tag = q.param("tag");
        Set<String> cats = set(q.param("catid"));
        Set<String> malls = set(q.param("mallid"));
        double low = parse(q.param("lowprice")), high = parse(q.param("highprice"));
        synchronized (s) {
            for (JsonObject d : s.list("deals", "deals")) {
                if (Store.bool(d, "_soldOut") || !test.test(d)) continue;
                if (column != null && !cols(d).contains(column)) continue;
                if (tag != null && !tag.equals(Store.str(d, "Tag"))) continue;
                if (!cats.isEmpty() && !cats.contains(Store.str(d, "_cat"))) continue;
                if (!malls.isEmpty() && !malls.contains(Store.str(d, "Mall"))) continue;
                double price = Store.dbl(d, "ProPrice");
                if (high > 0 && (price < low || price > high)) continue;
                out.add(d);
            }
        }
        Comparator<JsonObject> byAge = Comparator.comparingInt(d -> Store.num(d, "_ageMinutes"));
        out.sort(byAge);
        if (q.path.contains("/lapin/")) {
            switch (q.intParam("sorttype", 1)) {
                case 2:
                    out.sort(Comparator.comparingInt((JsonObject d) -> -Store.num(d, "_views")));
                    break;
                case 3:
                    out.sort(Comparator.comparingInt((JsonObject d) -> -Store.num(d, "SalesVolume")));
                    break;
                case 4:
                    out.sort(Comparator.comparingDouble((JsonObject d) -> -Store.dbl(d, "ProPrice")));
                    break;
                case 5:
                    out.sort(Comparator.comparingDouble((JsonObject d) -> Store.dbl(d, "ProPrice")));
                    break;
                default:
                    break;
            }
        }
        return out;
    }

    static void sortFanli(List<JsonObject> l, int sortType) {
        switch (sortType) {
            case 1:
                l.sort(Comparator.comparingDouble((JsonObject d) -> -Store.dbl(d, "DiscountRate")));
                break;
            case 2:
                l.sort(Comparator.comparingInt((JsonObject d) -> -Store.num(d, "SalesVolume")));
                break;
            case 3:
                l.sort(Comparator.comparingDouble((JsonObject d) -> Store.dbl(d, "ProPrice")));
                break;
            case 4:
                l.sort(Comparator.comparingDouble((JsonObject d) -> -Store.dbl(d, "ProPrice")));
                break;
            case 7:
                l.sort(Comparator.comparingDouble((JsonObject d) -> Store.dbl(d, "DiscountRate")));
                break;
            default:
                break;
        }
    }

    /** A page: by last product id (productid + count) or by page number (pagenumber + pagesize/count). */
    static JsonArray pageOf(Http.Req q, List<JsonObject> l, int defSize) {
        int size = q.intParam("pagesize", q.intParam("count", q.intParam("pageSize", defSize)));
        String lastId = q.param("productid", "productId", "lastid");
        String page = q.param("pagenumber", "pageNumber", "page");
        List<JsonObject> v = view(l);
        if (page != null && !(lastId != null && !"0".equals(lastId))) return Http.page(v, q.intParam("pagenumber", q.intParam("page", 1)), size);
        return Http.after(v, "productid", lastId, size);
    }

    /** The deals as the app reads them (server fields dropped, times filled in). */
    static List<JsonObject> view(List<JsonObject> l) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : l) out.add(view(d));
        return out;
    }

    static JsonObject view(JsonObject d) {
        JsonObject o = Store.pub(d);
        if (d.has("_ageMinutes")) {
            String t = LocalDateTime.now(Store.ZONE).minusMinutes(Store.num(d, "_ageMinutes")).withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
            o.addProperty("CreateTime", t);
            o.addProperty("PublishTime", t);
            o.addProperty("LastModifyTime", t);
        }
        o.addProperty("CommentStr", String.valueOf(commentCount(d)));
        return o;
    }

    /** Topic goods and the rank list carry the link their rows open (ListItemFanliProvider, ListItemBestAdapter): the deal's detail. */
    static List<JsonObject> linked(List<JsonObject> l) {
        for (JsonObject o : l) o.addProperty("Link", "zuihuimai://zuihuimai.com/?productid=" + Store.str(o, "productid"));
        return l;
    }

    static int commentCount(JsonObject d) {
        return Store.num(d, "_comments");
    }

    static List<JsonObject> byIds(Store s, JsonArray ids) {
        List<JsonObject> l = new ArrayList<>();
        if (ids != null) for (var e : ids) {
            JsonObject d = deal(s, e.getAsString());
            if (d != null) l.add(d);
        }
        return l;
    }

    static Set<String> set(String csv) {
        Set<String> s = new HashSet<>();
        if (csv != null) for (String p : csv.split(",")) if (!p.trim().isEmpty()) s.add(p.trim());
        return s;
    }

    static double parse(String v) {
        try {
            return v == null ? 0 : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean remove(JsonArray a, String v) {
        for (int i = 0; i < a.size(); i++) {
            if (a.get(i).getAsString().equals(v)) {
                a.remove(i);
                return true;
            }
        }
        return false;
    }

    static int favCount(Store s, String id) {
        int n = 0;
        for (JsonObject u : s.list("users", "users")) for (var e : MeRoutes.arr(u, "_favorites")) if (e.getAsString().equals(id)) n++;
        return n;
    }

    static JsonObject ladu(Store s, JsonObject d, JsonObject u) {
        synchronized (s) {
            JsonObject votes = MeRoutes.obj(d, "_ladu");
            int la = 0, bula = 0;
            for (var e : votes.entrySet()) if (e.getValue().getAsInt() == 2) bula++; else la++;
            String id = Store.str(d, "productid");
            JsonObject o = new JsonObject();
            o.addProperty("productid", Store.num(d, "productid"));
            o.addProperty("La", la);
            o.addProperty("Bula", bula);
            o.addProperty("LaduType", u != null && votes.has(Store.str(u, "userid")) ? votes.get(Store.str(u, "userid")).getAsInt() : 0);
            o.addProperty("Ladupercent", la + bula == 0 ? 0 : la * 100 / (la + bula));
            o.addProperty("Total", favCount(s, id));
            boolean fav = false;
            if (u != null) for (var e : MeRoutes.arr(u, "_favorites")) if (e.getAsString().equals(id)) fav = true;
            o.addProperty("Favorite", fav ? 1 : 0);
            return o;
        }
    }

    /** The buy link with the user's rebate tag (relation id) so the order is credited to the user. */
    static String buyUrl(JsonObject d, JsonObject u) {
        String base = Store.str(d, "BuyUrl", "");
        return base + (base.contains("?") ? "&" : "?") + "zhm_uid=" + (u == null ? "0" : Store.str(u, "userid"));
    }

    static JsonObject commission(JsonObject d, JsonObject u) {
        int level = u == null ? 0 : Store.num(u.getAsJsonObject("zhmUserInfo"), "Level");
        JsonObject best = null;
        if (d.has("BackCommissions")) {
            for (JsonObject c : Store.objects(d.getAsJsonArray("BackCommissions"))) {
                if (best == null || Store.num(c, "UserLevel") == level) best = c;
            }
        }
        if (best == null) {
            best = new JsonObject();
            best.addProperty("UserLevel", level);
            best.addProperty("BackCommission", 0.0);
            best.addProperty("BackCommissionStr", "");
        }
        return best;
    }

    static final String[] MALL_NAMES = {"", "淘宝", "京东", "拼多多", "", "苏宁", "唯品会"};

    static JsonObject fanliItem(Store s, JsonObject d) {
        JsonObject o = new JsonObject();
        int mall = mallOf(d);
        o.addProperty("Id", Store.num(d, "productid"));
        o.addProperty("FanliProductName", Store.str(d, "ProductName"));
        o.addProperty("MainPictureUrl", Store.str(d, "Picture"));
        o.addProperty("BuyUrl", Store.str(d, "BuyUrl"));
        o.addProperty("SaleStr", Store.str(d, "SalesVolumeStr"));
        o.addProperty("Sale", Store.num(d, "SalesVolume"));
        o.addProperty("OrignalPrice", Store.dbl(d, "RealPrice"));
        o.addProperty("CouponAmount", Store.dbl(d, "QuanPrice"));
        o.addProperty("RealPrice", Store.dbl(d, "ProPrice"));
        o.addProperty("Promotions", Store.str(d, "QuanInfo", ""));
        o.addProperty("Mall", mall >= 0 && mall < MALL_NAMES.length ? MALL_NAMES[mall] : "");
        JsonObject m = HomeRoutes.mallById(s, mall);
        o.addProperty("MallIcon", m == null ? "" : Store.str(m, "Logo"));
        o.addProperty("MallColor", Store.str(d, "OriginStoreColor", "#ff5000"));
        o.addProperty("MallBackground", Store.str(d, "OriginStoreColor", "#ff5000"));
        // the detail page template: the app puts its price variables where "//script.ready" stands
        o.addProperty("Html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><script>\n//script.ready\n</script></head><body>"
                + Store.str(d, "ProDetail", "") + "</body></html>");
        o.addProperty("SortTime", view(d).get("CreateTime").getAsString());
        o.addProperty("ExpireTime", Store.str(d, "ExpiredTime"));
        o.addProperty("IsInMainFanliProducts", true);
        o.addProperty("IsTaobaoke", mall == 1);
        o.addProperty("CouponUrl", Store.str(d, "CouponUrl", ""));
        o.add("BackCommissions", d.has("BackCommissions") ? d.get("BackCommissions").deepCopy() : new JsonArray());
        o.addProperty("PgUrl", Store.str(d, "PgUrl", ""));
        o.addProperty("SelfLink", "https://www.shop.example" + Store.str(d, "ItemPath", ""));
        return o;
    }
}
