/*
 * Shows one web page in an embedded web view under the title bar of BaseActivity, taking the
 * address, title and a back-button flag from intent extras. onCreate handles the first intent, and
 * onNewIntent handles later intents delivered to this same instance. A later intent reloads only
 * when its address differs from afterLoadUrl. Such a reload raises IS_NEW_LOADING_CLEAR_VIEW, and
 * the page-finished callback then wipes the web history, so back navigation cannot return to the
 * previous address's pages. Back presses walk the web history first and finish the activity only
 * when none is left.
 */
package com.altavo.sejongwelfare;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.altavo.utils.Library.WVM.WvMClient;
import com.altavo.utils.Library.WVM.WvMWebView;
import com.altavo.utils.Library.WebUtilsCookieSet;

public class WebActivity extends BaseActivity  {
    private WvMWebView xmlWvMWebView = null;
    /**
     * Address of the last page requested; onNewIntent compares against it so the page already
     * shown is not loaded again.
     */
    private String afterLoadUrl = "";
    /**
     * Raised before a reload from onNewIntent and lowered in onPageFinished after the history is
     * wiped, so only the first page finish after that load clears history.
     */
    private boolean IS_NEW_LOADING_CLEAR_VIEW = false;
    private LinearLayout xml_web_history_back_btn = null;
    /**
     * Holds the historyback extra; only the exact value "Y" shows the header back button.
     */
    private String history_back = "N";

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        history_back = "N";

        String linkurl = null;
        String title_txt = null;

        try {
            linkurl = intent.getStringExtra("linkurl");
            title_txt = intent.getStringExtra("title");
        } catch (Exception e) {
            linkurl = null;
        }

        // A null or empty address falls back to the fixed default page, so the comparison below
        // never sees null.
        if (linkurl == null || linkurl.length() == 0) {
            linkurl = "http://dev.example:8380/";
        }
        if (title_txt == null || title_txt.length() == 0) {
            title_txt = getString(R.string.app_name);
        }

        // With the same address as the current page nothing reloads and the title is left as it
        // was; only the back-button visibility below is recomputed.
        if (!linkurl.equals(afterLoadUrl)) {
            IS_NEW_LOADING_CLEAR_VIEW = true;

            xml_txt_menuTitle.setText(title_txt);
            xmlWvMWebView.setWvMAddUserAgent("sjwelfare android").loadUrlWvM(linkurl);

            afterLoadUrl = linkurl;
        }

        try {
            if(intent.getStringExtra("historyback") != null){
                history_back = intent.getStringExtra("historyback");
            } else {
                history_back = "N";
            }
        } catch (Exception e) {
            history_back = "N";
            e.printStackTrace();
        }
        // Each intent decides again whether the button shows.
        if(history_back.equals("Y")){
            //history 백버튼
            xml_web_history_back_btn.setVisibility(View.VISIBLE);
        } else {
            xml_web_history_back_btn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_web, frameLayout);

        xml_web_history_back_btn = (LinearLayout) findViewById(R.id.xml_web_history_back_btn);

        xmlWvMWebView = (WvMWebView) findViewById(R.id.xml_web_browser);
        // Only onPageFinished does any work; every other callback returns false or has an empty
        // body.
        xmlWvMWebView.setWvMOpenWindowChangeBtnCloseLabel("닫기").setOnCallBackReturnWvM(new WvMWebView.CallBackReturnWvM() {
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url, Uri catchUrl) {return false;}
            @Override public void openFileUpload(WvMClient.UploadType mUploadType, String returnUrl, String returnData){}
            @Override public void startLoading() {}
            @Override public void stopLoading() {}
            @Override
            public void onPageFinished() {
                if (IS_NEW_LOADING_CLEAR_VIEW) {
                    xmlWvMWebView.clearHistory();
                    IS_NEW_LOADING_CLEAR_VIEW = false;
                }
            }
            @Override public void closeBrowser() {}
            @Override public void pageErrorConnectFail() {}
            @Override public boolean onCreateWindowOverride(WebView webView, boolean isDialog, boolean isUserGesture, Message message) {return false;}
            @Override public void onCloseWindow() {}
        });

        history_back = "N";

        String linkurl = null;
        String title_txt = null;

        try {
            linkurl = getIntent().getStringExtra("linkurl");
            title_txt = getIntent().getStringExtra("title");
        } catch (Exception e) {
            linkurl = null;
        }

        if (linkurl == null || linkurl.length() == 0) {
            linkurl = "http://dev.example:8380/";
        }

        if (title_txt == null || title_txt.length() == 0) {
            title_txt = getString(R.string.app_name);
        }

        // Recorded before loading so a later intent with the same address counts as already shown.
        // The clear-history flag is not raised here, so the first load keeps its history.
        afterLoadUrl = linkurl;

        xml_txt_menuTitle.setText(title_txt);
        xmlWvMWebView.setWvMAddUserAgent("sjwelfare android").loadUrlWvM(linkurl);

        // The header button closes the whole activity, unlike the system back key, which first
        // steps back through web pages.
        xml_web_history_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        try {
            if(getIntent().getStringExtra("historyback") != null){
                history_back = getIntent().getStringExtra("historyback");
            } else {
                history_back = "N";
            }
        } catch (Exception e) {
            history_back = "N";
            e.printStackTrace();
        }
        // Unlike onNewIntent, only the visible case is set here; otherwise the button keeps the
        // visibility from the layout.
        if(history_back.equals("Y")){
            //history 백버튼
            xml_web_history_back_btn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cookie helper is a singleton that may not exist yet, so each lifecycle event is
        // forwarded only when an instance is present.
        if (WebUtilsCookieSet.getInstance() != null) {WebUtilsCookieSet.getInstance().onResume();}
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (WebUtilsCookieSet.getInstance() != null) {WebUtilsCookieSet.getInstance().onPause();}
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (xmlWvMWebView != null) {
            // Every result is handed to the web view unchanged.
            xmlWvMWebView.onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    public void onBackPressed() {
        // Once a new address from onNewIntent has finished loading, its history is cleared, so
        // stepping back stays within pages reached from that address.
        if (xmlWvMWebView.canGoBack()) {
            xmlWvMWebView.goBack();
        } else {
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (xmlWvMWebView != null) {
            xmlWvMWebView.loadUrl("");
        }
    }
}
