package com.altavo.sejongwelfare;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.altavo.sejongwelfare.info.LoginInfo;
import com.altavo.utils.Library.LibConfig;
import com.altavo.utils.Library.LocalMemory;
import com.altavo.utils.Library.WVM.WvMConfig;
import com.altavo.utils.Library.WebUtilsCookieSet;
import com.altavo.utils.Library.WebUtilsVer2;
import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import portalstub.PortalServer;

/**
 * Plays the host's part around the app for the tests and the start: the portal stand-in behind
 * the proxy setting, Firebase's init provider as Android runs it at process start, the user's
 * permission grants, and the main looper turned until the app's answers arrive.
 */
public final class AppHost {

    private static PortalServer portal;

    private AppHost() {
    }

    /**
     * Starts the portal stand-in once and points the JVM's http proxy setting at it. It listens on
     * port 80 for the one client that ignores the proxy setting, and answers https on port 443;
     * both reach the portal's hosts through the JVM's hosts file (src/test/resources/portal-hosts).
     */
    public static synchronized PortalServer portal() throws Exception {
        if (portal == null) {
            portal = new PortalServer(80);
            portal.listenTls(443);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(portal.getPort()));
        }
        return portal;
    }

    /** The portal can't be reached, as with the network down, until networkUp(). */
    public static void networkDown() throws Exception {
        portal().stop();
    }

    /** The network is back: a new portal stand-in, with no requests recorded yet. */
    public static synchronized void networkUp() throws Exception {
        portal = null;
        portal();
    }

    /** A fresh process: library singletons, login and FileProvider's paths cleared, Firebase initialised as at start. */
    public static void startProcess() throws Exception {
        portal();
        for (Class<?> type : new Class<?>[]{LibConfig.class, WvMConfig.class, LocalMemory.class, WebUtilsCookieSet.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        runningRequests().set(0);
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        Field home = MainActivity.class.getDeclaredField("instance");
        home.setAccessible(true);
        home.set(null, null);
        LoginInfo.memberId = null;
        LoginInfo.memberName = null;
        LoginInfo.memberCategoryLIFECodeList = null;
        LoginInfo.memberCategoryFMLCodeList = null;
        LoginInfo.memberCategoryITSCodeList = null;
        System.clearProperty(com.kakao.auth.Session.ACCOUNT_PROPERTY);
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.altavo.sejongwelfare.firebaseinitprovider");
    }

    /** What an earlier run left in LocalMemory, e.g. a login: key, value, key, value... */
    public static void store(String... keysAndValues) {
        LocalMemory.create(RuntimeEnvironment.getApplication());
        for (int i = 0; i < keysAndValues.length; i += 2) {
            LocalMemory.getInstance().sync().save(keysAndValues[i], keysAndValues[i + 1]);
        }
    }

    /** Lays a view out at the screen's width and the given height, as a frame would. */
    public static <T extends View> T layOut(T view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, height);
        return view;
    }

    public static void grantStartPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
    }

    /** The user starts the app (permissions granted) and waits out the splash: the home screen. */
    public static MainActivity openHome() throws Exception {
        grantStartPermissions();
        IntroActivity intro = launch(IntroActivity.class);
        waitForRequests();
        idleFor(Duration.ofSeconds(2));
        return follow(intro, MainActivity.class);
    }

    public static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    /** Launches the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return launch(expected, intent);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Turns the main looper until the condition holds (the app's request answered), or fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(10);
            idle();
        }
    }

    /** Turns the main looper until every WebUtilsVer2 request has come back to its callback. */
    public static void waitForRequests() throws Exception {
        idle();
        AtomicInteger count = runningRequests();
        waitFor(() -> count.get() == 0);
        idle();
    }

    private static AtomicInteger runningRequests() throws Exception {
        Field running = WebUtilsVer2.class.getDeclaredField("runningCount");
        running.setAccessible(true);
        return (AtomicInteger) running.get(null);
    }

    /** The last request the portal answered on that path. */
    public static PortalServer.Request lastRequest(String path) throws Exception {
        PortalServer.Request last = null;
        for (PortalServer.Request request : portal().requests()) {
            if (request.path.equals(path)) {
                last = request;
            }
        }
        return last;
    }

    /** How many /restApi requests the portal has answered. */
    public static long apiRequests() throws Exception {
        return portal().requests().stream().filter(request -> request.path.startsWith("/restApi/")).count();
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
