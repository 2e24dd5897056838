package com.altavo.utils.Library;

import android.content.Context;

/**
 * The library's configuration. Every entry point of the library checks it: it must have been
 * created with a context before WebUtils, LayoutOptions, AppLinker or ImageResizeCalculator run.
 */
public class LibConfig {

    public static final String ERROR_MESSAGE = "[LibConfig] LibConfig.create(context) 를 먼저 호출해야 합니다.";

    private static LibConfig instance = null;

    private Context context;

    private LibConfig(Context context) {
        this.context = context;
    }

    /**
     * Create instance. A second create() keeps the first instance.
     */
    public static void create(Context context) {
        if (instance == null) {
            instance = new LibConfig(context);
        }
    }

    /**
     * @return instance (create 전이면 null)
     */
    public static LibConfig getIntance() {
        return instance;
    }

    /**
     * True when the instance has no context to work with.
     */
    public boolean isReject() {
        return context == null;
    }
}
