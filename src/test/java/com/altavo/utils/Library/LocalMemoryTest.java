/*
 * Checks LocalMemory, WebUtilsCookieSet and LibConfig under Robolectric. For each of them, a
 * second create call keeps the first instance. The tests rely on startProcess to drop those
 * instances the way a process restart would, since LocalMemory.getInstance() is asserted null
 * right after it. Values are saved, the process restarts, and they are read back through sync().
 * Cookies are written through the shared CookieManager and then cleared. LibConfig is checked for
 * its reject state with and without a context.
 */
package com.altavo.utils.Library;

import static com.altavo.sejongwelfare.AppHost.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.webkit.CookieManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** LocalMemory and WebUtilsCookieSet. */
@RunWith(RobolectricTestRunner.class)
public class LocalMemoryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so LocalMemory, the cookie set and LibConfig start with no
        // instance, as the null checks below expect.
        startProcess();
    }

    @Test
    public void valuesSurviveARestartAndAbsentKeysAnswerEmpty() throws Exception {
        LocalMemory.create(context);
        LocalMemory first = LocalMemory.getInstance();
        // A second create with a different Context must leave the first instance in place.
        LocalMemory.create(Robolectric.buildActivity(android.app.Activity.class).get());
        assertSame(first, LocalMemory.getInstance());
        first.sync().save("id", "tester");
        // A blank value is stored on purpose so isEmpty can be compared for a stored blank and a
        // key never saved.
        first.sync().save("pwd", "");

        // After the simulated restart the singleton is gone, so the values read below can only
        // come from what was persisted before it.
        startProcess();
        assertNull(LocalMemory.getInstance());
        LocalMemory.create(context);
        LocalMemory memory = LocalMemory.getInstance().sync();
        assertEquals("tester", memory.call("id"));
        // A key that was never saved reads as an empty string, not null, and isEmpty treats it the
        // same as the stored blank password.
        assertEquals("", memory.call("never"));
        assertTrue(memory.isEmpty("never"));
        assertTrue(memory.isEmpty("pwd"));
        assertFalse(memory.isEmpty("id"));
        // clearKey removes the stored value, so the key answers empty again.
        memory.clearKey("id");
        assertTrue(memory.isEmpty("id"));
    }

    @Test
    public void cookieSetFollowsTheLatestDomainAndClearsEveryCookie() {
        WebUtilsCookieSet.create(context, "http://portal.welfare.example");
        WebUtilsCookieSet first = WebUtilsCookieSet.getInstance();
        // Creating again with another domain keeps the same object but switches its sync domain to
        // the newest one.
        WebUtilsCookieSet.create(context, "http://portal.example");
        assertSame(first, WebUtilsCookieSet.getInstance());
        assertEquals("http://portal.example", first.getCookieSyncDomain());
        assertSame(CookieManager.getInstance(), first.getCookieManager());

        first.getCookieManager().setCookie("http://portal.example", "JSESSIONID=1");
        // This cookie is on a second host, to show that clearing is not limited to the sync
        // domain.
        first.getCookieManager().setCookie("http://api.example", "token=2");
        // The lifecycle calls run first; clearing after them must still remove both cookies.
        first.onResume();
        first.onPause();
        first.clearCookieData();
        assertNull(CookieManager.getInstance().getCookie("http://portal.example"));
        assertNull(CookieManager.getInstance().getCookie("http://api.example"));
    }

    @Test
    public void configurationKeepsTheFirstAndRejectsNoContext() {
        assertNull(LibConfig.getIntance());
        // Create with a null context yields a configuration that rejects.
        LibConfig.create(null);
        assertTrue(LibConfig.getIntance().isReject());
        // A later create with a real context does not replace that configuration, so the first
        // call wins.
        LibConfig.create(context);
        assertTrue(LibConfig.getIntance().isReject());
    }
}
