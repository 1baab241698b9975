/*
 * Scales dp by screen density and adds 0.5 so the cast rounds: 3dp at density 1.5 gives 5, not 4.
 */
package com.lorvitor.student.utils;

import android.content.Context;

public class Util {

	/**
	 * dp转为px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
