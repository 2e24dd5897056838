/*
 * Runs WebUtilsVer2, a builder-style request object, under Robolectric with a recorder that logs
 * each stage in calls. The expected order is init, ready (which may swap the parameters),
 * readyComplete (which may cancel), then the loading-alert hook. After that comes complete or
 * error, delivered on the main looper after the request ran off it. waitForRequests waits for
 * requests in flight, and apiRequests counts what the server received. The last test covers the
 * isRunning report when a request starts while another runs, unless forced.
 */
package com.altavo.utils.Library;

import static com.altavo.sejongwelfare.AppHost.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The request builder every screen uses. */
@RunWith(RobolectricTestRunner.class)
public class WebUtilsVer2Test {

    private Activity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        startProcess();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Records each callback; ready answers the given parameters, readyComplete the given flag. */
    private WebUtilsVer2.CallBackReturnResult recorder(final WebUtilsVer2.ExchangeParameter exchange, final boolean go) {
        return new WebUtilsVer2.CallBackReturnResult() {
            @Override public ProgressDialog catchLoadingAlertCustomOption(ProgressDialog progressDialog) {
                // Returns null; the first test still finds the loading ProgressDialog showing.
                calls.add("alert"); return null;
            }
            @Override public void isRunning() { calls.add("isRunning"); }
            @Override public void init(String[] keys) { calls.add("init"); }
            @Override public WebUtilsVer2.ExchangeParameter ready(String[] keys, WebUtilsVer2.ExchangeParameter parameter) {
                calls.add("ready " + Arrays.toString(parameter.getKeys())); return exchange;
            }
            @Override public boolean readyComplete() { calls.add("readyComplete"); return go; }
            @Override public void complete(String[] keys, String result) {
                // Results must be delivered on the main looper.
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                calls.add("complete " + Arrays.toString(keys) + " " + result);
            }
            @Override public void error(int code, String msg) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                calls.add("error " + code);
            }
        };
    }

    /**
     * Builds a POST with a loading alert and its text, and a single push_yn parameter.
     */
    private WebUtilsVer2 push(String value) {
        return new WebUtilsVer2(activity).enableProtocalPOST().enableLoadingAlert().setLoadingAlertComment("잠시만 기다려주세요...")
                .addParameters(new String[]{"push_yn"}, new String[]{value}).setReqeustUrlStr("http://api.example/restApi/push");
    }

    @Test
    public void requestRunsOffTheMainThreadAndCompletesOnIt() throws Exception {
        push("Y").addUserAgent("sjwelfare android").setOnCallBackReturnResult(recorder(null, true)).request();
        // request() shows the alert at once, before any reply.
        ProgressDialog alert = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        waitForRequests();
        assertFalse(alert.isShowing());
        assertEquals("init", calls.get(0));
        assertEquals("ready [push_yn]", calls.get(1));
        // readyComplete comes before the alert hook.
        assertEquals(Arrays.asList("readyComplete", "alert"), calls.subList(2, 4));
        // complete receives the keys and the raw reply body.
        assertTrue(calls.get(4).startsWith("complete [push_yn] {\"result\":1"));
        assertEquals("sjwelfare android", lastRequest("/restApi/push").headers.get("user-agent"));
    }

    @Test
    public void statusOtherThan200AndFailuresReachError() throws Exception {
        new WebUtilsVer2(activity).setReqeustUrlStr("http://portal.example/restApi/nothing").setOnCallBackReturnResult(recorder(null, true)).request();
        waitForRequests();
        // A 404 reaches error with the HTTP code.
        assertEquals("error 404", calls.get(calls.size() - 1));
        new WebUtilsVer2(activity).setReqeustUrlStr("not a url").setOnCallBackReturnResult(recorder(null, true)).request();
        waitForRequests();
        // An address that cannot be used fails with code -1.
        assertEquals("error -1", calls.get(calls.size() - 1));
    }

    @Test
    public void readyMayReplaceTheParametersAndReadyCompleteMayStop() throws Exception {
        // The parameter returned by ready replaces the one set on the builder, so N is sent
        // instead of Y.
        push("Y").setOnCallBackReturnResult(recorder(new WebUtilsVer2.ExchangeParameter(new String[]{"push_yn"}, new String[]{"N"}), true)).request();
        waitForRequests();
        assertEquals("N", lastRequest("/restApi/push").params.get("push_yn"));

        // The server count stays the same when readyComplete answers false, and readyComplete is
        // the last callback logged.
        long sent = apiRequests();
        push("Y").setOnCallBackReturnResult(recorder(null, false)).request();
        waitForRequests();
        assertEquals(sent, apiRequests());
        assertEquals("readyComplete", calls.get(calls.size() - 1));
    }

    @Test
    public void aRequestWhileAnotherRunsStopsUnlessForced() throws Exception {
        push("Y").setOnCallBackReturnResult(recorder(null, true)).request();
        calls.clear();
        // While the first request is still in flight, the second only reports isRunning.
        push("N").setOnCallBackReturnResult(recorder(null, true)).request();
        assertEquals(Arrays.asList("isRunning"), calls);
        // A forced request runs anyway after reporting isRunning.
        push("N").enableForceExcuteIsRunning().setOnCallBackReturnResult(recorder(null, true)).request();
        waitForRequests();
        assertEquals("isRunning", calls.get(1));
        // Both the first request and the forced one complete.
        assertEquals(2, calls.stream().filter(call -> call.startsWith("complete")).count());
    }
}
