package com.altavo.utils.Library;

import static com.altavo.sejongwelfare.AppHost.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** AppLinker queues links while no screen runs and turns them into callbacks later. */
@RunWith(RobolectricTestRunner.class)
public class AppLinkerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        startProcess();
        // Clearing the static field makes each test start with no linker, since one left from
        // another test would make isExcuteActivity deliver links at once instead of queueing them.
        Field instance = AppLinker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private AppLinker.CallBackReturnResult recorder() {
        return new AppLinker.CallBackReturnResult() {
            @Override public void clearNotification(String id) { calls.add("clear " + id); }
            @Override public void error(String msg) { calls.add("error " + msg); }
            @Override public void openMainPageViewer(String url) { calls.add("viewer " + url); }
            @Override public void openMainPageBrowser(String url) { calls.add("browser " + url); }
            @Override public void openSubPageViewer(AppLinker.SUBPAGE_TYPE type, String url) { calls.add("sub " + url); }
            @Override public void openSubPageBrowser(AppLinker.SUBPAGE_TYPE type, String url) { calls.add("subBrowser " + url); }
            @Override public void updateBadgeCount(int count) { calls.add("badge " + count); }
        };
    }

    private static Intent push(String json) {
        return new Intent("push").putExtra("data", json);
    }

    @Test
    public void linksQueuedWhileNoScreenRunsComeOutInOrder() {
        // The push puts params in a JSON array string of k/v pairs, which is appended to linkurl
        // as &bid=0002, alongside NOTIFY_ID 7 and badge_count 3.
        assertTrue(AppLinker.isExcuteActivity(context, push("{\"action\":\"startpage\",\"linkurl\":\"portal.example/notice.es\","
                + "\"params\":\"[{\\\"k\\\":\\\"bid\\\",\\\"v\\\":\\\"0002\\\"}]\",\"NOTIFY_ID\":\"7\",\"badge_count\":\"3\"}")));
        idleFor(Duration.ofMillis(5));
        assertTrue(AppLinker.isExcuteActivity(context, new Intent(Intent.ACTION_VIEW,
                Uri.parse("sjwelfare://open?action=startpage&linkurl=http://portal.example/menu.es&mode=browser"))));

        // Without LibConfig, create leaves getInstance null; only after LibConfig.create does a
        // second create produce an instance.
        AppLinker.create(context);
        assertNull(AppLinker.getInstance());
        LibConfig.create(context);
        AppLinker.create(context);
        AppLinker linker = AppLinker.getInstance().setOnCallBackReturnResult(recorder());
        linker.excute();
        assertEquals(List.of("clear 7", "badge 3", "viewer http://portal.example/notice.es?&bid=0002"), calls);
        assertEquals("http://portal.example/notice.es?&bid=0002", linker.chkWebMainUrl("http://portal.example/"));
        // The second excute delivers the browser-mode link queued second.
        linker.excute();
        assertEquals("browser http://portal.example/menu.es?", calls.get(3));
    }

    @Test
    public void aRunningScreenGetsTheLinkAtOnce() {
        LibConfig.create(context);
        AppLinker.create(context);
        AppLinker linker = AppLinker.getInstance().setOnCallBackReturnResult(recorder());
        assertEquals("http://portal.example/", linker.chkWebMainUrl("http://portal.example/"));
        // A badge_count that isn't a number gives an error callback, yet the link is still opened
        // in the viewer.
        assertFalse(AppLinker.isExcuteActivity(context, push("{\"action\":\"startpage\",\"linkurl\":\"http://portal.example/qna.es\",\"badge_count\":\"x\"}")));
        assertEquals(List.of("error number conversion error", "viewer http://portal.example/qna.es?"), calls);

        assertFalse(AppLinker.isExcuteActivity(context, new Intent(Intent.ACTION_VIEW,
                Uri.parse("sjwelfare://open?action=startpage&linkurl=http://portal.example/menu.es&mode=browser"))));
        assertEquals("browser http://portal.example/menu.es?", calls.get(2));

        // With the main URL set here, a linkurl starting with a slash is joined to it.
        linker.setWebMainUrl("http://portal.example");
        AppLinker.isExcuteActivity(context, push("{\"action\":\"startpage\",\"linkurl\":\"/notice.es\"}"));
        assertEquals("viewer http://portal.example/notice.es?", calls.get(3));
    }
}
