/*
 * Checks TimeUtils.friendly_time on millisecond stamps of a given age before now, from just now
 * through minutes, hours and days to a plain date past ten days.
 */
package com.lorvitor.student.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The comment list's times: friendly_time of a millisecond time stamp. */
public class TimeUtilsTest {
    private static final long MINUTE = 60000, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

    private static String ago(long millis) {
        return TimeUtils.friendly_time(String.valueOf(System.currentTimeMillis() - millis));
    }

    @Test
    public void friendlyTimeByAge() {
        // Each age sits one second past its boundary so that a slow run stays in the same bucket.
        // Since 59 minutes 59 seconds gives 59 minutes, minutes are rounded down.
        assertEquals("刚刚", ago(30000));
        assertEquals("刚刚", ago(-5 * MINUTE)); // a server clock a little ahead
        assertEquals("1分钟前", ago(MINUTE + 1000));
        assertEquals("59分钟前", ago(HOUR - 1000));
        assertEquals("1小时前", ago(HOUR + 1000));
        assertEquals("23小时前", ago(DAY - 1000));
        assertEquals("昨天", ago(DAY + 1000));
        assertEquals("前天", ago(2 * DAY + 1000));
        assertEquals("10天前", ago(10 * DAY + 1000));
        long old = System.currentTimeMillis() - 11 * DAY - 1000;
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(old)),
                TimeUtils.friendly_time(old + ""));
    }
}
