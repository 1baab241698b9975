/*
 * Static wrappers over the app's default SharedPreferences: getters fall back to fixed defaults
 * when a key is absent, and each setter or remove opens its own editor and commits it immediately;
 * getId and getAuth read the "id" and "auth" strings that setPreference must have stored.
 */
package com.lorvitor.student.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreferences 操作类
 */
public class SPreference {

    public static String getId(Context context) {
        return SPreference.getPreference(context, "id");
    }

    public static String getAuth(Context context) {
        return SPreference.getPreference(context, "auth");
    }

    /**
     * Reads a String, not an int, returning the text "0" when the key is missing; a stored
     * non-string value under the key throws ClassCastException.
     */
    public static String getIntPreference(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(key, "0");
    }

    /**
     * Returns "" for an absent key, so callers cannot tell a missing key from a saved empty
     * string.
     */
    public static String getPreference(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(key, "");
    }

    public static Boolean getBoolean(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(key, false);
    }

    public static void setBoolean(Context context, String key,
            Boolean value) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        // value is unboxed here, so passing null throws NullPointerException.
        editor.putBoolean(key, value);
        // commit writes synchronously and returns a success flag, which is not checked here.
        editor.commit();
    }

    public static void setPreference(Context context, String key,
            String value) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void removePreference(Context context, String key) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.remove(key);
        // Removing a key that was never set leaves the preferences unchanged; afterwards
        // getPreference returns "" for it.
        editor.commit();
    }
}
