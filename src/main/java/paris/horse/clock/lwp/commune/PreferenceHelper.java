/*
 * Wraps the default SharedPreferences so every caller reads and writes the same file under the key
 * it passes. The typed get/set pairs differ only in name: each getter goes through getInt or
 * getBoolean and each setter through putInt or putBoolean, so two methods used with one key see
 * the same value. Writes use apply, which updates the in-memory copy at once and saves to disk in
 * the background, so a read right after a write already sees it.
 */
package paris.horse.clock.lwp.commune;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The one store that the screens and the wallpaper service share: the app's default shared
 * preferences. A value never stored reads as 0 or false.
 */
public class PreferenceHelper {

    /**
     * Looked up at each call rather than cached; the framework hands back the same instance for
     * the same file within a process.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getInt(String key, Context context) {
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(String key, int value, Context context) {
        // apply returns without waiting for the disk write and reports no error, unlike commit,
        // which blocks and returns success.
        prefs(context).edit().putInt(key, value).apply();
    }

    private static boolean getBoolean(String key, Context context) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value, Context context) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /* Index of a chosen clock style */
    public static int getPosition(String key, Context context) {
        // Reads 0 when nothing has been stored, which selects the first entry of the style arrays.
        return getInt(key, context);
    }

    public static void setPosition(String key, int position, Context context) {
        putInt(key, position, context);
    }

    public static int getClockSize(String key, Context context) {
        return getInt(key, context);
    }

    public static void setClockSize(String key, int size, Context context) {
        putInt(key, size, context);
    }

    /* One-shot request to the wallpaper to reload its bitmaps */
    public static boolean getShowData(String key, Context context) {
        // Reads false when never stored, so no reload is asked for on a first run.
        return getBoolean(key, context);
    }

    public static void setShowData(String key, boolean value, Context context) {
        putBoolean(key, value, context);
    }

    public static boolean getShowSecond(String key, Context context) {
        return getBoolean(key, context);
    }

    public static void setShowSecond(String key, boolean value, Context context) {
        putBoolean(key, value, context);
    }

    public static boolean getShowDigit(String key, Context context) {
        return getBoolean(key, context);
    }

    public static void setShowDigit(String key, boolean value, Context context) {
        putBoolean(key, value, context);
    }

    public static boolean getShowAnimation(String key, Context context) {
        return getBoolean(key, context);
    }

    public static void setShowAnimation(String key, boolean value, Context context) {
        putBoolean(key, value, context);
    }
}
