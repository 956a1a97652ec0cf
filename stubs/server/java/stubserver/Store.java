// Stand-in for the app's back end: its state, kept in memory and seeded from stubs/server/data/*.json.
// Route classes read and change it while holding the store's lock (synchronized (store) or sync()).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

final class Store {
    private final Path dataDir;
    private final Map<String, JsonObject> seed = new HashMap<>();
    private final Map<String, JsonObject> files = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> emailCodes = new HashMap<>();
    private final Map<String, Integer> ids = new HashMap<>();
    /** Uploaded avatars (JPEG) by user id. */
    final Map<String, byte[]> avatars = new java.util.concurrent.ConcurrentHashMap<>();
    /** Pictures uploaded for after-sale requests and burst posts, by id. */
    final Map<Integer, byte[]> uploads = new java.util.concurrent.ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** Start time of this state, the Last-Modified of the config files. */
    long since;

    Store(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(dataDir, "*.json")) {
            for (Path p : ds) {
                String name = p.getFileName().toString().replaceFirst("\\.json$", "");
                seed.put(name, JsonParser.parseString(Files.readString(p, StandardCharsets.UTF_8)).getAsJsonObject());
            }
        }
        reset();
    }

    synchronized void reset() {
        files.clear();
        for (Map.Entry<String, JsonObject> e : seed.entrySet()) files.put(e.getKey(), e.getValue().deepCopy());
        smsCodes.clear();
        emailCodes.clear();
        ids.clear();
        avatars.clear();
        uploads.clear();
        since = System.currentTimeMillis();
        for (JsonObject f : files.values()) timeFrom(f);
    }

    /** Objects with "_startOffsetMin" get "_startMillis"/"_endMillis" counted from now (e.g. flash sales). */
    private void timeFrom(JsonElement e) {
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) timeFrom(x);
        if (!e.isJsonObject()) return;
        JsonObject o = e.getAsJsonObject();
        if (o.has("_startOffsetMin")) {
            long start = since + o.get("_startOffsetMin").getAsLong() * 60_000L;
            o.addProperty("_startMillis", start);
            o.addProperty("_endMillis", start + (o.has("_durationMin") ? o.get("_durationMin").getAsLong() : 60) * 60_000L);
        }
        for (Map.Entry<String, JsonElement> x : o.entrySet()) timeFrom(x.getValue());
    }

    /** A data file's (live, mutable) object. */
    synchronized JsonObject file(String name) {
        JsonObject o = files.get(name);
        if (o == null) throw new UncheckedIOException(new IOException("no data file " + dataDir.resolve(name + ".json")));
        return o;
    }

    /** The array under key of a data file, created empty when absent. */
    synchronized JsonArray array(String file, String key) {
        JsonObject f = file(file);
        if (!f.has(key) || !f.get(key).isJsonArray()) f.add(key, new JsonArray());
        return f.getAsJsonArray(key);
    }

    synchronized List<JsonObject> list(String file, String key) {
        return objects(array(file, key));
    }

    /** The object under key of a data file, created empty when absent. */
    synchronized JsonObject object(String file, String key) {
        JsonObject f = file(file);
        if (!f.has(key) || !f.get(key).isJsonObject()) f.add(key, new JsonObject());
        return f.getAsJsonObject(key);
    }

    synchronized <T> T sync(Callable<T> c) throws Exception {
        return c.call();
    }

    /** The next id of a kind, after the largest seeded one. */
    synchronized int nextId(String kind, int floor) {
        int n = Math.max(ids.getOrDefault(kind, 0), floor) + 1;
        ids.put(kind, n);
        return n;
    }

    synchronized String newSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(normPhone(phone), code);
        return code;
    }

    synchronized String lastSmsCode(String phone) {
        return phone == null ? null : smsCodes.get(normPhone(phone));
    }

    /** True (and the code used up) when code is the last one sent to phone. */
    synchronized boolean useSmsCode(String phone, String code) {
        String k = normPhone(phone);
        if (code == null || !code.trim().equals(smsCodes.get(k))) return false;
        smsCodes.remove(k);
        return true;
    }

    synchronized String newEmailCode(String email) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        emailCodes.put(email.trim().toLowerCase(), code);
        return code;
    }

    synchronized String lastEmailCode(String email) {
        return email == null ? null : emailCodes.get(email.trim().toLowerCase());
    }

    synchronized boolean useEmailCode(String email, String code) {
        String k = email == null ? "" : email.trim().toLowerCase();
        if (code == null || !code.trim().equals(emailCodes.get(k))) return false;
        emailCodes.remove(k);
        return true;
    }

    /** "+86-138…", "86-138…", "+86138…" and "138…" all become "86-138…". */
    static String normPhone(String phone) {
        String p = phone == null ? "" : phone.replaceAll("[\\s()]", "");
        String cc = "86";
        int dash = p.indexOf('-');
        if (dash > 0) {
            cc = p.substring(0, dash).replace("+", "");
            p = p.substring(dash + 1);
        } else if (p.startsWith("+86")) {
            p = p.substring(3);
        } else if (p.startsWith("+")) {
            p = p.substring(1);
            cc = "";
        }
        return cc + "-" + p;
    }

    static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        if (a != null) for (JsonElement e : a) if (e.isJsonObject()) l.add(e.getAsJsonObject());
        return l;
    }

    static String str(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) return null;
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String str(JsonObject o, String k, String def) {
        String s = str(o, k);
        return s == null ? def : s;
    }

    static int num(JsonObject o, String k) {
        try {
            String s = str(o, k);
            return s == null ? 0 : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double dbl(JsonObject o, String k) {
        try {
            String s = str(o, k);
            return s == null ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean bool(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonPrimitive() && o.get(k).getAsBoolean();
    }

    static JsonObject find(List<JsonObject> l, String k, String v) {
        if (v == null) return null;
        for (JsonObject o : l) if (v.equalsIgnoreCase(str(o, k))) return o;
        return null;
    }

    /** A copy without the keys starting with "_" (server-side fields). */
    static JsonObject pub(JsonObject o) {
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) if (!e.getKey().startsWith("_")) c.add(e.getKey(), e.getValue().deepCopy());
        return c;
    }

    /** The server's zone: China time, in which the app reads the times it is sent (utils.DateUtils). */
    static final ZoneOffset ZONE = ZoneOffset.ofHours(8);

    static String now() {
        return LocalDateTime.now(ZONE).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static String nowT() {
        return LocalDateTime.now(ZONE).withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
    }
}
