// Stand-in for the app's back end: the encrypted config files (CloudConfigManager, MallConfigManager),
// the time servers the app reads the clock from, pictures, the card CSS, the upgrade package and the
// web pages the app opens in its browser.
package stubserver;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javax.imageio.ImageIO;

final class ConfigRoutes {
    private ConfigRoutes() {
    }

    static void register(Http.Router r, Store s) {
        // CloudConfigManager: DES with its key literal; Last-Modified tells it whether to download.
        r.add(q -> encrypted(s, s.object("config", "cloud"), Crypto.CONFIG_KEY), "/zhm/config/a.json");
        r.add(q -> encrypted(s, s.object("config", "mall"), Crypto.MALL_CONFIG_KEY), "/c/la.json");

        // Clocks: NetWorkDateUtil / TimerFloatWindowHelper read these (and the Date header of any page).
        r.add(q -> {
            JsonObject data = new JsonObject();
            data.addProperty("t", String.valueOf(System.currentTimeMillis()));
            JsonObject o = new JsonObject();
            o.addProperty("api", "mtop.common.getTimestamp");
            o.addProperty("v", "*");
            o.add("ret", Http.GSON.toJsonTree(new String[]{"SUCCESS::接口调用成功"}));
            o.add("data", data);
            return o;
        }, "/rest/api3.do");
        r.add(q -> {
            JsonObject o = new JsonObject();
            LocalDateTime now = LocalDateTime.now();
            o.addProperty("sysTime2", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            o.addProperty("sysTime1", now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
            return o;
        }, "/getSysTime.do");

        r.add(q -> Http.Reply.text("text/css; charset=utf-8",
                "body{font-size:15px;line-height:1.6;color:#333}img{max-width:100%}.card{border:1px solid #eee;border-radius:6px;padding:8px}").lastModified(s.since),
                "/content/css/card/androidcard.css");

        // Upgrade package named by the config's update entry (size s bytes).
        r.add(q -> {
            int size = Store.num(s.object("config", "cloud").getAsJsonObject("update"), "s");
            return Http.Reply.bytes("application/vnd.android.package-archive", new byte[Math.max(size, 0)]);
        }, "/download/zuihuimai.apk");

        r.add(ConfigRoutes::picture, "/p/*", "/slide/*", "/banner/*", "/focus/*", "/shortcut/*", "/popup/*", "/float/*",
                "/splash/*", "/mall/*", "/topic/*", "/me/*", "/home/*", "/img/*", "/upload/*", "/avatar/*", "/pic/*");
        r.add(ConfigRoutes::picture, "avatars.example|/*");

        // Front pages of the sites the app only reads the Date header of (or opens in a browser).
        r.add(q -> Http.html(q.host, "<p>" + Http.esc(q.host) + "</p>"), "/");
    }

    private static Http.Reply encrypted(Store s, JsonObject config, String key) {
        byte[] plain = Http.GSON.toJson(config).getBytes(StandardCharsets.UTF_8);
        return Http.Reply.bytes("application/octet-stream", Crypto.encrypt(plain, key)).lastModified(s.since);
    }

    /** A small solid picture whose colour follows the path, so each one is told apart. */
    static Http.Reply picture(Http.Req q) throws Exception {
        String name = q.path;
        int w = 240, h = 240;
        if (name.contains("/slide/") || name.contains("/banner/") || name.contains("/focus/")) {
            w = 720;
            h = 300;
        } else if (name.contains("/splash/")) {
            w = 540;
            h = 960;
        }
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        int hash = name.hashCode();
        g.setColor(Color.getHSBColor((hash & 0xff) / 255f, 0.45f, 0.9f));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        g.fillRect(w / 8, h / 2 - h / 40, w * 3 / 4, Math.max(2, h / 20));
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String fmt = name.endsWith(".jpg") || name.endsWith(".jpeg") ? "jpg" : "png";
        ImageIO.write(img, fmt, out);
        return Http.Reply.bytes("image/" + ("jpg".equals(fmt) ? "jpeg" : "png"), out.toByteArray());
    }
}
