/*
 * Exercises WebUtils' static request methods against the local portal server, whose recorded
 * requests lastRequest returns. Each call returns an Object[] read by RESULT_TYPE positions (code,
 * contents, JSON kind, message), and tests check that array as well as what the server saw. The
 * cases are form POST and GET, non-200 replies, login cookies through WebUtilsCookieSet, JSON
 * bodies, and a download followed by a multipart upload of the same file. setUp restarts and
 * creates LibConfig because requests throw without it, as the last test shows.
 */
package com.altavo.utils.Library;

import static com.altavo.sejongwelfare.AppHost.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.webkit.CookieManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portalstub.PortalServer;

/** WebUtils against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        startProcess();
        LibConfig.create(context);
    }

    /**
     * RESULT_TYPE.GET() gives each value's index in the result array; the CODE slot holds an
     * Integer.
     */
    private static int code(Object[] result) {
        return (Integer) result[WebUtils.RESULT_TYPE.CODE.GET()];
    }

    private static String body(Object[] result) {
        return (String) result[WebUtils.RESULT_TYPE.CONTENTS.GET()];
    }

    @Test
    public void formPostAndGetReachThePortal() throws Exception {
        // A parameter whose value is null is left out of the request entirely, as checked below.
        Object[] post = WebUtils.requestProcess("push", "http://api.example/restApi/push", new String[]{"push_yn", "skipped"}, new String[]{"N", null},
                WebUtils.REQUEST_TYPE.POST, WebUtils.REQUEST_COOKIE.DISABLE, new String[]{"User-Agent"}, new String[]{"sjwelfare"});
        assertEquals(200, code(post));
        assertEquals(1, new JSONObject(body(post)).getInt("result"));
        // The JSON slot names the kind of JSON found in the body; for the HTML reply to the GET it
        // stays null.
        assertEquals(WebUtils.RETURN_JSON_TYPE.JSONObject, post[WebUtils.RESULT_TYPE.JSON.GET()]);
        PortalServer.Request request = lastRequest("/restApi/push");
        assertEquals("POST", request.method);
        assertFalse(request.params.containsKey("skipped"));
        // The header is looked up in lower case, the way the server records header names.
        assertEquals("sjwelfare", request.headers.get("user-agent"));

        Object[] get = WebUtils.requestProcess("page", "http://portal.example/menu.es", new String[]{"mid"}, new String[]{"a 1"},
                WebUtils.REQUEST_TYPE.GET, WebUtils.REQUEST_COOKIE.DISABLE, null, null);
        assertEquals(200, code(get));
        assertTrue(body(get).contains("portal.example/menu.es"));
        // The space in the value arrives decoded.
        assertEquals("a 1", lastRequest("/menu.es").params.get("mid"));
        assertNull(get[WebUtils.RESULT_TYPE.JSON.GET()]);
    }

    @Test
    public void statusOtherThan200ComesBackWithoutABody() {
        Object[] result = WebUtils.requestProcess("missing", "http://portal.example/restApi/nothing", null, null,
                WebUtils.REQUEST_TYPE.POST, WebUtils.REQUEST_COOKIE.DISABLE, null, null);
        // A 404 keeps its code, comes back with an empty body, and gets a message that starts with
        // the code.
        assertEquals(404, code(result));
        assertEquals("", body(result));
        assertTrue(((String) result[WebUtils.RESULT_TYPE.MESSAGE.GET()]).startsWith("코드값 : 404\n"));
    }

    @Test
    public void loginStoresTheRepliesCookiesAndLaterRequestsSendThem() throws Exception {
        // The cookie set must exist with the portal domain before login, so the reply's cookies
        // are stored for that domain.
        WebUtilsCookieSet.create(context, "http://portal.example");
        Object[] login = WebUtils.requestProcessLogin("login", "http://portal.example/restApi/appLogin", new String[]{"m_id", "passwd"},
                new String[]{"tester", "pass1234"}, WebUtils.REQUEST_TYPE.POST, WebUtils.REQUEST_COOKIE.ENABLE, null, null);
        assertEquals(200, code(login));
        String cookie = CookieManager.getInstance().getCookie("http://portal.example");
        // The JSESSIONID from the login reply is now in CookieManager.
        assertTrue(cookie.startsWith("JSESSIONID="));

        WebUtils.requestProcess("push", "http://portal.example/restApi/push", new String[]{"push_yn"}, new String[]{"Y"},
                WebUtils.REQUEST_TYPE.POST, WebUtils.REQUEST_COOKIE.ENABLE, null, null);
        // ENABLE sends exactly the stored cookie string as the Cookie header.
        assertEquals(cookie, lastRequest("/restApi/push").headers.get("cookie"));
        WebUtils.requestProcess("push", "http://portal.example/restApi/push", new String[]{"push_yn"}, new String[]{"Y"},
                WebUtils.REQUEST_TYPE.POST, WebUtils.REQUEST_COOKIE.DISABLE, null, null);
        // DISABLE sends no Cookie header.
        assertNull(lastRequest("/restApi/push").headers.get("cookie"));
    }

    @Test
    public void jsonPostSendsOnlyJsonValues() throws Exception {
        // Two values parse as JSON; "abc" does not.
        Object[] result = WebUtils.requestProcessContentTypeJson("json", "http://portal.example/api/member.es", new String[]{"member", "list", "plain"},
                new String[]{"{\"id\":1,\"name\":\"세종\"}", "[1,2]", "abc"}, WebUtils.REQUEST_TYPE.POST, WebUtils.REQUEST_COOKIE.DISABLE, null, null);
        assertEquals(200, code(result));
        PortalServer.Request request = lastRequest("/api/member.es");
        assertTrue(request.headers.get("content-type").contains("json"));
        // The body holds the object and array as real JSON, and the plain value is dropped. Both
        // sides go through JSONObject, so key order and spacing do not matter.
        assertEquals(new JSONObject("{\"member\":{\"id\":1,\"name\":\"세종\"},\"list\":[1,2]}").toString(), new JSONObject(request.body).toString());
    }

    @Test
    public void downloadWritesTheFileAndUploadSendsIt() throws Exception {
        File folder = new File(context.getFilesDir(), "download");
        // LOCAL_DATA writes the reply under the given file name in the given folder.
        Object[] download = WebUtils.requestProcessForDownload("download", "http://portal.example/files/guide.pdf", null, null,
                WebUtils.REQUEST_TYPE.GET, WebUtils.REQUEST_COOKIE.DISABLE, null, null, context, WebUtils.DOWNLOAD_TYPE.LOCAL_DATA, "guide.pdf", folder.getPath());
        assertEquals(200, code(download));
        File saved = new File(folder, "guide.pdf");
        assertEquals("file /files/guide.pdf", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

        // The arrays run in parallel: text field names and values, then file field names, file
        // names and local paths.
        Object[] upload = WebUtils.requestProcessForUploadFile("upload", "http://portal.example/board/upload.es", new String[]{"제목"}, new String[]{"안내"},
                new String[]{"첨부"}, new String[]{"안내문.pdf"}, new String[]{saved.getPath()}, WebUtils.REQUEST_COOKIE.DISABLE, null, null);
        assertEquals(200, code(upload));
        String body = lastRequest("/board/upload.es").body;
        // A text part has its name, then a blank line, then its value.
        assertTrue(body.contains("name=\"제목\"\r\n\r\n안내"));
        // The file part has no space after the semicolon before filename.
        assertTrue(body.contains("name=\"첨부\";filename=\"안내문.pdf\""));
        assertTrue(body.contains("file /files/guide.pdf"));
    }

    @Test
    public void aDownloadThatCannotBeSavedFails() {
        // This folder is never created.
        File missing = new File(context.getFilesDir(), "no/such/folder");
        try {
            WebUtils.requestProcessForDownload("download", "http://portal.example/files/guide.pdf", null, null, WebUtils.REQUEST_TYPE.GET,
                    WebUtils.REQUEST_COOKIE.DISABLE, null, null, context, WebUtils.DOWNLOAD_TYPE.LOCAL_DATA, "guide.pdf", missing.getPath());
            // A save into a missing folder must throw rather than return a result, and it must
            // leave no file behind.
            fail("a download that was not saved came back as done");
        } catch (Exception e) {
            assertFalse(new File(missing, "guide.pdf").exists());
        }
    }

    @Test
    public void requestsNeedTheLibraryConfiguration() throws Exception {
        // A second restart drops the LibConfig created in setUp.
        startProcess();
        try {
            WebUtils.requestProcess("x", "http://portal.example/", null, null, WebUtils.REQUEST_TYPE.GET, WebUtils.REQUEST_COOKIE.DISABLE, null, null);
            fail();
        } catch (RuntimeException e) {
            assertEquals(LibConfig.ERROR_MESSAGE, e.getMessage());
        }
    }
}
