package com.lorvitor.student.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：文本字段按表单提交；含文件时整个请求改为multipart上传
 */
public class RequestParams {
	final Map<String, String> fields = new LinkedHashMap<String, String>();
	final Map<String, File> files = new LinkedHashMap<String, File>();

	public void put(String key, String value) {
		fields.put(key, value);
	}

	public void put(String key, File file) {
		files.put(key, file);
	}
}
