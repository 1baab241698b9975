/*
 * Gives today's date in the default time zone as eight digits, so the value changes at local
 * midnight.
 */
package com.lorvitor.student.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GetTimeBase {

	/**
	 * 当天日期，如 20161201，用于生成api_token
	 */
	public static String getDay() {
		return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
	}
}
