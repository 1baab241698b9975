/*
 * On the main thread the runnable finishes before runOnUIThread returns; from any other thread it
 * runs later, asynchronously.
 */
package com.lorvitor.student.utils;

import android.os.Handler;
import android.os.Looper;

public class CommonUtil {

	/**
	 * 在主线程中执行：已在主线程时立即执行，否则投递到主线程
	 */
	public static void runOnUIThread(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}
}
