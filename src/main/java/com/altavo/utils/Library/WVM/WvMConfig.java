package com.altavo.utils.Library.WVM;

import android.content.Context;

/**
 * The web view module's configuration. WvMWebView and WvMOpenWindow create it and check it
 * before they set anything up.
 */
public class WvMConfig {

    public static final String ERROR_MESSAGE = "[WvMConfig] WvMConfig.create(context) 를 먼저 호출해야 합니다.";

    private static WvMConfig instance = null;

    private Context context;

    private WvMConfig(Context context) {
        this.context = context;
    }

    /**
     * Create instance. A second create() keeps the first instance.
     */
    public static void create(Context context) {
        if (instance == null) {
            instance = new WvMConfig(context);
        }
    }

    /**
     * @return instance (create 전이면 null)
     */
    public static WvMConfig getIntance() {
        return instance;
    }

    /**
     * True when the instance has no context to work with.
     */
    public boolean isReject() {
        return context == null;
    }
}
