package com.altavo.utils.Library;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

/**
 * Keeps the cookies that WebUtils sends and stores, in the shared android.webkit.CookieManager,
 * under one domain. create(context, domain) makes the instance or points it at the domain given.
 */
public class WebUtilsCookieSet {

    private static WebUtilsCookieSet instance = null;

    private CookieManager cookieManager = null;
    private String cookieSyncDomain = "";

    /**
     * Create instance, or point the existing one at the domain given, with cookie sync on.
     */
    public static void create(Context context, String domain) {
        if (instance == null) {
            instance = new WebUtilsCookieSet();
        }
        instance.cookieSyncDomain = domain;
        CookieSyncManager.createInstance(context);
        instance.cookieManager = CookieManager.getInstance();
        instance.cookieManager.setAcceptCookie(true);
    }

    /**
     * @return instance (create 전이면 null)
     */
    public static WebUtilsCookieSet getInstance() {
        return instance;
    }

    public CookieManager getCookieManager() {
        return cookieManager;
    }

    public String getCookieSyncDomain() {
        return cookieSyncDomain;
    }

    public void onResume() {
        CookieSyncManager.getInstance().startSync();
    }

    public void onPause() {
        CookieSyncManager.getInstance().stopSync();
    }

    /**
     * Removes every cookie (logout).
     */
    public void clearCookieData() {
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
        CookieSyncManager.getInstance().sync();
    }
}
