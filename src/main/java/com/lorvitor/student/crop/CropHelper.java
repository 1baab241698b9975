package com.lorvitor.student.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.lorvitor.student.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 照片的选择与拍摄：生成相册、相机的Intent，并把返回的照片存为CropParams.uri指向的本地文件
 */
public class CropHelper {
	/** 相册选择照片的请求码 */
	public static final int REQUEST_GALLERY = 127;
	/** 相机拍照的请求码 */
	public static final int REQUEST_CAMERA = 128;

	static File cacheDir(Context context) {
		return new File(context.getCacheDir(), "crop");
	}

	/**
	 * 从相册选择照片；enable时请求相册按正方形裁剪，结果写入params.uri
	 */
	public static Intent buildGalleryIntent(CropParams params) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
		if (params.enable) {
			intent.putExtra("crop", "true").putExtra("aspectX", 1).putExtra("aspectY", 1)
					.putExtra("outputX", CropParams.DEFAULT_OUTPUT).putExtra("outputY", CropParams.DEFAULT_OUTPUT)
					.putExtra("return-data", false).putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
		}
		return intent;
	}

	/**
	 * 拍照，照片写入params.uri（相机经FileProvider的content地址写入该文件）
	 */
	public static Intent buildCameraIntent(CropParams params) {
		Uri output = FileProvider.getUriForFile(MyApplication.getContext(), "com.lorvitor.student.crop",
				new File(params.uri.getPath()));
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output);
	}

	/**
	 * 处理相册或相机的返回：照片存到params.uri后回调onPhotoCropped
	 */
	public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
		if (handler == null || (requestCode != REQUEST_GALLERY && requestCode != REQUEST_CAMERA)) {
			return;
		}
		if (resultCode != Activity.RESULT_OK) {
			handler.onCancel();
			return;
		}
		CropParams params = handler.getCropParams();
		File output = new File(params.uri.getPath());
		try {
			if (output.length() == 0 && data != null && data.getData() != null) {
				InputStream in = MyApplication.getContext().getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(output);
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) != -1;) {
					out.write(buf, 0, n);
				}
				in.close();
				out.close();
			}
		} catch (IOException e) {
			handler.onFailed(e.getMessage());
			return;
		}
		if (output.length() == 0) {
			handler.onFailed("没有获取到照片");
		} else {
			handler.onPhotoCropped(params.uri);
		}
	}

	/**
	 * 删除缓存的照片文件
	 */
	public static void clearCacheDir() {
		File[] files = cacheDir(MyApplication.getContext()).listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
