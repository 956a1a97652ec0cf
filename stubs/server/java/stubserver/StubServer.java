// Stand-in for the app's back end (its own servers can't be reached here): the entry point tests and
// the start command use. The server itself runs from the JVM's system class loader (ServerCore), so
// that Robolectric's sandbox class loaders neither load it twice nor rewrite its clock calls; every
// copy of this facade reaches the one running server through a JDK-typed handle kept in the system
// properties.
package stubserver;

import java.util.function.BiFunction;

public final class StubServer {
    static final String HANDLE = "stubserver.control";

    private StubServer() {
    }

    /** Starts the server on 127.0.0.1:80 (http) and :443 (https); returns once both listen. Idempotent. */
    public static void start() {
        synchronized (System.getProperties()) {
            if (handle() != null) return;
            try {
                Class<?> core;
                try {
                    core = Class.forName("stubserver.ServerCore", true, ClassLoader.getSystemClassLoader());
                } catch (ClassNotFoundException e) {
                    core = Class.forName("stubserver.ServerCore", true, StubServer.class.getClassLoader());
                }
                Object h = core.getMethod("launch").invoke(null);
                System.getProperties().put(HANDLE, h);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("stub server failed to start", e.getCause() != null ? e.getCause() : e);
            }
        }
    }

    /** Stops the server and frees the ports. */
    public static void stop() {
        synchronized (System.getProperties()) {
            BiFunction<String, String, String> h = handle();
            if (h != null) {
                h.apply("stop", null);
                System.getProperties().remove(HANDLE);
            }
        }
    }

    /** Test-only: the last SMS code the server sent to this phone (any form: 13800000000, +86-138…), or null. */
    public static String lastSmsCode(String phone) {
        BiFunction<String, String, String> h = handle();
        return h == null ? null : h.apply("sms", phone);
    }

    /** Test-only: the last code sent to this e-mail address, or null. */
    public static String lastEmailCode(String email) {
        BiFunction<String, String, String> h = handle();
        return h == null ? null : h.apply("email", email);
    }

    /** The operator's switch of the served cloud config's web tab (webTab.Enable) until the next reset. */
    public static void webTab(boolean enable) {
        BiFunction<String, String, String> h = handle();
        if (h != null) h.apply("webtab", String.valueOf(enable));
    }

    /** The operator's switch of the served home UI settings' float button (FloatSettings.ShowFloat) until the next reset. */
    public static void floatButton(boolean show) {
        BiFunction<String, String, String> h = handle();
        if (h != null) h.apply("floatbutton", String.valueOf(show));
    }

    /** Test-only: puts the in-memory state back to the seed data. */
    public static void reset() {
        BiFunction<String, String, String> h = handle();
        if (h != null) h.apply("reset", null);
    }

    @SuppressWarnings("unchecked")
    private static BiFunction<String, String, String> handle() {
        return (BiFunction<String, String, String>) System.getProperties().get(HANDLE);
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub server listening on 127.0.0.1:80 and :443 (Ctrl-C stops it)");
        Runtime.getRuntime().addShutdownHook(new Thread(StubServer::stop));
        Thread.currentThread().join();
    }
}
