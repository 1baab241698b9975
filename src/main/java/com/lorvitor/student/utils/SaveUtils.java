/*
 * Copies named fields from a JSON string into SPreference entries and removes them again, with one
 * save and clear pair for students and one for teachers. Both pairs use the same key names, so
 * they overwrite and clear each other's entries. The student routines cover twelve keys and the
 * teacher routines nine. The three student-only keys, degree, professional and userNo, are neither
 * written nor removed by the teacher routines.
 */
package com.lorvitor.student.utils;

import android.content.Context;

import org.json.JSONException;

public class SaveUtils {
    /**
     * 储存personalMessage＝data
     */
    public static void seavStudentInfo(Context mContext, String data) {
        // Each key is read from data with GsonUtils.getStr and stored under the same name, in this
        // order. If any call throws JSONException, the writes already made stay and the later ones
        // are skipped, leaving a partly updated profile. The exception is only printed and never
        // reaches the caller.
        try {
            SPreference.setPreference(mContext, "id", GsonUtils.getStr(data, "id"));
            SPreference.setPreference(mContext, "auth", GsonUtils.getStr(data, "auth"));
            SPreference.setPreference(mContext, "headImgUrl", GsonUtils.getStr(data, "headImgUrl"));
            SPreference.setPreference(mContext, "degree", GsonUtils.getStr(data, "degree"));
            SPreference.setPreference(mContext, "name", GsonUtils.getStr(data, "name"));
            SPreference.setPreference(mContext, "telnum", GsonUtils.getStr(data, "telnum"));
            SPreference.setPreference(mContext, "email", GsonUtils.getStr(data, "email"));
            SPreference.setPreference(mContext, "university", GsonUtils.getStr(data, "university"));
            SPreference.setPreference(mContext, "institute", GsonUtils.getStr(data, "institute"));
            SPreference.setPreference(mContext, "professional", GsonUtils.getStr(data, "professional"));
            SPreference.setPreference(mContext, "userNo", GsonUtils.getStr(data, "userNo"));
            SPreference.setPreference(mContext, "sex", GsonUtils.getStr(data, "sex"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Copies the same way as seavStudentInfo, but only nine keys. Degree, professional and userNo
     * keep whatever they held before, including values left by an earlier student save.
     */
    public static void seavTeacherInfo(Context mContext, String data) {
        try {
            SPreference.setPreference(mContext, "id", GsonUtils.getStr(data, "id"));
            SPreference.setPreference(mContext, "auth", GsonUtils.getStr(data, "auth"));
            SPreference.setPreference(mContext, "headImgUrl", GsonUtils.getStr(data, "headImgUrl"));
            SPreference.setPreference(mContext, "name", GsonUtils.getStr(data, "name"));
            SPreference.setPreference(mContext, "telnum", GsonUtils.getStr(data, "telnum"));
            SPreference.setPreference(mContext, "email", GsonUtils.getStr(data, "email"));
            SPreference.setPreference(mContext, "university", GsonUtils.getStr(data, "university"));
            SPreference.setPreference(mContext, "institute", GsonUtils.getStr(data, "institute"));
            SPreference.setPreference(mContext, "sex", GsonUtils.getStr(data, "sex"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 清除学生信息
     */

    public static void clearStudentInfo(Context mContext) {
        // Removes all twelve keys seavStudentInfo writes, which also clears the nine keys shared
        // with teacher data.
        SPreference.removePreference(mContext, "id");
        SPreference.removePreference(mContext, "auth");
        SPreference.removePreference(mContext, "headImgUrl");
        SPreference.removePreference(mContext, "degree");
        SPreference.removePreference(mContext, "name");
        SPreference.removePreference(mContext, "telnum");
        SPreference.removePreference(mContext, "email");
        SPreference.removePreference(mContext, "university");
        SPreference.removePreference(mContext, "institute");
        SPreference.removePreference(mContext, "professional");
        SPreference.removePreference(mContext, "userNo");
        SPreference.removePreference(mContext, "sex");
    }
    /**
     * 清除老师信息
     */

    public static void clearTeacherInfo(Context mContext) {
        // Removes only the nine keys seavTeacherInfo writes, so student-only keys stay stored.
        SPreference.removePreference(mContext, "id");
        SPreference.removePreference(mContext, "auth");
        SPreference.removePreference(mContext, "headImgUrl");
        SPreference.removePreference(mContext, "name");
        SPreference.removePreference(mContext, "telnum");
        SPreference.removePreference(mContext, "email");
        SPreference.removePreference(mContext, "university");
        SPreference.removePreference(mContext, "institute");
        SPreference.removePreference(mContext, "sex");
    }

}
