/*
 * Shows text in one shared long toast, created on first use with the application context and then
 * reused by changing its text, all inside a runnable given to CommonUtil.runOnUIThread.
 */
package com.lorvitor.student.utils;

import android.widget.Toast;

import com.lorvitor.student.MyApplication;

public class ToastUtil {
	private static Toast toast;
	
	public static void showToast(final String text) {
			CommonUtil.runOnUIThread(new Runnable() {
				@Override
				public void run() {
					if (toast == null) {
						toast = Toast.makeText(MyApplication.getContext(), text, Toast.LENGTH_LONG);
					}
					toast.setText(text);
					toast.show();
				}
			});
	}
	
}
