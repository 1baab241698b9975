/*
 * Parses JSON text with one shared Gson instance; only getStr uses org.json instead.
 */
package com.lorvitor.student.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Json解析工具
 */
public class GsonUtils {
	private static final Gson gson = new Gson();

	/**
	 * 取出json对象中key对应的值：字符串原样返回，对象和数组返回其json文本
	 */
	public static String getStr(String json, String key) throws JSONException {
		// Throws JSONException if the text is not an object or the key is missing.
		return new JSONObject(json).getString(key);
	}

	public static <T> T toBean(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}

	/**
	 * Does exactly what toBean does.
	 */
	public static <T> T jsonToBean(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}

	/**
	 * json数组转为List
	 */
	public static <T> List<T> toList(String json, Class<T> clazz) {
		List<T> list = new ArrayList<T>();
		// getAsJsonArray throws IllegalStateException unless the top level is an array; the
		// elements are converted one by one and keep their order.
		for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
			list.add(gson.fromJson(element, clazz));
		}
		return list;
	}
}
