/*
 * Returns MD5.getMD5 of buffer, GetTimeBase.getDay() and a fixed suffix, concatenated in that
 * order.
 */
package com.lorvitor.student.utils;

/**
 * Token验证
 */
public class TokenUtils {
    public static String getToken(String  buffer) {
        String Day = GetTimeBase.getDay();
        String api_taken=buffer+Day+"TOKEN_SALT";
        return MD5.getMD5(api_taken);
    }
}
