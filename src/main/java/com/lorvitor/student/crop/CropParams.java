package com.lorvitor.student.crop;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * 照片参数：照片保存到的本地文件uri，是否裁剪(enable)，是否压缩(compress)
 */
public class CropParams {
	public static final int DEFAULT_OUTPUT = 300;
	public Uri uri;
	public boolean enable = true;
	public boolean compress = false;
	private final File cacheDir;

	public CropParams(Context context) {
		cacheDir = CropHelper.cacheDir(context);
		refreshUri();
	}

	/**
	 * 换一个新的本地文件保存下一张照片
	 */
	public void refreshUri() {
		cacheDir.mkdirs();
		uri = Uri.fromFile(new File(cacheDir, "crop_" + System.currentTimeMillis() + ".jpg"));
	}
}
