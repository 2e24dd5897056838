/*
 * Collects one HTTP request's settings through chained setters. request() then runs the callback's
 * init, ready and readyComplete steps on the calling thread, shows an optional loading dialog and
 * hands the call to WebUtils.requestProcess on a shared cached thread pool. The result is posted
 * back to the main looper, where the dialog is dismissed and complete or error is called. A static
 * counter shared by all instances tracks requests in flight, and a new request is skipped while it
 * is above zero unless forced. A callback must be set before request(), since every step calls it.
 */
package com.altavo.utils.Library;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builder for one WebUtils.requestProcess call: set it up, then request(). The request runs off
 * the main thread with the loading alert showing, and its answer comes back on the main thread:
 * status 200 to complete(keys, body), anything else or an exception to error(code, message).
 */
public class WebUtilsVer2 {

    private static final String logTag = "[WebUtilsVer2]";

    /**
     * Static, so all builders share one pool whose threads are created on demand and reused;
     * requests do not queue behind each other.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Incremented just before a task is submitted and decremented on the main thread when its
     * result arrives, so it spans the whole network call for every instance.
     */
    private static final AtomicInteger runningCount = new AtomicInteger(0);

    private final Context context;
    /**
     * Bound to the main looper, so complete and error run on the UI thread wherever request() was
     * called from.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private boolean isForceExcuteIsRunning = false;
    private boolean isLoadingAlert = false;
    private boolean isPrintLog = false;
    private boolean isPrintLogDetail = false;
    private WebUtils.REQUEST_COOKIE requestCookie = WebUtils.REQUEST_COOKIE.DISABLE;
    private WebUtils.REQUEST_TYPE requestType = WebUtils.REQUEST_TYPE.GET;
    private String[] parameterKeys = new String[0];
    private String[] parameterValues = new String[0];
    private String userAgent = "";
    private String loadingAlertComment = "";
    private String requestCommentStr = "";
    private String requestUrlStr = "";
    private CallBackReturnResult mCallBackReturnResult = null;

    /** 요청 진행 단계별 결과 (onCallBackReturnResult 형태) */
    public interface CallBackReturnResult {
        ProgressDialog catchLoadingAlertCustomOption(ProgressDialog progressDialog);
        void isRunning();
        void init(String[] requestCallCustomData);
        ExchangeParameter ready(String[] requestCallCustomData, ExchangeParameter parameter);
        boolean readyComplete();
        void complete(String[] requestCallCustomData, String result);
        void error(int code, String msg);
    }

    /** The request's parameter keys and values; ready() may return new ones. */
    public static class ExchangeParameter {
        private final String[] keys;
        private final String[] values;

        public ExchangeParameter(String[] keys, String[] values) {
            this.keys = keys;
            this.values = values;
        }

        public String[] getKeys() {
            return keys;
        }

        public String[] getValues() {
            return values;
        }
    }

    public WebUtilsVer2(Context context) {
        // Ensures the library configuration exists before any WebUtils call; a later create keeps
        // the first context.
        LibConfig.create(context);
        this.context = context;
    }

    /** Runs even while another request is running. */
    public WebUtilsVer2 enableForceExcuteIsRunning() {
        this.isForceExcuteIsRunning = true;
        return this;
    }

    public WebUtilsVer2 enableLoadingAlert() {
        this.isLoadingAlert = true;
        return this;
    }

    public WebUtilsVer2 enablePrintLog() {
        this.isPrintLog = true;
        return this;
    }

    public WebUtilsVer2 enablePrintLogDetail() {
        this.isPrintLogDetail = true;
        return this;
    }

    /** Sends the stored cookies (WebUtilsCookieSet). */
    public WebUtilsVer2 enableProtocalCookie() {
        this.requestCookie = WebUtils.REQUEST_COOKIE.ENABLE;
        return this;
    }

    public WebUtilsVer2 enableProtocalPOST() {
        this.requestType = WebUtils.REQUEST_TYPE.POST;
        return this;
    }

    public WebUtilsVer2 addParameters(String[] keys, String[] values) {
        this.parameterKeys = keys;
        this.parameterValues = values;
        return this;
    }

    /** Sent as the User-Agent header when not empty. */
    public WebUtilsVer2 addUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public WebUtilsVer2 setLoadingAlertComment(String comment) {
        this.loadingAlertComment = comment;
        return this;
    }

    public WebUtilsVer2 setReqeustCommentStr(String comment) {
        this.requestCommentStr = comment;
        return this;
    }

    public WebUtilsVer2 setReqeustUrlStr(String url) {
        this.requestUrlStr = url;
        return this;
    }

    public WebUtilsVer2 setOnCallBackReturnResult(CallBackReturnResult callBackReturnResult) {
        this.mCallBackReturnResult = callBackReturnResult;
        return this;
    }

    /**
     * init, ready, readyComplete (false stops), then the request itself off the main thread.
     */
    public void request() {
        // isRunning is reported whenever another request is in flight, even when the force flag
        // then lets this one proceed.
        if (runningCount.get() > 0) {
            mCallBackReturnResult.isRunning();
            if (!isForceExcuteIsRunning) {
                return;
            }
        }

        // ready receives the current keys and values. Returning null keeps them, while returning
        // an ExchangeParameter replaces both arrays.
        mCallBackReturnResult.init(parameterKeys);
        ExchangeParameter exchangeParameter = mCallBackReturnResult.ready(parameterKeys, new ExchangeParameter(parameterKeys, parameterValues));
        if (exchangeParameter != null) {
            parameterKeys = exchangeParameter.getKeys();
            parameterValues = exchangeParameter.getValues();
        }
        // Stopping here happens before the counter rises and before any dialog is shown, so
        // nothing needs undoing.
        if (!mCallBackReturnResult.readyComplete()) {
            return;
        }

        // The dialog is only built for an Activity context; otherwise loadingAlert stays null and
        // nothing is dismissed later.
        final ProgressDialog loadingAlert = isLoadingAlert && context instanceof Activity ? showLoadingAlert() : null;
        // Final copies are taken so the background task keeps these arrays even if the fields are
        // reassigned afterwards.
        final String[] keys = parameterKeys;
        final String[] values = parameterValues;
        // With an empty user agent both header arrays are null, so no extra header is sent.
        final String[] headerKeys = userAgent.isEmpty() ? null : new String[]{"User-Agent"};
        final String[] headerValues = userAgent.isEmpty() ? null : new String[]{userAgent};
        if (isPrintLog) {
            Log.d(logTag, "[ " + requestCommentStr + " ] " + requestType + " " + requestUrlStr);
        }
        if (isPrintLogDetail) {
            Log.d(logTag, "[ 파라미터 ] " + Arrays.toString(keys) + " = " + Arrays.toString(values));
        }

        runningCount.incrementAndGet();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int code;
                String body;
                try {
                    Object[] result = WebUtils.requestProcess(requestCommentStr, requestUrlStr, keys, values, requestType, requestCookie, headerKeys, headerValues);
                    // The result array is read by the RESULT_TYPE indexes. On 200 the body is the
                    // contents, otherwise the message; for example, a 404 passes its message to
                    // error.
                    code = (Integer) result[WebUtils.RESULT_TYPE.CODE.GET()];
                    body = (String) result[code == HttpURLConnection.HTTP_OK ? WebUtils.RESULT_TYPE.CONTENTS.GET() : WebUtils.RESULT_TYPE.MESSAGE.GET()];
                } catch (Throwable thrown) {
                    // Any throwable becomes code -1 with its text as the body, so the caller still
                    // gets error on the main thread.
                    code = -1;
                    body = String.valueOf(thrown);
                }
                final int resultCode = code;
                final String resultBody = body;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The counter drops before the callbacks run, so a request started inside
                        // complete or error is not blocked by this one.
                        runningCount.decrementAndGet();
                        // isShowing skips a dialog that was already dismissed elsewhere.
                        if (loadingAlert != null && loadingAlert.isShowing()) {
                            loadingAlert.dismiss();
                        }
                        if (isPrintLog) {
                            Log.d(logTag, "[ " + requestCommentStr + " ] " + resultCode);
                        }
                        if (resultCode == HttpURLConnection.HTTP_OK) {
                            // complete receives the keys that were actually sent, after ready may
                            // have replaced them.
                            mCallBackReturnResult.complete(keys, resultBody);
                        } else {
                            mCallBackReturnResult.error(resultCode, resultBody);
                        }
                    }
                });
            }
        });
    }

    private ProgressDialog showLoadingAlert() {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(loadingAlertComment);
        progressDialog.setCancelable(false);
        // A non-null return replaces the prepared dialog entirely. The message and non-cancelable
        // setting above then hold only if the callback carried them over.
        ProgressDialog customDialog = mCallBackReturnResult.catchLoadingAlertCustomOption(progressDialog);
        if (customDialog != null) {
            progressDialog = customDialog;
        }
        progressDialog.show();
        return progressDialog;
    }
}
