/*
 * Labels an epoch-millisecond string by the whole minutes elapsed, using integer division at each
 * step, so 119 minutes reads 1小时前 and 2879 minutes reads 昨天.
 */
package com.lorvitor.student.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

	/**
	 * 友好的时间显示：刚刚、N分钟前、N小时前、昨天、前天、N天前，再早则为日期
	 *
	 * @param millis 毫秒时间戳的字符串
	 */
	public static String friendly_time(String millis) {
		long time = Long.parseLong(millis.trim());
		long minutes = (System.currentTimeMillis() - time) / 60000;
		// A timestamp in the future gives negative minutes, so it also shows 刚刚.
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		}
		long days = minutes / (24 * 60);
		if (days == 1) {
			return "昨天";
		} else if (days == 2) {
			return "前天";
		} else if (days <= 10) {
			return days + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
	}
}
