package com.lorvitor.student.crop;

import android.content.Intent;
import android.net.Uri;

/**
 * 接收选择或拍摄照片的结果
 */
public interface CropHandler {

	void onPhotoCropped(Uri uri);

	void onCompressed(Uri uri);

	void onCancel();

	void onFailed(String message);

	void handleIntent(Intent intent, int requestCode);

	CropParams getCropParams();
}
