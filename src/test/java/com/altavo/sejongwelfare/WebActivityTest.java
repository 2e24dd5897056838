/*
 * Checks WebActivity, reached in setUp from the home screen's sharing-forecast tile and kept in
 * web, through the WvMWebView that page looks up. Robolectric's ShadowWebView records loaded URLs,
 * history entries and goBack calls, so the tests assert on those rather than on rendered content.
 * The tests cover the first load, a new intent with the same or another link, the history-back
 * button and the back key.
 */
package com.altavo.sejongwelfare;

import static com.altavo.sejongwelfare.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.altavo.utils.Library.WVM.WvMWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** A web page screen. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private WebActivity web;

    @Before
    public void setUp() throws Exception {
        startProcess();
        MainActivity main = openHome();
        main.findViewById(R.id.xml_layout_sharing_forcast_mainpage).performClick();
        web = follow(main, WebActivity.class);
    }

    private WvMWebView page() {
        return web.findViewById(R.id.xml_web_browser);
    }

    @Test
    public void loadsTheLinkWithItsTitleAndUserAgent() {
        // startsWith leaves room for anything appended to the link; the title comes from the
        // tile's link, and the user agent must end with the app suffix.
        assertTrue(shadowOf(page()).getLastLoadedUrl().startsWith("http://pf.welfare-portal.example/shrForecast.es?mid=a11201000000"));
        assertEquals("지역별 나눔예보", ((TextView) web.findViewById(R.id.xml_txt_menuTitle)).getText().toString());
        assertTrue(page().getSettings().getUserAgentString().endsWith(" sjwelfare android"));
        // The first intent does not ask for history-back, so the button stays hidden; the other
        // test shows historyback Y making it visible.
        assertEquals(View.GONE, web.findViewById(R.id.xml_web_history_back_btn).getVisibility());
    }

    @Test
    public void sameUrlKeepsThePageAndAnotherLoadsIt() {
        ShadowWebView shadow = shadowOf(page());
        // Loading about:blank first makes the check meaningful: had onNewIntent reloaded the
        // identical link, the last loaded URL would no longer be about:blank.
        page().loadUrl("about:blank");
        web.onNewIntent(new Intent(web.getIntent()));
        assertEquals("about:blank", shadow.getLastLoadedUrl());

        // A different linkurl must load, the title must change, and historyback Y shows the back
        // button, whose click finishes the activity.
        Intent other = new Intent(web, WebActivity.class).putExtra("linkurl", "http://portal.example/board.es?mid=a10306000000&bid=0025")
                .putExtra("title", "자주묻는질문").putExtra("historyback", "Y");
        web.onNewIntent(other);
        assertTrue(shadow.getLastLoadedUrl().startsWith("http://portal.example/board.es?mid=a10306000000&bid=0025"));
        assertEquals("자주묻는질문", ((TextView) web.findViewById(R.id.xml_txt_menuTitle)).getText().toString());
        View historyBack = web.findViewById(R.id.xml_web_history_back_btn);
        assertEquals(View.VISIBLE, historyBack.getVisibility());
        historyBack.performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void backWalksThePageHistoryThenCloses() {
        ShadowWebView shadow = shadowOf(page());
        // Two history entries let the first back press go back one page instead of closing; with
        // that step taken, the second press finishes the activity.
        shadow.pushEntryToHistory("http://pf.welfare-portal.example/shrForecast.es?mid=a11201000000");
        shadow.pushEntryToHistory("http://pf.welfare-portal.example/shrForecast.es?page=2");
        web.onBackPressed();
        assertFalse(web.isFinishing());
        assertEquals(1, shadow.getGoBackInvocations());
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }
}
