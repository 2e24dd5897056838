package com.altavo.utils.Library;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persistent key/value store of the app (SharedPreferences), so values survive a restart.
 * Use: LocalMemory.create(context) once, then LocalMemory.getInstance().sync().save / call.
 */
public class LocalMemory {

    private static final String PREFERENCES_NAME = "LocalMemory";

    private static LocalMemory instance = null;

    private final SharedPreferences preferences;

    private LocalMemory(Context context) {
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Create instance. A second create() keeps the first instance.
     */
    public static void create(Context context) {
        if (instance == null) {
            instance = new LocalMemory(context);
        }
    }

    /**
     * @return instance (create 전이면 null)
     */
    public static LocalMemory getInstance() {
        return instance;
    }

    /**
     * Reads and writes go straight to the stored values; a save is committed before it returns.
     */
    public LocalMemory sync() {
        return this;
    }

    public void save(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    /**
     * @return the stored value, or "" when the key is absent
     */
    public String call(String key) {
        return preferences.getString(key, "");
    }

    /**
     * @return true when the key is absent or holds ""
     */
    public boolean isEmpty(String key) {
        return call(key).isEmpty();
    }

    public void clearKey(String key) {
        preferences.edit().remove(key).commit();
    }
}
