// Stand-in for the app's back end: what the start chain and the home/fubao tabs load: columns (top
// menus), shortcuts, home UI settings, splash, slides, banners, focus, malls, categories, mall tabs.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

final class HomeRoutes {
    private HomeRoutes() {
    }

    static void register(Http.Router r, Store s) {
        r.add(q -> Http.ok(s.array("home", q.intParam("topMenuType", 0) == 1 ? "fubaoColumns" : "columns")), "/api/ui/gettopmenus");
        r.add(q -> Http.ok(s.object("home", "shortcut")), "/api/ui/getshortcutcards");
        r.add(q -> {
            synchronized (s) {
                JsonObject ui = s.object("home", "homeUISetting").deepCopy();
                ui.add("FlashSaleProducts", MeRoutes.flashProducts(s, UserRoutes.byHash(s, q)));
                return Http.ok(ui);
            }
        }, "/api/ui/gethomeuisettings");
        r.add(q -> Http.result(true, "", s.object("home", "appSplash")), "/api/ui/appsplash");
        r.add(q -> Http.ok(s.array("home", "splashad")), "/api/ui/splashad");
        r.add(q -> {
            JsonObject slides = s.object("home", "slides");
            String token = q.opt("token", "index");
            return slides.has(token) ? Http.ok(slides.get(token)) : Http.fail("没有幻灯");
        }, "/api/ui/slides");
        r.add(q -> {
            JsonObject banners = s.object("home", "banners");
            String token = q.opt("token", "index");
            return banners.has(token) ? Http.ok(banners.get(token)) : Http.fail("没有横幅");
        }, "/api/ui/banner");
        r.add(q -> {
            JsonObject focus = s.object("home", "focus");
            String type = q.opt("type", "home");
            return Http.ok(focus.has(type) ? focus.get(type) : new JsonArray());
        }, "/api/ui/focus");
        r.add(q -> Http.ok(s.array("home", "malls")), "/api/ui/malls");
        r.add(q -> Http.ok(s.array("home", "categories")), "/api/ui/categories");
        r.add(q -> Http.ok(s.array("home", "productTypes")), "/api/ui/producttypes");

        // Fubao tab: the mall grid and the malls by category.
        r.add(q -> {
            JsonArray a = new JsonArray();
            int count = q.intParam("count", 100);
            for (JsonObject m : s.list("home", "malls")) if (a.size() < count) a.add(fubaoMall(m));
            return Http.ok(a);
        }, "/api/fubao/malls");
        r.add(q -> {
            JsonArray cats = new JsonArray();
            JsonObject all = new JsonObject();
            all.addProperty("CateName", "综合商城");
            JsonArray malls = new JsonArray();
            for (JsonObject m : s.list("home", "malls")) malls.add(fubaoMall(m));
            all.add("MallList", malls);
            cats.add(all);
            return Http.ok(cats);
        }, "/api/fubao/mallcats");
    }

    static JsonObject fubaoMall(JsonObject m) {
        JsonObject o = m.deepCopy();
        int id = Store.num(m, "Id");
        o.addProperty("MallType", id);
        o.addProperty("ProductOrder", id);
        o.addProperty("FubaoOrder", id);
        o.addProperty("HaitaoOrder", 0);
        o.addProperty("ProductPicture", Store.str(m, "Logo"));
        o.addProperty("MallDetailHeadPicture", Store.str(m, "Logo"));
        o.addProperty("IsDel", false);
        o.addProperty("SeqTime", "2020-01-01T00:00:00");
        o.addProperty("CreateTime", "2020-01-01T00:00:00");
        return o;
    }

    static JsonObject mallById(Store s, int id) {
        List<JsonObject> malls = s.list("home", "malls");
        return Store.find(malls, "Id", String.valueOf(id));
    }
}
