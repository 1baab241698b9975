/*
 * Stores and reads back three strings, each under its own fixed key in the default shared
 * preferences through SPreference; each save method pairs with the getter that reads the same key,
 * and saving again overwrites the previous value.
 */
package com.lorvitor.student.utils;

import android.app.Activity;

public class CatchUtils {

    /**
     * The write is committed at once; getFragment1 returns an empty string until something has
     * been saved under FRAGMENT1.
     */
    public static void saveFragment1(Activity activity, String data) {
        SPreference.setPreference(activity, "FRAGMENT1", data);
    }

    public static String getFragment1(Activity activity) {
        return SPreference.getPreference(activity, "FRAGMENT1");
    }

    public static void saveFragment3Banner(Activity activity, String data) {
        SPreference.setPreference(activity, "FRAGMENT3BANNER", data);
    }

    public static String getFragment3Banner(Activity activity) {

        return SPreference.getPreference(activity, "FRAGMENT3BANNER");
    }

    public static void saveFragment3Data(Activity activity, String data) {
        SPreference.setPreference(activity, "FRAGMENT3DATA", data);
    }

    public static String getFragment3Data(Activity activity) {
        return SPreference.getPreference(activity, "FRAGMENT3DATA");
    }

}
