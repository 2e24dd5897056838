/*
 * A WebView subclass that applies a fixed set of web settings, installs a WvMClient and a
 * WvMChromeClient, and relays their events to the host's CallBackReturnWvM. Secondary pages,
 * whether opened directly by URL or as script-created popups, are shown in a WvMOpenWindow dialog.
 * Only one such window is kept at a time, and each one gets the menu-bar and upload options stored
 * on this view. loadUrlWvM sends the configured parameters and headers either as a GET, through
 * loadUrl with a query string, or as a POST, fetched in the background and rendered with
 * loadDataWithBaseURL. The fluent setters only store state that later loads and windows read. The
 * host must forward onActivityResult and onRequestPermissionsResult here so that file-chooser and
 * permission results reach the right client.
 */
package com.altavo.utils.Library.WVM;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class WvMWebView extends WebView {

    /**
     * Log tag shared by every log call in this class, including those made from the anonymous
     * callbacks.
     */
    private static final String DEBUG_LOG = "[WvMWebView]";

    /**
     * Host listener that receives the relayed client events; set it through setOnCallBackReturnWvM
     * before loading, because the relays call it directly.
     */
    private CallBackReturnWvM mCallBackReturnWvM = null;
    private Context mContext = null;
    /**
     * Self reference so the anonymous client callbacks and the POST task can reach this view
     * without qualifying this.
     */
    private WvMWebView mWvMWebView = null;
    private WvMClient mWvMClient = null;
    private WvMChromeClient mWvMChromeClient = null;
    /**
     * The one open-window dialog currently on screen, or null; each new window dismisses the
     * previous one first, and the dismiss callbacks reset this to null.
     */
    private WvMOpenWindow mWvMOpenWindow = null;
    /**
     * The extra WvMWebView created for a direct open-window URL; while it is non-null,
     * onActivityResult is routed to it instead of this view's clients.
     */
    private WvMWebView mWvMWebViewClone = null;


    /**
     * Parallel arrays of request parameters; index i of parametersValue pairs with index i of
     * parametersKey, so the value array must be at least as long as the key array.
     */
    private String[] parametersKey = null;
    private String[] parametersValue = null;
    /**
     * Parallel arrays of request headers, used by both the GET and POST branches of loadUrlWvM;
     * putHeadersValue needs at least as many entries as putHeadersKey.
     */
    private String[] putHeadersKey = null;
    private String[] putHeadersValue = null;


    /**
     * Chooses the branch in loadUrlWvM; the default is GET.
     */
    private WebViewUtils_protocol mWebViewUtils_protocol = WebViewUtils_protocol.GET;

    public enum WebViewUtils_protocol {
        POST, GET;
    }

    /**
     * Gates the WvMClient addHeaders callback; while false, the header map passes through
     * unchanged.
     */
    private boolean IS_USE_PUBLIC_ADD_HEADERS = false;

    /**
     * Created lazily on the first startLoading and reused by later loads.
     */
    private ProgressBarDialog mOnLoadingDialog = null;
    private boolean IS_USE_PROCESS_LOADING_ANIMATION_BAR = true;

    private boolean IS_CHANGE_USER_AGENT = false;

    private String strUserAgent = "";

    /**
     * Each open-window customization is a flag plus a value; the setter stores both, and the value
     * is applied only when its flag is true at the moment a WvMOpenWindow is built.
     */
    private boolean isOpenWindowCustomBackgroundHide = false;
    private boolean isOpenWindowCustomBackgroundColor = false;
    private int openWindowMenubarBackgroundColor = 0;

    private boolean isOpenWindowCustomBackgroundResource = false;
    private int openWindowMenubarBackgroundResource = 0;

    private boolean isOpenWindowCustomBtnCloseLabel = false;
    private String openWindowMenubarBtnCloseLabel = "";

    private boolean isOpenWindowCustomBtnCloseLabelColor = false;
    private int openWindowMenubarBtnCloseLabelColor = 0;

    private boolean isOpenWindowCustomTxtTitleLabel = false;
    private String openWindowMenubarTxtTitleLabel = "";

    private boolean isOpenWindowCustomTxtTitleLabelColor = false;
    private int openWindowMenubarTxtTitleLabelColor = 0;

    private boolean isEnableMutilpeSelected = false;
    private boolean isDisableCropImage = false;

    private boolean isEnableShowConsoleLog = false;
    /**
     * File extensions passed to WvMClient and to each open window; null until
     * setWvMAllowDownloadFileExt is called.
     */
    private String[] useAllowDownloadFileExtList = null;

    /**
     * All three constructors end in init, so any WvMWebView, including the clone built for direct
     * open windows, needs a valid WvMConfig.
     */
    public WvMWebView(Context context) {
        super(context);
        init(context);
    }

    public WvMWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WvMWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Returns this so it can be chained with the other setters.
     */
    public WvMWebView setOnCallBackReturnWvM(CallBackReturnWvM mCallBackReturnWvM) {
        this.mCallBackReturnWvM = mCallBackReturnWvM;
        return this;
    }

    /**
     * Validates the library configuration, applies the web settings, and wires both clients with
     * relays to mCallBackReturnWvM.
     */
    private void init(Context context) {

        // Construction fails with a RuntimeException when WvMConfig yields no instance or reports
        // a rejection, so the view is never usable without it.
        WvMConfig.create(context);
        if (WvMConfig.getIntance() == null || WvMConfig.getIntance().isReject()) {
            Log.e(DEBUG_LOG, WvMConfig.ERROR_MESSAGE);
            throw new RuntimeException(WvMConfig.ERROR_MESSAGE);
        }

        this.mContext = context;
        this.mWvMWebView = this;

        this.getSettings().setJavaScriptEnabled(true);
        this.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.getSettings().setSupportMultipleWindows(true);
        this.getSettings().setAppCacheEnabled(true);

        this.getSettings().setSaveFormData(true);
        this.getSettings().setSavePassword(true);

        this.getSettings().setSupportZoom(true);
        this.getSettings().setBuiltInZoomControls(true);
        this.getSettings().setDisplayZoomControls(false);
        this.getSettings().setUseWideViewPort(true);
        this.getSettings().setLoadWithOverviewMode(false);
        this.getSettings().setAllowContentAccess(true);
        this.getSettings().setAllowFileAccess(true);
        this.setVerticalScrollBarEnabled(false);
        this.setVerticalFadingEdgeEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
        this.setHorizontalFadingEdgeEnabled(false);


        // Autoplay without a user gesture is requested only on API 17 and above, excluding API 19
        // exactly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
                this.getSettings().setMediaPlaybackRequiresUserGesture(false);
            }
        }

        this.getSettings().setDomStorageEnabled(true);

        // API 19 and above render on a hardware layer, while API 11 to 18 fall back to a software
        // layer; older versions keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.setLayerType(LAYER_TYPE_HARDWARE, null);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            this.setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        // The default cache mode is set explicitly only above API 18, and text zoom is pinned to
        // 100 percent only above API 15, so the system font size does not rescale pages.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            this.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }


        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            this.getSettings().setTextZoom(100);
        }


        // The client is built here, so its download extension list can only come from the field's
        // value at this point; setWvMAllowDownloadFileExt forwards later lists to it directly.
        this.setWebViewClient(mWvMClient = new WvMClient(mContext));
        mWvMClient.setWvMAllowDownloadFileExt(this.useAllowDownloadFileExtList);
        mWvMClient.setOnCallBackReturnWvMClient(new WvMClient.CallBackReturnWvMClient() {
            @Override
            public Map<String, String> addHeaders(Map<String, String> headerMap) {
                if (IS_USE_PUBLIC_ADD_HEADERS) {
                    if (putHeadersKey != null) {
                        for (int i = 0; i < putHeadersKey.length; i++) {
                            headerMap.put(putHeadersKey[i], putHeadersValue[i]);
                        }
                    }
                }
                return headerMap;
            }

            @Override
            public void openDirectOpenWindow(String openWindowUrl) {
                Log.d(DEBUG_LOG, "[openDirectOpenWindow]");
                if (mWvMOpenWindow != null) {
                    mWvMOpenWindow.dismiss();
                    mWvMOpenWindow = null;
                }
                if(mWvMWebViewClone!=null){
                    mWvMWebViewClone = null;
                }
                // The clone is a new instance with default fields, so its loadUrlWvM uses GET with
                // no parameters or headers from this view; its listener ignores every event and
                // returns false where a boolean is required.
                mWvMWebViewClone = new WvMWebView(mContext);
                mWvMWebViewClone.setOnCallBackReturnWvM(new CallBackReturnWvM() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url, Uri catchUrl) {
                        return false;
                    }

                    @Override
                    public void onPageFinished() {

                    }

                    @Override
                    public void startLoading() {

                    }

                    @Override
                    public void stopLoading() {

                    }

                    @Override
                    public void closeBrowser() {

                    }

                    @Override
                    public void openFileUpload(WvMClient.UploadType mUploadType, String returnUrl, String returnData) {

                    }

                    @Override
                    public void pageErrorConnectFail() {

                    }

                    @Override
                    public boolean onCreateWindowOverride(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                        return false;
                    }

                    @Override
                    public void onCloseWindow() {

                    }
                });
                mWvMWebViewClone.loadUrlWvM(openWindowUrl);
                // When the dialog goes away, both references are cleared so onActivityResult stops
                // routing to the clone, and the host is told through onCloseWindow.
                mWvMOpenWindow = (new WvMOpenWindow(mContext, mWvMWebViewClone)).setOnCallBackReturnWvMOpenWindow(new WvMOpenWindow.CallBackReturnWvMOpenWindow() {
                    @Override
                    public void dismiss() {
                        Log.d(DEBUG_LOG, "[openDirectOpenWindow] call ... dismiss ");
                        mWvMOpenWindow = null;
                        mWvMWebViewClone = null;
                        mCallBackReturnWvM.onCloseWindow();
                    }

                });
                // Copies this view's stored options onto the new window; options changed after
                // show() affect only windows created later.
                mWvMOpenWindow.setAllowDownloadFileExt(WvMWebView.this.useAllowDownloadFileExtList);
                if (isOpenWindowCustomTxtTitleLabel) {
                    mWvMOpenWindow.setChangeTxtTitleLabel(openWindowMenubarTxtTitleLabel);
                }
                if (isOpenWindowCustomBtnCloseLabel) {
                    mWvMOpenWindow.setChangeBtnCloseLabel(openWindowMenubarBtnCloseLabel);
                }
                if (isOpenWindowCustomTxtTitleLabelColor) {
                    mWvMOpenWindow.setChangeTxtTitleLabelColor(openWindowMenubarTxtTitleLabelColor);
                }
                if (isOpenWindowCustomBtnCloseLabelColor) {
                    mWvMOpenWindow.setChangeBtnCloseLabelColor(openWindowMenubarBtnCloseLabelColor);
                }
                if (isOpenWindowCustomBackgroundColor) {
                    mWvMOpenWindow.setChangeMenuBarBackgroundColor(openWindowMenubarBackgroundColor);
                }
                if (isOpenWindowCustomBackgroundResource) {
                    mWvMOpenWindow.setChangeMenuBarBackgroundResource(openWindowMenubarBackgroundResource);
                }
                if (isOpenWindowCustomBackgroundHide) {
                    mWvMOpenWindow.setDisableMenuBar();
                }
                if(isEnableMutilpeSelected){
                    mWvMOpenWindow.setEnableMutilpeSelected();
                }
                if(isDisableCropImage){
                    mWvMOpenWindow.setDisableCropImage();
                }

                if(isEnableShowConsoleLog){
                    mWvMOpenWindow.setEnableShowConsoleLog();
                }

                mWvMOpenWindow.show();
            }

            @Override
            public void closeDirectOpenWindow() {
                if (mWvMOpenWindow != null) {
                    mWvMOpenWindow.dismiss();
                    mWvMOpenWindow = null;
                }
            }

            @Override
            public void closeDirectOpenWindowReturnUrl(String returnOpenWindowUrl) {
                mWvMWebView.loadUrl(returnOpenWindowUrl);
            }

            @Override
            public void closeBrowser() {
                // A null or throwing host listener is caught and only logged, so the relay never
                // crashes the client; the same pattern is used for onPageFinished,
                // pageErrorConnectFail, startLoading and stopLoading.
                try {
                    mCallBackReturnWvM.closeBrowser();
                } catch (Exception e) {
                    Log.d(DEBUG_LOG, "[openPopupWindow] error closeBrowser()");
                }
            }

            @Override
            public void reloadBrowser() {
                mWvMWebView.reload();
            }

            @Override
            public void onPageFinished() {
                try {
                    mCallBackReturnWvM.onPageFinished();
                } catch (Exception e) {
                    Log.d(DEBUG_LOG, "[openPopupWindow] error onPageFinished()");
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url, Uri uri) {
                return mCallBackReturnWvM.shouldOverrideUrlLoading(view, url, uri);
            }

            @Override
            public void openFileUpload(WvMClient.UploadType mUploadType, String returnUrl, String returnData) {
                mCallBackReturnWvM.openFileUpload(mUploadType, returnUrl, returnData);
            }

            @Override
            public void pageErrorConnectFail() {
                try {
                    mCallBackReturnWvM.pageErrorConnectFail();
                } catch (Exception e) {
                    Log.d(DEBUG_LOG, "[openPopupWindow] error pageErrorConnectFail()");
                }
            }
        });

        // setWebChromeClient is overridden below and also stores the client, so mWvMChromeClient
        // is assigned twice here with the same object.
        this.setWebChromeClient(mWvMChromeClient = new WvMChromeClient(mContext));
        // These flags are read once at construction; the matching setters also forward to
        // mWvMChromeClient when it already exists.
        if(isEnableMutilpeSelected){
            mWvMChromeClient.setEnableMultipleSelected();
        }
        if(isDisableCropImage){
            mWvMChromeClient.setDisableCropImage();
        }
        if(isEnableShowConsoleLog){
            mWvMChromeClient.setEnableShowConsoleLog();
        }
        mWvMChromeClient.setOnCallBackReturnWvMChromeClient(new WvMChromeClient.CallBackReturnWvMChromeClient() {
            @Override
            public void startLoading() {

                if (IS_USE_PROCESS_LOADING_ANIMATION_BAR) {
                    if (mOnLoadingDialog == null) {
                        mOnLoadingDialog = new ProgressBarDialog(mContext);
                        mOnLoadingDialog.setOnCallBackReturnData(new ProgressBarDialog.CallBackReturnData() {
                            @Override
                            public void toTouchEvent(MotionEvent event) {
                                mWvMWebView.onTouchEvent(event);
                            }
                        });
                    }
                    mOnLoadingDialog.show();
                }

                try {
                    mCallBackReturnWvM.startLoading();
                } catch (Exception e) {
                    Log.d(DEBUG_LOG, "[openPopupWindow] error startLoading()");
                }
            }

            @Override
            public void stopLoading() {
                if (IS_USE_PROCESS_LOADING_ANIMATION_BAR && mOnLoadingDialog != null) {
                    mOnLoadingDialog.dismiss();
                }
                try {
                    mCallBackReturnWvM.stopLoading();
                } catch (Exception e) {
                    Log.d(DEBUG_LOG, "[openPopupWindow] error stopLoading()");
                }
            }

            @Override
            public void openPopupWindow(WebView openPopupWindow) {
                Log.d(DEBUG_LOG, "[openPopupWindow]");
                if (mWvMOpenWindow != null) {
                    Log.d(DEBUG_LOG, "[openPopupWindow] ... not null openwindow");
                    mWvMOpenWindow.dismiss();
                    mWvMOpenWindow = null;
                }
                mWvMOpenWindow = (new WvMOpenWindow(mContext, openPopupWindow)).setOnCallBackReturnWvMOpenWindow(new WvMOpenWindow.CallBackReturnWvMOpenWindow() {
                    @Override
                    public void dismiss() {
                        Log.d(DEBUG_LOG, "[openPopupWindow] call ... dismiss ");
                        mWvMOpenWindow = null;
                        mCallBackReturnWvM.onCloseWindow();
                    }
                });
                mWvMOpenWindow.setAllowDownloadFileExt(WvMWebView.this.useAllowDownloadFileExtList);
                if (isOpenWindowCustomTxtTitleLabel) {
                    mWvMOpenWindow.setChangeTxtTitleLabel(openWindowMenubarTxtTitleLabel);
                }
                if (isOpenWindowCustomBtnCloseLabel) {
                    mWvMOpenWindow.setChangeBtnCloseLabel(openWindowMenubarBtnCloseLabel);
                }
                if (isOpenWindowCustomTxtTitleLabelColor) {
                    mWvMOpenWindow.setChangeTxtTitleLabelColor(openWindowMenubarTxtTitleLabelColor);
                }
                if (isOpenWindowCustomBtnCloseLabelColor) {
                    mWvMOpenWindow.setChangeBtnCloseLabelColor(openWindowMenubarBtnCloseLabelColor);
                }
                if (isOpenWindowCustomBackgroundColor) {
                    mWvMOpenWindow.setChangeMenuBarBackgroundColor(openWindowMenubarBackgroundColor);
                }
                if (isOpenWindowCustomBackgroundResource) {
                    mWvMOpenWindow.setChangeMenuBarBackgroundResource(openWindowMenubarBackgroundResource);
                }
                if (isOpenWindowCustomBackgroundHide) {
                    mWvMOpenWindow.setDisableMenuBar();
                }
                if(isEnableMutilpeSelected){
                    mWvMOpenWindow.setEnableMutilpeSelected();
                }
                if(isDisableCropImage){
                    mWvMOpenWindow.setDisableCropImage();
                }
                if(isEnableShowConsoleLog){
                    mWvMOpenWindow.setEnableShowConsoleLog();
                }
                mWvMOpenWindow.show();

            }

            @Override
            public void closePopupWindow(WebView closePopupWindow) {

                // The URL is read only for logging, inside a try so that a null view cannot stop
                // the dialog from being closed.
                try {
                    Log.d(DEBUG_LOG, "[closePopupWindow] : " + closePopupWindow.getUrl());
                } catch (Exception e) {
                }

                if (mWvMOpenWindow != null) {
                    mWvMOpenWindow.dismiss();
                    mWvMOpenWindow = null;
                }
            }

            @Override
            public boolean onCreateWindowOverride(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                return mCallBackReturnWvM.onCreateWindowOverride(view, isDialog, isUserGesture, resultMsg);
            }
        });

    }

    /**
     * Routes a file-chooser result in a fixed order: to the direct-window clone if one exists,
     * else to a showing open window, else to this view's chrome client.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(DEBUG_LOG, "WvMWebView.onActivityResult ... ");
        if (mWvMWebViewClone != null) {
            mWvMWebViewClone.onActivityResult(requestCode, resultCode, data);
        }else {
            if (mWvMWebView != null && mWvMChromeClient != null) {
                if (mWvMOpenWindow != null && mWvMOpenWindow.isShowing()) {
                    mWvMOpenWindow.onActivityResult(requestCode, resultCode, data);
                } else {
                    if (mWvMChromeClient != null) {
                        mWvMChromeClient.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        }
    }

    /**
     * Hides the menu bar of windows created after this call.
     */
    public WvMWebView setWvMOpenWindowDisableMenuBarBackground() {
        this.isOpenWindowCustomBackgroundHide = true;
        return this;
    }

    public WvMWebView setWvMOpenWindowChangeMenuBarBackgroundColor(int menubarBackgroundColor) {
        this.openWindowMenubarBackgroundColor = menubarBackgroundColor;
        this.isOpenWindowCustomBackgroundColor = true;
        return this;
    }

    public WvMWebView setWvMOpenWindowChangeMenuBarBackgroundResource(int menubarBackgroundResource) {
        this.openWindowMenubarBackgroundResource = menubarBackgroundResource;
        this.isOpenWindowCustomBackgroundResource = true;
        return this;
    }

    public WvMWebView setWvMOpenWindowChangeBtnCloseLabel(String btnCloseLabel) {
        this.openWindowMenubarBtnCloseLabel = btnCloseLabel;
        this.isOpenWindowCustomBtnCloseLabel = true;
        return this;
    }

    public WvMWebView setWvMOpenWindowChangeBtnCloseLabelColor(int btnCloseLabelColor) {
        this.openWindowMenubarBtnCloseLabelColor = btnCloseLabelColor;
        this.isOpenWindowCustomBtnCloseLabelColor = true;
        return this;
    }

    public WvMWebView setWvMOpenWindowChangeTxtTitleLabel(String txtTitleLabel) {
        this.openWindowMenubarTxtTitleLabel = txtTitleLabel;
        this.isOpenWindowCustomTxtTitleLabel = true;
        return this;
    }

    public WvMWebView setWvMOpenWindowChangeTxtTitleLabelColor(int txtTitleLabelColor) {
        this.openWindowMenubarTxtTitleLabelColor = txtTitleLabelColor;
        this.isOpenWindowCustomTxtTitleLabelColor = true;
        return this;
    }

    /**
     * Stores the list for future open windows and forwards it at once to the existing WvMClient;
     * passing no arguments stores an empty array.
     */
    public WvMWebView setWvMAllowDownloadFileExt(String...ext){
        this.useAllowDownloadFileExtList = ext;
        if(mWvMClient!=null){
            mWvMClient.setWvMAllowDownloadFileExt(ext);
        }
        return this;
    }

    /**
     * Like the two setters below, sets the flag for future open windows and applies it immediately
     * to the existing chrome client.
     */
    public WvMWebView setWvMEnableShowConsoleLog() {
        this.isEnableShowConsoleLog = true;
        if(mWvMChromeClient!=null){
            mWvMChromeClient.setEnableShowConsoleLog();
        }
        return this;
    }
    public WvMWebView setWvMDisableCropImage(){
        this.isDisableCropImage = true;
        if(mWvMChromeClient!=null){
            mWvMChromeClient.setDisableCropImage();
        }
        return this;
    }
    public WvMWebView setWvMEnableMultipleSelected(){
        this.isEnableMutilpeSelected = true;
        if(mWvMChromeClient!=null){
            mWvMChromeClient.setEnableMultipleSelected();
        }
        return this;
    }
    /**
     * Only affects later startLoading calls; a dialog already on screen is still dismissed by
     * stopLoading.
     */
    public WvMWebView setWvMDisableProgressCircleBar() {
        this.IS_USE_PROCESS_LOADING_ANIMATION_BAR = false;
        return this;
    }

    public WvMWebView setWvMEnableProgressCircleBar() {
        this.IS_USE_PROCESS_LOADING_ANIMATION_BAR = true;
        return this;
    }

    /**
     * Appends each string with a leading space to the current agent, so an agent "X" with
     * arguments "A" and "B" becomes "X A B"; because it reads the current setting, a second call
     * appends again. strUserAgent keeps only the appended part.
     */
    public WvMWebView setWvMAddUserAgent(String... userAgentAddString) {
        String userAgent = this.getSettings().getUserAgentString();
        String addUserAgent = "";
        for (String s : userAgentAddString) {
            addUserAgent += " " + s;
        }
        strUserAgent = addUserAgent;
        this.getSettings().setUserAgentString(userAgent+addUserAgent);
        return this;
    }

    /**
     * Replaces the whole user agent string rather than appending to it.
     */
    public WvMWebView setWvMChangeUserAgent(String userAgent) {
        IS_CHANGE_USER_AGENT = true;
        strUserAgent = userAgent;
        this.getSettings().setUserAgentString(userAgent);
        return this;
    }

    /**
     * The arrays are stored by reference and read on each loadUrlWvM.
     */
    public WvMWebView setWvMAddHeader(String[] key, String[] value) {
        putHeadersKey = key;
        putHeadersValue = value;
        return this;
    }

    public WvMWebView setWvMProtocol(WebViewUtils_protocol requestType) {
        mWebViewUtils_protocol = requestType;
        return this;
    }

    /**
     * Parameters are sent as the query string for GET or as a form body for POST.
     */
    public WvMWebView setWvMAddParameter(String[] key, String[] value) {
        parametersKey = key;
        parametersValue = value;
        return this;
    }

    /**
     * Lets pages loaded from file URLs access other file and universal origins; applied only on
     * API 16 and above.
     */
    public WvMWebView setWvMEnableAccessControlAllowOrigin() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.getSettings().setAllowUniversalAccessFromFileURLs(true);
            this.getSettings().setAllowFileAccessFromFileURLs(true);
        }
        return this;
    }

    /**
     * Loads url with the stored parameters and headers using the selected protocol; url must not
     * be null.
     */
    public void loadUrlWvM(String url) {
        String querystring = "";
        // Builds an ampersand-prefixed query string, skipping pairs whose key or value is null;
        // POST values use URLEncoder, GET values use Uri.encode, so a value "x y" becomes "x+y" or
        // "x%20y" respectively.
        if (parametersKey != null) {
            for (int i = 0; i < parametersKey.length; i++) {
                if (parametersKey[i] != null && parametersValue[i] != null) {
                    if (mWebViewUtils_protocol == WebViewUtils_protocol.POST) {
                        try {
                            querystring += "&" + parametersKey[i] + "=" + URLEncoder.encode(parametersValue[i], "UTF-8");
                        } catch (Exception e) {
                            querystring += "&" + parametersKey[i] + "=" + parametersValue[i];
                        }

                    } else if (mWebViewUtils_protocol == WebViewUtils_protocol.GET) {
                        querystring += "&" + parametersKey[i] + "=" + Uri.encode(parametersValue[i]);
                    }
                }
            }
        }


        // Collects the headers as text only for the debug log below.
        String headerstring = "";


        // A "?" is appended when missing, so with url "page" and GET parameters a=1, b=x y the
        // loaded address is "page?&a=1&b=x%20y".
        if (!url.contains("?")) {
            url += "?";
        }

        if (mWebViewUtils_protocol == WebViewUtils_protocol.POST) {


            // The POST branch requests this url, without the query string, and uses it as the base
            // URL so relative links in the returned HTML resolve against it.
            final String baseUrl = url;

            try {

                // Fetch the page with a POST request in the background, then render the returned HTML
                // on the main thread; a failed request is reported as pageErrorConnectFail
                new AsyncTask<String, String, String>() {

                    @Override
                    protected String doInBackground(String... strings) {
                        String htmlString = "";
                        HttpClient httpclient = new DefaultHttpClient();
                        try {

                            String urlstring = strings[0];


                            HttpPost httpPost = new HttpPost(urlstring);


                            int i = 0;
                            if (putHeadersKey != null) {
                                for (i = 0; i < putHeadersKey.length; i++) {
                                    httpPost.addHeader(putHeadersKey[i], putHeadersValue[i]);
                                }
                            }

                            ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
                            if (parametersKey != null) {
                                for (i = 0; i < parametersKey.length; i++) {
                                    postParameters.add(new BasicNameValuePair(parametersKey[i], parametersValue[i]));
                                }
                            }

                            httpPost.setEntity(new UrlEncodedFormEntity(postParameters, "UTF-8"));



                            HttpResponse response = httpclient.execute(httpPost);
                            BasicResponseHandler responseHandler = new BasicResponseHandler();
                            // BasicResponseHandler throws for status codes of 300 and above, so
                            // error responses take the catch path and yield null.
                            htmlString = responseHandler.handleResponse(response);





                        } catch (Exception e) {
                            e.printStackTrace();
                            // Null marks failure for onPostExecute; the connection manager is shut
                            // down in finally either way.
                            htmlString = null;
                        } finally {
                            httpclient.getConnectionManager().shutdown();
                        }
                        return htmlString;
                    }

                    @Override
                    protected void onPostExecute(String htmlString) {
                        if (htmlString == null) {
                            try {
                                mCallBackReturnWvM.pageErrorConnectFail();
                            } catch (Exception e) {
                                Log.d(DEBUG_LOG, "[loadUrlWvM] error pageErrorConnectFail()");
                            }
                            return;
                        }
                        mWvMWebView.loadDataWithBaseURL(baseUrl, htmlString, "text/html", "utf-8", null);
                    }

                }.execute(url);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (mWebViewUtils_protocol == WebViewUtils_protocol.GET) {
            // The GET branch sends the headers through loadUrl's extra-headers map and the
            // parameters in the URL.
            Map<String, String> extraHeaders = new HashMap<String, String>();

            if (putHeadersKey != null) {
                for (int i = 0; i < putHeadersKey.length; i++) {
                    extraHeaders.put(putHeadersKey[i], putHeadersValue[i]);
                    headerstring += "&" + putHeadersKey[i] + "=" + putHeadersValue[i];
                }
            }

            mWvMWebView.loadUrl(url + querystring, extraHeaders);
        }

        // Logs the full URL, the base URL, the parameter string, the header string and the
        // protocol; for POST the logged parameter string was not appended to the request URL.
        Log.d(DEBUG_LOG, "WvMWebView --------------------------------------");
        Log.d(DEBUG_LOG, "[ Full URL ] " + url + querystring);
        Log.d(DEBUG_LOG, "[ 호출 URL ] " + url);
        Log.d(DEBUG_LOG, "[ 파라미터 값 ] " + querystring);
        Log.d(DEBUG_LOG, "[ 헤더 값 ] " + headerstring);
        Log.d(DEBUG_LOG, "[ 요청 타입 ] " + mWebViewUtils_protocol);
        Log.d(DEBUG_LOG, "---------------------------------------------------------");


    }

    /**
     * Asks the chrome client to leave the custom view when it reports one through
     * isHideCustomView, and returns whether it did so; it returns false when there is no chrome
     * client.
     */
    public boolean isCloseVideoFullScreen() {
        if (mWvMChromeClient != null && mWvMChromeClient.isHideCustomView()) {
            mWvMChromeClient.onHideCustomView();
            return true;
        }
        return false;
    }

    /**
     * Keeps mWvMChromeClient in step with the installed client; any client that is not a
     * WvMChromeClient throws ClassCastException before the superclass is called.
     */
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        mWvMChromeClient = (WvMChromeClient) client;
        super.setWebChromeClient(client);
    }

    /**
     * Forwards permission results to the chrome client; they are not routed to open windows or the
     * clone.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mWvMChromeClient != null) {
            mWvMChromeClient.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Bridge object whose annotated method can be called from page JavaScript once it is
     * registered with addJavascriptInterface.
     */
    public class JavascriptInterface {

        @android.webkit.JavascriptInterface
        public void notifyVideoEnd()
        {
            Log.d("___", "GOT IT");
            // Bridge methods are invoked on a WebView background thread, so the custom-view hide
            // is posted to the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mWvMChromeClient != null) {
                        mWvMChromeClient.onHideCustomView();
                    }
                }
            });
        }
    }

    /**
     * Host-side listener for the events this view relays; every method is called on this view's
     * client callbacks, and onCloseWindow fires when an open-window dialog is dismissed.
     */
    public interface CallBackReturnWvM {
        boolean shouldOverrideUrlLoading(WebView view, String url, Uri uri);

        void openFileUpload(WvMClient.UploadType mUploadType, String returnUrl, String returnData);

        void pageErrorConnectFail();

        void startLoading();

        void stopLoading();

        boolean onCreateWindowOverride(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg);

        void closeBrowser();

        void onPageFinished();

        void onCloseWindow();
    }
}
