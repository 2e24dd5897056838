/*
 * Decides, for each link a page tries to open, whether it is an app call, an allowed file download
 * or an ordinary page. It returns true in every case, so the WebView never loads a link on its
 * own. App calls are dispatched by host name to the callback; downloads run on a new thread
 * through WebUtils into the app's files/download folder. Ordinary links are either handled by the
 * callback or reloaded with its headers. The callback must be set before the first page loads,
 * because link handling, page ends and errors all call it.
 */
package com.altavo.utils.Library.WVM;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.altavo.utils.Library.WebUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The WebViewClient of WvMWebView and WvMOpenWindow. It reports page ends and load errors,
 * downloads links whose extension is allowed, and turns the page's app-call links
 * (wvm://action?...) into callbacks. Any other link goes to the callback's shouldOverrideUrlLoading,
 * and loads in place with the headers of addHeaders when that answers false.
 *
 * App-call links:
 *   wvm://openWindow?url=URL              openDirectOpenWindow(URL)
 *   wvm://closeWindow                     closeDirectOpenWindow()
 *   wvm://closeWindowReturnUrl?url=URL    closeDirectOpenWindowReturnUrl(URL)
 *   wvm://closeBrowser                    closeBrowser()
 *   wvm://reload                          reloadBrowser()
 *   wvm://fileUpload?type=IMAGE|VIDEO|FILE&returnUrl=URL&returnData=DATA
 *                                         openFileUpload(type, URL, DATA)
 */
public class WvMClient extends WebViewClient {

    private static final String DEBUG_LOG = "[WvMClient]";
    /**
     * The scheme comparison is exact, so a link must use this lowercase scheme to count as an app
     * call.
     */
    public static final String APP_CALL_SCHEME = "wvm";

    private final Context mContext;
    /**
     * Stays null until setWvMAllowDownloadFileExt is called, and while it is null no link is
     * downloaded.
     */
    private String[] allowDownloadFileExtList = null;
    private CallBackReturnWvMClient mCallBackReturnWvMClient = null;

    public enum UploadType {
        IMAGE, VIDEO, FILE
    }

    public interface CallBackReturnWvMClient {
        Map<String, String> addHeaders(Map<String, String> headerMap);
        void openDirectOpenWindow(String openWindowUrl);
        void closeDirectOpenWindow();
        void closeDirectOpenWindowReturnUrl(String returnOpenWindowUrl);
        void closeBrowser();
        void reloadBrowser();
        void onPageFinished();
        boolean shouldOverrideUrlLoading(WebView view, String url, Uri uri);
        void openFileUpload(UploadType mUploadType, String returnUrl, String returnData);
        void pageErrorConnectFail();
    }

    public WvMClient(Context context) {
        this.mContext = context;
    }

    /**
     * @param fileExt extensions without the dot, e.g. "pdf", "hwp"; null allows none
     */
    public WvMClient setWvMAllowDownloadFileExt(String... fileExt) {
        this.allowDownloadFileExtList = fileExt;
        return this;
    }

    public WvMClient setOnCallBackReturnWvMClient(CallBackReturnWvMClient callBackReturnWvMClient) {
        this.mCallBackReturnWvMClient = callBackReturnWvMClient;
        return this;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        if (APP_CALL_SCHEME.equals(uri.getScheme())) {
            callApp(uri);
        } else if (isAllowDownload(uri)) {
            download(url, uri.getLastPathSegment());
        } else if (!mCallBackReturnWvMClient.shouldOverrideUrlLoading(view, url, uri)) {
            view.loadUrl(url, mCallBackReturnWvMClient.addHeaders(new HashMap<String, String>()));
        }
        // Returning true in every branch keeps the WebView from also loading the link after a
        // download or an app call.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.d(DEBUG_LOG, "onPageFinished : " + url);
        super.onPageFinished(view, url);
        // super runs first, then the callback is told that the page has finished.
        mCallBackReturnWvMClient.onPageFinished();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Log.d(DEBUG_LOG, "onReceivedError : [" + errorCode + "] " + description + " " + failingUrl);
        // Every load error, whatever its code, goes to the same pageErrorConnectFail callback.
        mCallBackReturnWvMClient.pageErrorConnectFail();
    }

    private void callApp(Uri uri) {
        String action = uri.getHost();
        Log.d(DEBUG_LOG, "app call : " + uri);
        if ("openWindow".equals(action)) {
            mCallBackReturnWvMClient.openDirectOpenWindow(uri.getQueryParameter("url"));
        } else if ("closeWindow".equals(action)) {
            mCallBackReturnWvMClient.closeDirectOpenWindow();
        } else if ("closeWindowReturnUrl".equals(action)) {
            mCallBackReturnWvMClient.closeDirectOpenWindowReturnUrl(uri.getQueryParameter("url"));
        } else if ("closeBrowser".equals(action)) {
            mCallBackReturnWvMClient.closeBrowser();
        } else if ("reload".equals(action)) {
            mCallBackReturnWvMClient.reloadBrowser();
        } else if ("fileUpload".equals(action)) {
            // valueOf matches names exactly, so type must be IMAGE, VIDEO or FILE in upper case.
            // Any other value, or a missing one, throws.
            mCallBackReturnWvMClient.openFileUpload(UploadType.valueOf(uri.getQueryParameter("type")),
                    uri.getQueryParameter("returnUrl"), uri.getQueryParameter("returnData"));
        } else {
            // Unknown actions are only logged and the link goes nowhere.
            Log.d(DEBUG_LOG, "unknown app call : " + action);
        }
    }

    private boolean isAllowDownload(Uri uri) {
        String path = uri.getPath();
        // With no extension list or no path, nothing downloads.
        if (allowDownloadFileExtList == null || path == null) {
            return false;
        }
        for (String ext : allowDownloadFileExtList) {
            // Both sides are lower-cased and a dot is prepended, so pdf matches report.PDF but not
            // reportpdf, and null entries are skipped. The query string is not part of the path,
            // so a.pdf?x=1 still matches.
            if (ext != null && path.toLowerCase().endsWith("." + ext.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Saves the file under the app's files/download folder, off the main thread.
     */
    private void download(final String url, final String fileName) {
        // The folder path is built on the calling thread. The file name is the link's last path
        // segment.
        final String savePath = new File(mContext.getFilesDir(), "download").getPath();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    WebUtils.requestProcessForDownload("다운로드", url, null, null, WebUtils.REQUEST_TYPE.GET, WebUtils.REQUEST_COOKIE.ENABLE,
                            null, null, mContext, WebUtils.DOWNLOAD_TYPE.LOCAL_DATA, fileName, savePath);
                } catch (Throwable thrown) {
                    // A failure is only logged; the page receives no notice.
                    Log.d(DEBUG_LOG, "download failed : " + thrown);
                }
            }
        }).start();
    }
}
