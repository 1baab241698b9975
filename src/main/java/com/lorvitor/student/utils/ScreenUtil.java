/*
 * Returns the display width and height in pixels from the application context's display metrics,
 * looked up again on every call rather than cached.
 */
package com.lorvitor.student.utils;

import android.util.DisplayMetrics;

import com.lorvitor.student.MyApplication;

public class ScreenUtil {
	public static int getWidth() {
		DisplayMetrics dm = MyApplication.getContext().getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		return width;
	}
	
	public static int getHeight() {
		DisplayMetrics dm = MyApplication.getContext().getResources().getDisplayMetrics();
		int height = dm.heightPixels;
		return height;
	}
	
}
