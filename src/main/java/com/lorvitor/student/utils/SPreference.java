package com.lorvitor.student.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreferences 操作类
 */
public class SPreference {

    /**
     * Returns "" when no id has been stored.
     */
    public static String getId(Context mContext) {
        return SPreference.getPreference(mContext, "id");
    }

    /**
     * Returns "" when no auth value has been stored.
     */
    public static String getAuth(Context mContext) {
        return SPreference.getPreference(mContext, "auth");
    }

    /**
     * Despite the name, this reads a String and returns "0" when the key is missing. It throws
     * ClassCastException if the key holds a non-String value.
     */
    public static String getIntPreference(Context paramContext, String Key) {
        return PreferenceManager.getDefaultSharedPreferences(paramContext)
                .getString(Key, "0");
    }

    /**
     * Returns "" when the key is missing.
     */
    public static String getPreference(Context paramContext, String Key) {
        return PreferenceManager.getDefaultSharedPreferences(paramContext)
                .getString(Key, "");
    }

    /**
     * Returns false when the key is missing.
     */
    public static Boolean getBoolean(Context paramContext, String key) {
        return PreferenceManager.getDefaultSharedPreferences(paramContext)
                .getBoolean(key, false);
    }

    public static void setBoolean(Context paramContext, String Key,
            Boolean Values) {
        SharedPreferences.Editor Editor1 = PreferenceManager
                .getDefaultSharedPreferences(paramContext).edit();
        // Values is unboxed here, so passing null throws NullPointerException.
        Editor1.putBoolean(Key, Values);
        Editor1.commit();
    }

    public static void setPreference(Context paramContext, String Key,
            String Values) {
        SharedPreferences.Editor Editor1 = PreferenceManager
                .getDefaultSharedPreferences(paramContext).edit();
        Editor1.putString(Key, Values);
        // commit() writes to disk synchronously on the calling thread before returning.
        Editor1.commit();
    }

    public static void removePreference(Context paramContext, String Key) {
        SharedPreferences.Editor Editor1 = PreferenceManager
                .getDefaultSharedPreferences(paramContext).edit();
        Editor1.remove(Key);
        Editor1.commit();
    }
}
