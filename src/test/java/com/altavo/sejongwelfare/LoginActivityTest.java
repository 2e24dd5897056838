/*
 * Opens the login screen from home, in a fresh process each time, and checks both ways in: id and
 * password through appLogin, and a Kakao account through appSnsLogin. Refusal, empty fields, a
 * missing Kakao account and logout are checked too. The Kakao account comes from the
 * Session.ACCOUNT_PROPERTY system property, which startProcess clears. Checks read what a login
 * leaves behind: the portal's recorded requests, LocalMemory's keys, LoginInfo's static fields,
 * the app's login state and the result code sent to the caller.
 */
package com.altavo.sejongwelfare;

import static com.altavo.sejongwelfare.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;

import com.altavo.sejongwelfare.info.LoginInfo;
import com.altavo.sejongwelfare.util.GlobalApplication;
import com.altavo.utils.Library.LocalMemory;
import com.kakao.auth.Session;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** Login by id and by Kakao, and logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Home screen opened in setUp; login is started from its toolbar, so results go back to it.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        startProcess();
        main = openHome();
    }

    private LoginActivity openLogin() {
        // On home the toolbar's left button opens LoginActivity.
        main.findViewById(R.id.xml_toolbar_left_btn).performClick();
        return follow(main, LoginActivity.class);
    }

    /**
     * Fills both fields and presses login; it doesn't wait, so callers wait for the request
     * themselves.
     */
    private static void type(LoginActivity login, String id, String pwd) {
        ((EditText) login.findViewById(R.id.xml_edit_login_id)).setText(id);
        ((EditText) login.findViewById(R.id.xml_edit_login_pwd)).setText(pwd);
        login.findViewById(R.id.xml_btn_login).performClick();
    }


    private boolean loggedIn() {
        return ((GlobalApplication) main.getApplicationContext()).getLoginState();
    }

    @Test
    public void idLoginStoresTheMemberAndAnswersTheCaller() throws Exception {
        LoginActivity login = openLogin();
        type(login, "tester", "pass1234");
        waitForRequests();
        // The password goes to appLogin over https.
        assertEquals("pass1234", lastRequest("/restApi/appLogin").params.get("passwd"));
        assertTrue(lastRequest("/restApi/appLogin").secure);
        assertEquals("로그인 성공", lastToast());
        // On success the screen finishes with LOGIN_RESULT_CODE, and LocalMemory holds id, pwd and
        // name with an empty login.type, unlike a Kakao login's kakao.
        assertTrue(login.isFinishing());
        assertEquals(LoginActivity.LOGIN_RESULT_CODE, shadowOf(login).getResultCode());
        LocalMemory memory = LocalMemory.getInstance().sync();
        assertEquals(Arrays.asList("tester", "pass1234", "홍길동", ""),
                Arrays.asList(memory.call("id"), memory.call("pwd"), memory.call("name"), memory.call("login.type")));
        assertEquals("tester", LoginInfo.memberId);
        assertEquals(Arrays.asList("FMLY001"), LoginInfo.memberCategoryFMLCodeList);

        // The result is handed to home by hand, which swaps the drawer's login area for logout.
        main.onActivityResult(main.LOGIN_SUCCESS_CODE, LoginActivity.LOGIN_RESULT_CODE, null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.nav_logout).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.nav_login_layout).getVisibility());
    }

    @Test
    public void nextStartLogsInAgainFromWhatLoginStored() throws Exception {
        // What a login saves is what the next start logs in with: after a new process, the intro
        // inside openHome sends appLogin with the same id.
        type(openLogin(), "sejong", "sejong5678");
        waitForRequests();
        startProcess();
        openHome();
        assertEquals("sejong", lastRequest("/restApi/appLogin").params.get("m_id"));
        assertTrue(loggedIn());
    }

    @Test
    public void refusedLoginShowsThePortalsMessageAndStays() throws Exception {
        LoginActivity login = openLogin();
        // A refused login shows the portal's message and leaves the screen open and the app logged
        // out.
        type(login, "tester", "nope");
        waitForRequests();
        assertEquals("회원정보가 일치하지 않습니다.", lastToast());
        assertFalse(login.isFinishing());
        assertFalse(loggedIn());
    }

    @Test
    public void emptyFieldShowsAToastAndSendsNothing() throws Exception {
        LoginActivity login = openLogin();
        // An empty password is caught before any request: the /restApi count taken first must not
        // change, even after a 100 ms sleep that gives a request on another thread time to arrive.
        long before = apiRequests();
        type(login, "tester", "");
        idle();
        assertEquals("아이디와 비밀번호를 입력해주세요.", lastToast());
        Thread.sleep(100);
        assertEquals(before, apiRequests());
    }

    @Test
    public void kakaoLoginSendsTheKakaoUserToSnsLogin() throws Exception {
        // The Kakao account is set before login opens; without it the Kakao button fails, as the
        // next test shows.
        System.setProperty(Session.ACCOUNT_PROPERTY, "1001");
        LoginActivity login = openLogin();
        login.findViewById(R.id.xml_btn_kakao_login).performClick();
        waitForRequests();
        assertEquals("1001", lastRequest("/restApi/appSnsLogin").params.get("sns_id"));
        assertEquals("kakao", lastRequest("/restApi/appSnsLogin").params.get("sns_type"));
        assertEquals(LoginActivity.LOGIN_RESULT_CODE, shadowOf(login).getResultCode());
        // A Kakao login stores login.type kakao and an empty pwd, which the next start reads to
        // choose appSnsLogin.
        assertEquals("kakao", LocalMemory.getInstance().sync().call("login.type"));
        assertEquals("", LocalMemory.getInstance().sync().call("pwd"));
        assertTrue(loggedIn());
    }

    @Test
    public void kakaoLoginWithoutAnAccountFails() throws Exception {
        // With ACCOUNT_PROPERTY cleared by startProcess, the Kakao button only shows a toast and
        // sends nothing.
        LoginActivity login = openLogin();
        long before = apiRequests();
        login.findViewById(R.id.xml_btn_kakao_login).performClick();
        idle();
        assertEquals("카카오 로그인에 실패했습니다.", lastToast());
        assertEquals(before, apiRequests());
        assertFalse(loggedIn());
    }

    @Test
    public void logoutAfterConfirmClearsLoginAndCookies() throws Exception {
        type(openLogin(), "tester", "pass1234");
        waitForRequests();
        // A portal cookie is set so that logout can be seen to clear it.
        CookieManager.getInstance().setCookie("http://portal.example", "JSESSIONID=abc");
        main.onActivityResult(main.LOGIN_SUCCESS_CODE, LoginActivity.LOGIN_RESULT_CODE, null);

        // Logout asks first; only the confirm dialog's positive button clears the stored id, the
        // member name, the cookie and the login state.
        main.findViewById(R.id.nav_logout).performClick();
        idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(loggedIn());
        assertEquals("", LocalMemory.getInstance().sync().call("id"));
        assertEquals("", LoginInfo.memberName);
        assertNull(CookieManager.getInstance().getCookie("http://portal.example"));
        assertEquals("로그아웃 되었습니다.", lastToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.nav_login_layout).getVisibility());
    }
}
