/*
 * Gives a static postOnAnimation hook for API 16 that ignores both its view and its runnable.
 */
package com.lorvitor.student.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {

	// 不执行任何操作
	public static void postOnAnimation(View view, Runnable runnable) {
	}

}
