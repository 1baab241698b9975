package com.lorvitor.student.download;

import android.os.Environment;

import java.io.File;

/**
 * 下载管理：离线文件保存的目录
 */
public class DownloadManager {
	/** 离线文章文件目录，其下每篇文章一个子目录 */
	public static final String FILE_DIRE = Environment.getExternalStorageDirectory().getPath()
			+ File.separator + "student" + File.separator + "download" + File.separator;
}
