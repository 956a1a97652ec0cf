// Stand-in for the app's back end: the running server (http on 127.0.0.1:80, https on :443 with a
// self-signed certificate whose SAN lists every host of stubs/server/hosts), the key store it makes
// with the JDK's keytool, and the dispatch of each request to the route classes.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ServerCore implements BiFunction<String, String, String> {
    static final String STOREPASS = System.getProperty("stubserver.storepass", "stubpass");

    private final Store store;
    private final Http.Router router = new Http.Router();
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService pool;

    private ServerCore(Store store) {
        this.store = store;
        ConfigRoutes.register(router, store);
        HomeRoutes.register(router, store);
        UserRoutes.register(router, store);
        DealRoutes.register(router, store);
        CommentRoutes.register(router, store);
        MeRoutes.register(router, store);
        MallRoutes.register(router, store);
        BurstRoutes.register(router, store);
        DevRoutes.register(router, store);
        // The app's bundled fallback configs (assets Json/LapinCloud.json, MallConfig.json) name each
        // endpoint /api/<name>: those paths answer like the ones of the served config.
        alias(store.object("config", "cloud").getAsJsonObject("api"));
        alias(store.object("config", "mall"));
        router.add(router.lookup("api.shop.example", "/api/lapin/detail/x"), "/m/detail/*");
    }

    private void alias(com.google.gson.JsonObject endpoints) {
        for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : endpoints.entrySet()) {
            if (router.has("/api/" + e.getKey())) continue;
            String url = e.getValue().getAsString();
            java.net.URI u = java.net.URI.create(url.replaceAll("[{}$]", ""));
            Http.Handler h = u.getPath() == null ? null : router.lookup(u.getHost(), u.getPath());
            if (h == null) continue;
            String query = url.contains("?") ? url.substring(url.indexOf('?') + 1) : null;
            router.add(q -> {
                if (query != null) {
                    for (String pair : query.split("&")) {
                        String[] kv = pair.split("=", 2);
                        if (kv.length == 2 && !kv[1].isEmpty() && !kv[1].contains("{") && !kv[1].contains("$")) q.params.putIfAbsent(kv[0], kv[1]);
                    }
                }
                return h.handle(q);
            }, "/api/" + e.getKey());
        }
    }

    /** Called reflectively by StubServer.start(); returns the control handle. */
    public static BiFunction<String, String, String> launch() throws Exception {
        Path dir = serverDir();
        Path keystore = Paths.get(System.getProperty("stubserver.keystore", "target/stub-server.p12"));
        ensureKeystore(keystore, dir.resolve("hosts"));
        ServerCore core = new ServerCore(new Store(dir.resolve("data")));
        core.listen(keystore);
        return core;
    }

    @Override
    public String apply(String command, String arg) {
        switch (command) {
            case "sms":
                return store.lastSmsCode(arg);
            case "email":
                return store.lastEmailCode(arg);
            case "reset":
                store.reset();
                return "ok";
            case "webtab":
                store.object("config", "cloud").getAsJsonObject("webTab").addProperty("Enable", Boolean.parseBoolean(arg));
                return "ok";
            case "floatbutton":
                store.object("home", "homeUISetting").getAsJsonObject("FloatSettings").addProperty("ShowFloat", Boolean.parseBoolean(arg));
                return "ok";
            case "stop":
                if (http != null) http.stop(0);
                if (https != null) https.stop(0);
                if (pool != null) pool.shutdownNow();
                return "ok";
            default:
                throw new IllegalArgumentException(command);
        }
    }

    private void listen(Path keystore) throws Exception {
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        String bind = System.getProperty("stubserver.bind", "127.0.0.1");
        int httpPort = Integer.getInteger("stubserver.httpPort", 80);
        int httpsPort = Integer.getInteger("stubserver.httpsPort", 443);
        http = HttpServer.create(new InetSocketAddress(bind, httpPort), 64);
        http.createContext("/", ex -> dispatch(ex, "http"));
        http.setExecutor(pool);
        https = HttpsServer.create(new InetSocketAddress(bind, httpsPort), 64);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore)));
        https.createContext("/", ex -> dispatch(ex, "https"));
        https.setExecutor(pool);
        http.start();
        https.start();
    }

    private void dispatch(HttpExchange ex, String scheme) {
        Http.Reply reply;
        Http.Req req = null;
        try {
            req = new Http.Req(ex, scheme);
            Http.Handler h = router.find(req);
            if (h == null) {
                System.err.println("stub server: no route for " + req);
                reply = Http.Reply.status(404, "no such page: " + req.path);
            } else {
                Object o = h.handle(req);
                reply = o instanceof Http.Reply ? (Http.Reply) o
                        : o instanceof String && ((String) o).startsWith("<") ? Http.Reply.text("text/html; charset=utf-8", (String) o)
                        : Http.Reply.json(o);
            }
            if (Boolean.getBoolean("stubserver.log")) System.err.println("stub server: " + req + " -> " + reply.status);
        } catch (Exception e) {
            System.err.println("stub server: " + req + " failed: " + e);
            e.printStackTrace();
            reply = Http.Reply.status(500, String.valueOf(e));
        }
        try {
            reply.send(ex);
        } catch (IOException e) {
            ex.close();
        }
    }

    private static SSLContext sslContext(Path keystore) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore.toFile())) {
            ks.load(in, STOREPASS.toCharArray());
        }
        KeyManagerFactory kmf;
        SSLContext ctx;
        try {
            kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            ctx = SSLContext.getInstance("TLS", "SunJSSE");
        } catch (Exception e) {
            kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            ctx = SSLContext.getInstance("TLS");
        }
        kmf.init(ks, STOREPASS.toCharArray());
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** The folder stubs/server: -Dstubserver.dir, else found from the working directory upwards. */
    static Path serverDir() {
        String p = System.getProperty("stubserver.dir");
        if (p != null) return Paths.get(p);
        for (Path d = Paths.get("").toAbsolutePath(); d != null; d = d.getParent()) {
            Path c = d.resolve("stubs/server");
            if (Files.isRegularFile(c.resolve("hosts"))) return c;
        }
        throw new IllegalStateException("stubs/server not found from " + Paths.get("").toAbsolutePath());
    }

    /** The hosts of the hosts file, for the certificate's SAN. */
    static List<String> hosts(Path hostsFile) throws IOException {
        Set<String> names = new LinkedHashSet<>();
        for (String line : Files.readAllLines(hostsFile, StandardCharsets.UTF_8)) {
            String l = line.replaceFirst("#.*", "").trim();
            if (l.isEmpty()) continue;
            String[] parts = l.split("\\s+");
            for (int i = 1; i < parts.length; i++) names.add(parts[i]);
        }
        return new ArrayList<>(names);
    }

    /**
     * Makes the key pair with keytool (same commands as make-keystore.sh) unless a store newer than the
     * hosts file is there already: the server's key store, and next to it (stub-trust.jks) a trust store
     * holding only its certificate, which the app's JVM trusts through javax.net.ssl.trustStore.
     */
    static synchronized void ensureKeystore(Path keystore, Path hostsFile) throws Exception {
        File ks = keystore.toFile();
        Path trust = trustStore(keystore);
        if (ks.isFile() && trust.toFile().isFile() && ks.lastModified() >= hostsFile.toFile().lastModified()) return;
        if (ks.getParentFile() != null) ks.getParentFile().mkdirs();
        Files.deleteIfExists(keystore);
        Files.deleteIfExists(trust);
        StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
        for (String h : hosts(hostsFile)) san.append(",dns:").append(h);
        Path cert = Paths.get(keystore + ".cer");
        keytool("-genkeypair", "-alias", "stub-server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=stub-server", "-ext", san.toString(), "-storetype", "PKCS12", "-keystore", ks.getPath(),
                "-storepass", STOREPASS, "-keypass", STOREPASS);
        keytool("-exportcert", "-alias", "stub-server", "-keystore", ks.getPath(), "-storepass", STOREPASS, "-file", cert.toString());
        keytool("-importcert", "-noprompt", "-alias", "stub-server", "-file", cert.toString(), "-storetype", "JKS",
                "-keystore", trust.toString(), "-storepass", STOREPASS);
        Files.deleteIfExists(cert);
    }

    /** stub-trust.jks in the key store's folder. */
    static Path trustStore(Path keystore) {
        Path dir = keystore.toAbsolutePath().getParent();
        return dir.resolve("stub-trust.jks");
    }

    private static void keytool(String... args) throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString());
        cmd.addAll(java.util.Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IllegalStateException("keytool " + args[0] + " failed: " + out);
    }
}
