/*
 * Checks where the home screen leads: its tiles, the drawer's entries, the toolbar's left button
 * and the back key. Most checks click a view, turn the looper and read the next started intent,
 * comparing its class name without the package prefix and, for WebActivity, its title and linkurl
 * extras. Personal pages open LoginActivity until the app's login state is set. The drawer's slide
 * is played by hand with settle, since nothing draws here.
 */
package com.altavo.sejongwelfare;

import static com.altavo.sejongwelfare.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.altavo.sejongwelfare.util.GlobalApplication;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The home tiles, the drawer and the toolbar. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Home screen opened in setUp after a fresh process and the splash.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        startProcess();
        main = openHome();
    }

    /**
     * Clicks, turns the looper and returns the intent that was started, or null; each call takes
     * one intent off the queue, so calls in a row see only their own click.
     */
    private Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The drawer slides in draw passes, which nothing runs here: play its frames. */
    private static void settle(DrawerLayout drawer) {
        // 60 frames of 16 ms, 960 ms in all, let the drawer finish opening or closing.
        for (int frame = 0; frame < 60; frame++) {
            drawer.computeScroll();
            idleFor(Duration.ofMillis(16));
        }
    }

    private static String target(Intent intent) {
        // Strips the app's package, so that names read as the bare class, e.g. WebActivity.
        return intent.getComponent().getClassName().replace("com.altavo.sejongwelfare.", "");
    }

    @Test
    public void tilesOpenTheirSections() {
        assertEquals("ServiceInformationActivity", target(tap(main, R.id.xml_layout_service_information_mainpage)));
        assertEquals("WelfareProgramActivity", target(tap(main, R.id.xml_layout_program_information_mainpage)));
        assertEquals("FacilitiesActivity", target(tap(main, R.id.xml_layout_facilities_information_mainpage)));
        // The sharing forecast tile opens its web page without login.
        Intent forecast = tap(main, R.id.xml_layout_sharing_forcast_mainpage);
        assertEquals("WebActivity", target(forecast));
        assertEquals("http://pf.welfare-portal.example/shrForecast.es?mid=a11201000000", forecast.getStringExtra("linkurl"));
    }

    @Test
    public void personalTilesNeedLogin() {
        // Without login the personal forecast tile opens LoginActivity and shows why in a toast;
        // after setLoginState(true) the same tiles open their web pages.
        Intent intent = tap(main, R.id.xml_layout_personal_forcast_mainpage);
        assertEquals("LoginActivity", target(intent));
        assertEquals("로그인을 먼저 하셔야 상세한 내용을 볼 수 있습니다.", lastToast());
        assertEquals("LoginActivity", target(tap(main, R.id.xml_layout_sharing_registration_mainpage)));

        ((GlobalApplication) main.getApplicationContext()).setLoginState(true);
        Intent personal = tap(main, R.id.xml_layout_personal_forcast_mainpage);
        assertEquals("http://pf.welfare-portal.example/menu.es?mid=a11202000000", personal.getStringExtra("linkurl"));
        Intent sharing = tap(main, R.id.xml_layout_sharing_registration_mainpage);
        assertEquals("http://pf.welfare-portal.example/menu.es?mid=a11300000000", sharing.getStringExtra("linkurl"));
    }

    @Test
    public void drawerEntriesOpenTheirScreens() {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The toolbar's slide button opens the drawer on the end side.
        main.findViewById(R.id.xml_toolbar_slide_btn).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.END));

        assertEquals("ServiceInformationActivity", target(tap(main, R.id.nav_service_inform)));
        assertEquals("FacilitiesActivity", target(tap(main, R.id.nav_facilities_inform)));
        assertEquals("WelfareProgramActivity", target(tap(main, R.id.nav_program_inform)));
        assertEquals("PushNotificationSettingActivity", target(tap(main, R.id.nav_push_notice_setting)));
        assertEquals("MainActivity", target(tap(main, R.id.nav_mainpage)));
        assertEquals("LoginActivity", target(tap(main, R.id.nav_login)));
        // The three arrays match by index: entry i must open WebActivity titled titles[i] at a
        // link that starts with schemes[i] and the portal host.
        int[] pages = {R.id.nav_sharing_forcast, R.id.nav_sharing_request, R.id.nav_signup, R.id.nav_notice, R.id.nav_contact, R.id.nav_qna};
        String[] titles = {"나눔예보", "나눔인 등록", "회원가입", "공지사항", "문의하기", "자주묻는질문"};
        // Pages where members enter personal data go over https.
        String[] schemes = {"http", "http", "https", "http", "https", "http"};
        for (int i = 0; i < pages.length; i++) {
            Intent web = tap(main, pages[i]);
            assertEquals("WebActivity", target(web));
            assertEquals(titles[i], web.getStringExtra("title"));
            assertTrue(web.getStringExtra("linkurl").startsWith(schemes[i] + "://portal.example/"));
        }
        // By the end of these taps the drawer has been closed, which settling it shows.
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.END));
    }

    @Test
    public void drawerShowsLoginOrLogoutByLoginState() {
        assertEquals(View.VISIBLE, main.findViewById(R.id.nav_login_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.nav_mypage).getVisibility());
        ((GlobalApplication) main.getApplicationContext()).setLoginState(true);
        // Handing in the login result redraws the drawer: logout and mypage show, and mypage links
        // over https.
        main.onActivityResult(main.LOGIN_SUCCESS_CODE, LoginActivity.LOGIN_RESULT_CODE, null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.nav_logout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.nav_mypage).getVisibility());
        Intent mypage = tap(main, R.id.nav_mypage);
        assertEquals("https://portal.example/social/mypage.es?mid=a11502000000", mypage.getStringExtra("linkurl"));
    }

    @Test
    public void toolbarLeftButtonLogsInOnHomeAndGoesBackElsewhere() throws Exception {
        // On home the left button starts LoginActivity for a result with LOGIN_SUCCESS_CODE, the
        // code that other tests hand to onActivityResult.
        main.findViewById(R.id.xml_toolbar_left_btn).performClick();
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("LoginActivity", target(login.intent));
        assertEquals(main.LOGIN_SUCCESS_CODE, login.requestCode);

        // On other screens the same button finishes the screen instead.
        main.findViewById(R.id.xml_layout_service_information_mainpage).performClick();

        ServiceInformationActivity services = follow(main, ServiceInformationActivity.class);
        services.findViewById(R.id.xml_toolbar_left_btn).performClick();
        assertTrue(services.isFinishing());
    }

    @Test
    public void backClosesTheDrawerThenNeedsTwoPressesOnHome() throws Exception {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The drawer opens without animation; the first back only closes it and keeps home open.
        drawer.openDrawer(Gravity.END, false);
        main.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.END));
        assertFalse(main.isFinishing());

        // With the drawer shut, one back only shows a toast, and a second right after finishes
        // home.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("'뒤로' 버튼을 한번 더 누르시면 종료됩니다.", lastToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
