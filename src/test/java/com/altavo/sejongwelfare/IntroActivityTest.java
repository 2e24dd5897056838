/*
 * Covers the start screen from a fresh process: the two-second splash before home, the automatic
 * login from values an earlier run stored, by id and password or by a Kakao id, and what happens
 * when that login is refused or the portal can't be reached. It also covers the permission request
 * made before anything else. Stored values go into LocalMemory through store before the launch,
 * and tests wait for the requests and the splash before following to MainActivity.
 */
package com.altavo.sejongwelfare;

import static com.altavo.sejongwelfare.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.altavo.sejongwelfare.info.LoginInfo;
import com.altavo.sejongwelfare.util.GlobalApplication;
import com.altavo.utils.Library.LocalMemory;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portalstub.PortalServer;

/** The app's start (IntroActivity). */
@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Before
    public void setUp() throws Exception {
        // Each test begins as a new process, so nothing stored or logged in by another test
        // carries over.
        startProcess();
    }

    private static GlobalApplication app() {
        return (GlobalApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void startWithoutStoredLoginOpensHomeAfterTwoSeconds() throws Exception {
        grantStartPermissions();
        IntroActivity intro = launch(IntroActivity.class);
        // At 1900 ms nothing has started, and 100 ms later MainActivity has, which pins the splash
        // at two seconds.
        idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(intro).getNextStartedActivity());
        idleFor(Duration.ofMillis(100));
        MainActivity main = follow(intro, MainActivity.class);
        assertEquals("세종복지포털", ((TextView) main.findViewById(R.id.xml_txt_menuTitle)).getText().toString());
        assertFalse(app().getLoginState());
    }

    @Test
    public void storedIdAndPasswordLogInThroughAppLogin() throws Exception {
        grantStartPermissions();
        // An id and pwd stored as if by an earlier login make the start log in by itself through
        // appLogin.
        store("id", "tester", "pwd", "pass1234");
        IntroActivity intro = launch(IntroActivity.class);
        waitForRequests();
        PortalServer.Request request = lastRequest("/restApi/appLogin");
        assertTrue(request.secure);
        // The login goes over https, carries the stored id and marks the client as android.
        assertEquals("tester", request.params.get("m_id"));
        assertEquals("android", request.params.get("mos_type"));
        // The answer sets the login state, fills LoginInfo's name and category lists and saves the
        // name in LocalMemory; the splash still ends at home afterwards.
        assertTrue(app().getLoginState());
        assertEquals("홍길동", LoginInfo.memberName);
        assertEquals("홍길동", LocalMemory.getInstance().sync().call("name"));
        assertEquals(Arrays.asList("LIFE002"), LoginInfo.memberCategoryLIFECodeList);
        assertEquals(Arrays.asList("ITST003"), LoginInfo.memberCategoryITSCodeList);
        idleFor(Duration.ofSeconds(2));
        follow(intro, MainActivity.class);
    }

    @Test
    public void storedKakaoIdLogsInThroughSnsLogin() throws Exception {
        grantStartPermissions();
        // login.type kakao with an id and no pwd makes the start use appSnsLogin instead of
        // appLogin.
        store("id", "1001", "login.type", "kakao");
        launch(IntroActivity.class);
        waitForRequests();
        PortalServer.Request request = lastRequest("/restApi/appSnsLogin");
        assertTrue(request.secure);
        assertEquals("kakao", request.params.get("sns_type"));
        assertTrue(app().getLoginState());
        assertEquals("이나눔", LocalMemory.getInstance().sync().call("name"));
        assertEquals(Arrays.asList("FMLY002"), LoginInfo.memberCategoryFMLCodeList);
    }

    @Test
    public void storedLoginThatFailsShowsWhyAndOpensHomeLoggedOut() throws Exception {
        grantStartPermissions();
        store("id", "tester", "pwd", "wrong");
        IntroActivity intro = launch(IntroActivity.class);
        waitForRequests();
        // A refused login shows the portal's message, the splash still ends at home, and the app
        // stays logged out.
        assertEquals("회원정보가 일치하지 않습니다.", lastToast());
        idleFor(Duration.ofSeconds(2));
        follow(intro, MainActivity.class);
        assertFalse(app().getLoginState());

        // A second process with the right password but the portal stopped: the failed request
        // still lets the splash finish, logged out, and networkUp restores the portal for later
        // tests.
        startProcess();
        store("id", "tester", "pwd", "pass1234");
        networkDown();
        intro = launch(IntroActivity.class);
        waitForRequests();
        networkUp();
        idleFor(Duration.ofSeconds(2));
        follow(intro, MainActivity.class);
        assertFalse(app().getLoginState());
    }

    @Test
    public void missingPermissionsAreAskedForFirst() throws Exception {
        // Without grantStartPermissions the intro asks for both permissions, in this order, and
        // goes nowhere while it waits, even past the splash's 2 s.
        IntroActivity intro = launch(IntroActivity.class);
        String[] asked = shadowOf(intro).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE), Arrays.asList(asked));
        // Taking that intent off the queue leaves the assertNull below to check only the intro's
        // own navigation.
        shadowOf(intro).getNextStartedActivity(); // the system's permission dialog
        idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(intro).getNextStartedActivity());

        grantStartPermissions();
        // The answer comes back with request code 100 and both permissions granted, which resumes
        // the start; home follows after the usual 2 s.
        intro.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idleFor(Duration.ofSeconds(2));
        follow(intro, MainActivity.class);
    }
}
