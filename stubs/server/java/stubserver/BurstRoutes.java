// Stand-in for the app's back end: user-submitted deals ("爆料"). A pasted link is looked up among the
// deals (iteminfo), a post is kept for review (add), pictures are uploaded first (upload/pic), and the
// poster lists their posts by review state (mylist). Posts live in deals.json "bursts".
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class BurstRoutes {
    private BurstRoutes() {
    }

    /** Review states as the list tabs (assets Json/BurstTabList.json) number them; 0 lists all. */
    static final String[] STATUS = {"", "审核中", "已通过", "未通过"};
    static final String[] COLOR = {"", "#FF9800", "#4CAF50", "#F44336"};

    static void register(Http.Router r, Store s) {
        // BurstItemInfo: Status 1 = can be posted (filled from the deal), 2 = already posted, 0 = not found.
        r.add(q -> {
            synchronized (s) {
                String url = q.param("url");
                if (url == null || !url.trim().toLowerCase(Locale.ROOT).matches("https?://.+")) return Http.fail("请输入正确的商品链接");
                String key = norm(url);
                JsonObject info = new JsonObject();
                JsonObject earlier = null;
                for (JsonObject b : s.list("deals", "bursts")) if (key.equals(Store.str(b, "_key"))) earlier = b;
                JsonObject deal = null;
                for (JsonObject d : s.list("deals", "deals")) if (key.equals(norm(Store.str(d, "BuyUrl", "")))) deal = d;
                if (earlier != null && !"true".equalsIgnoreCase(q.param("ignoreDup"))) {
                    info.addProperty("Status", 2);
                    info.addProperty("Name", Store.str(earlier, "Title"));
                    info.addProperty("MainPicture", Store.str(earlier, "MainPicture"));
                    info.addProperty("PostMan", Store.str(earlier, "_author"));
                    info.addProperty("PostTime", Store.str(earlier, "PostTime"));
                } else if (deal != null) {
                    info.addProperty("Status", 1);
                    info.addProperty("ProductId", Store.num(deal, "productid"));
                    info.addProperty("Name", Store.str(deal, "ProductName"));
                    info.addProperty("MainPicture", Store.str(deal, "Picture"));
                    info.addProperty("Price", Store.dbl(deal, "ProPrice"));
                    if (!Store.str(deal, "QuanUrl", "").isEmpty()) {
                        info.addProperty("CouponName", Store.str(deal, "QuanInfo"));
                        info.addProperty("CouponUrl", Store.str(deal, "QuanUrl"));
                    }
                    JsonArray pics = new JsonArray();
                    pics.add(Store.str(deal, "Picture"));
                    info.add("Pictures", pics);
                } else {
                    info.addProperty("Status", 0);
                }
                return Http.ok(info);
            }
        }, "/api/burst/iteminfo");

        r.add(MeRoutes.user(s, (q, u) -> {
            JsonObject p = q.jsonObject();
            String url = Store.str(p, "Url", "").trim();
            String name = Store.str(p, "Name", "").trim();
            double price = Store.dbl(p, "Price");
            JsonArray pics = p.has("Pictures") && p.get("Pictures").isJsonArray() ? p.getAsJsonArray("Pictures") : new JsonArray();
            if (url.isEmpty()) return Http.fail("缺少商品链接");
            if (name.isEmpty()) return Http.fail("请填写商品标题");
            if (price <= 0) return Http.fail("请填写实付价格");
            if (pics.size() == 0) return Http.fail("请至少添加一张商品图片");
            if (Store.str(p, "Reason", "").trim().isEmpty()) return Http.fail("请填写推荐理由");
            int qty = Math.max(1, Store.num(p, "Quantity"));
            JsonArray all = s.array("deals", "bursts");
            JsonObject b = new JsonObject();
            b.addProperty("Id", s.nextId("burst", all.size()));
            b.addProperty("_user", Store.str(u, "userid"));
            b.addProperty("_author", Store.str(u, "nickname"));
            b.addProperty("_key", norm(url));
            b.addProperty("_status", 1);
            b.add("_post", p.deepCopy());
            b.addProperty("Title", name);
            String each = qty > 1 ? "，" + qty + "件" : "";
            b.addProperty("SubTitle", "实付" + money(price) + "元" + each
                    + (Store.str(p, "CouponName", "").isEmpty() ? "" : "，" + Store.str(p, "CouponName")));
            b.addProperty("MainPicture", pics.get(0).getAsString());
            b.addProperty("Status", STATUS[1]);
            b.addProperty("StatusColor", COLOR[1]);
            b.addProperty("ReviewFailReason", "");
            b.addProperty("Link", url);
            b.addProperty("PostTime", Store.now());
            all.add(b);
            return Http.envelope(true, "爆料成功，请等待审核", Store.num(b, "Id"));
        }), "/api/burst/add");

        r.add(MeRoutes.user(s, (q, u) -> {
            int status = q.intParam("status", 0);
            List<JsonObject> mine = new ArrayList<>();
            List<JsonObject> all = s.list("deals", "bursts");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject b = all.get(i);
                if (Store.str(u, "userid").equals(Store.str(b, "_user")) && (status == 0 || Store.num(b, "_status") == status)) mine.add(Store.pub(b));
            }
            return Http.ok(Http.page(mine, q.intParam("page", 1), q.intParam("pageSize", 20)));
        }), "/api/burst/mylist");

        // Pictures of a post: the file part comes back as a URL the mall's upload route serves.
        r.add(MeRoutes.user(s, (q, u) -> {
            byte[] img = MallRoutes.multipartFile(q);
            if (img == null || img.length == 0) return Http.fail("没有收到图片");
            int id = s.nextId("upload", 0);
            s.uploads.put(id, img);
            return Http.ok("https://mapi.shop.example/upload/" + id + ".jpg");
        }), "/api/upload/pic");
    }

    /** A link without its scheme, fragment, trailing slash and query but for the item it names (id, goods_id), lower-cased host. */
    static String norm(String url) {
        String u = url.trim().replaceFirst("(?i)^https?://", "");
        Matcher item = ITEM.matcher(u);
        String id = item.find() ? "?" + item.group(1) : "";
        u = u.replaceFirst("[?#].*$", "").replaceFirst("/+$", "");
        int slash = u.indexOf('/');
        return (slash < 0 ? u.toLowerCase(Locale.ROOT) : u.substring(0, slash).toLowerCase(Locale.ROOT) + u.substring(slash)) + id;
    }

    private static final Pattern ITEM = Pattern.compile("^[^#]*?[?&]((?:id|goods_id)=[^&#]*)");

    static String money(double v) {
        String t = String.format(Locale.ROOT, "%.2f", v);
        return t.endsWith(".00") ? t.substring(0, t.length() - 3) : t;
    }
}
