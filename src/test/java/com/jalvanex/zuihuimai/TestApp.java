package com.jalvanex.zuihuimai;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvanex.zuihuimai.activity.MainActivity;
import com.jalvanex.zuihuimai.activity.SchemeActivity;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the stand-in server, the host's URL handling, launching screens as the app
 * starts them, and reading what a screen shows.
 */
public final class TestApp {
    private TestApp() {
    }

    static {
        androidUrlEncoding();
    }

    /**
     * Android's HttpURLConnection (OkHttp's HttpUrl) percent-encodes the non-ASCII characters of a
     * URL, e.g. a nickname in a query; the JVM's sends them raw, which servers answer with 400. This
     * host part does what Android does (once per JVM; skipped when a factory is already set).
     */
    private static void androidUrlEncoding() {
        try {
            final URL http = new URL("http://host.invalid/"), https = new URL("https://host.invalid/");
            URL.setURLStreamHandlerFactory(protocol -> !"http".equals(protocol) && !"https".equals(protocol) ? null : new URLStreamHandler() {
                private URL encoded(URL u) throws IOException {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : u.toExternalForm().getBytes(StandardCharsets.UTF_8)) {
                        if (b < 0 || b == ' ') sb.append(String.format("%%%02X", b & 0xff));
                        else sb.append((char) b);
                    }
                    return new URL("http".equals(protocol) ? http : https, sb.toString());
                }

                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return encoded(u).openConnection();
                }

                @Override
                protected URLConnection openConnection(URL u, Proxy proxy) throws IOException {
                    return encoded(u).openConnection(proxy);
                }
            });
        } catch (Error | IOException alreadySet) {
            // set already by this class in another Robolectric sandbox (each loads its own copy)
        }
    }

    /**
     * Starts the stand-in server (once per JVM) with its seed data. Also lets ButterKnife take clicks
     * again: a test that ends while its debounce is pending would leave clicks off for the next ones.
     */
    public static void server() {
        StubServer.start();
        StubServer.reset();
        try {
            Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Launches the activity an intent names, through its whole start (create, start, resume). */
    public static Activity launch(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            settle(300);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The manifest's launcher activity, followed to the screen it hands on to. */
    public static Activity start() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return follow(launch(intent));
    }

    /** The app's start on a device with no network: the bundled config stays in use. */
    public static Activity startOffline() {
        StubServer.stop();
        CloudConfigManager.clearInstanc();
        try {
            return start();
        } finally {
            StubServer.start();
        }
    }

    /** The app's start (launcher, then the main screen), keeping the main screen's controller to leave it and come back. */
    public static ActivityController<MainActivity> startKeepingMain() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = launch(launcher);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        settle(300);
        return main;
    }

    /** A link opened from outside: a VIEW intent to SchemeActivity, followed to the screen it opens. */
    public static Activity openLink(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .setClass(RuntimeEnvironment.getApplication(), SchemeActivity.class);
        return follow(launch(intent));
    }

    /** The next activity that this one started, launched; null if it started none. */
    public static Activity next(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : launch(next);
    }

    /** Launches what an activity starts, and what that starts, and returns the last one. */
    public static Activity follow(Activity activity) {
        for (int i = 0; i < 5; i++) {
            Activity next = next(activity);
            if (next == null) break;
            activity = next;
        }
        return activity;
    }

    /** Runs the main looper for a while, so replies from the server's threads come in. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            ShadowLooper.idleMainLooper();
            sleep(20);
        } while (System.currentTimeMillis() < end);
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            ShadowLooper.idleMainLooper();
            sleep(20);
        }
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The first visible TextView (or Button) under a view whose text is the given one; null if none. */
    public static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
