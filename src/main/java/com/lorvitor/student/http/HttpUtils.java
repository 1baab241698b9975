/*
 * Static entry point for HTTP requests. Each method, grouped by verb (post, get, put, head,
 * delete, patch), forwards its arguments unchanged to the same-named static method of HttpRequest,
 * in the same order. Every verb has five overloads that add, in turn, request parameters, a
 * BaseHttpCallBack and a View passed alongside them. No request logic runs here, so how a View or
 * a missing callback is handled is decided entirely in HttpRequest.
 */
package com.lorvitor.student.http;

import android.view.View;

import com.lorvitor.student.httpcallback.BaseHttpCallBack;

/**
 * 
 * Http请求工具类
 * 
 */
public class HttpUtils {

	private static HttpConfig sConfig = null;

	/**
	 * The private constructor stops instances from being created, so the class is used only
	 * through its static methods.
	 */
	private HttpUtils() {
	}

	// post start
	public static void post(String url) {
		HttpRequest.post(url);
	}

	public static void post(String url, RequestParams params) {
		HttpRequest.post(url, params);
	}

	public static void post(String url, BaseHttpCallBack response) {
		HttpRequest.post(url, response);
	}

	public static void post(String url, RequestParams params, BaseHttpCallBack response) {
		HttpRequest.post(url, params, response);
	}
	
	/**
	 * Only the last overload of each verb takes a View; it is passed as the second argument,
	 * between url and params, matching HttpRequest's parameter order.
	 */
	public static void post(String url, View uiView, RequestParams params, BaseHttpCallBack response) {
		HttpRequest.post(url, uiView, params, response);
	}
	// post end

	// get start
	public static void get(String url) {
		// The get group mirrors post overload for overload; only the HttpRequest method called
		// differs.
		HttpRequest.get(url);
	}

	public static void get(String url, RequestParams params) {
		HttpRequest.get(url, params);
	}

	public static void get(String url, BaseHttpCallBack response) {
		HttpRequest.get(url, response);
	}

	public static void get(String url, RequestParams params, BaseHttpCallBack response) {
		HttpRequest.get(url, params, response);
	}
	
	public static void get(String url, View uiView, RequestParams params, BaseHttpCallBack response) {
		HttpRequest.get(url, uiView, params, response);
	}
	// get end
	
	// put start
	public static void put(String url) {
		HttpRequest.put(url);
	}

	public static void put(String url, RequestParams params) {
		HttpRequest.put(url, params);
	}

	public static void put(String url, BaseHttpCallBack response) {
		HttpRequest.put(url, response);
	}

	public static void put(String url, RequestParams params, BaseHttpCallBack response) {
		HttpRequest.put(url, params, response);
	}
	
	public static void put(String url, View uiView, RequestParams params, BaseHttpCallBack response) {
		HttpRequest.put(url, uiView, params, response);
	}
	// put end
	
	// head start
	public static void head(String url) {
		// The head overloads also accept params and a callback; what happens to them for this verb
		// is decided in HttpRequest.
		HttpRequest.head(url);
	}

	public static void head(String url, RequestParams params) {
		HttpRequest.head(url, params);
	}

	public static void head(String url, BaseHttpCallBack response) {
		HttpRequest.head(url, response);
	}

	public static void head(String url, RequestParams params, BaseHttpCallBack response) {
		HttpRequest.head(url, params, response);
	}
	
	public static void head(String url, View uiView, RequestParams params, BaseHttpCallBack response) {
		HttpRequest.head(url, uiView, params, response);
	}
	// head end
	
	// delete start
	public static void delete(String url) {
		HttpRequest.delete(url);
	}

	public static void delete(String url, RequestParams params) {
		HttpRequest.delete(url, params);
	}

	public static void delete(String url, BaseHttpCallBack response) {
		HttpRequest.delete(url, response);
	}

	public static void delete(String url, RequestParams params, BaseHttpCallBack response) {
		HttpRequest.delete(url, params, response);
	}
	
	public static void delete(String url, View uiView, RequestParams params, BaseHttpCallBack response) {
		HttpRequest.delete(url, uiView, params, response);
	}
	// delete end
	
	// patch start
	public static void patch(String url) {
		// patch is the last verb group and follows the same five-overload pattern as the others.
		HttpRequest.patch(url);
	}

	public static void patch(String url, RequestParams params) {
		HttpRequest.patch(url, params);
	}

	public static void patch(String url, BaseHttpCallBack response) {
		HttpRequest.patch(url, response);
	}

	public static void patch(String url, RequestParams params, BaseHttpCallBack response) {
		HttpRequest.patch(url, params, response);
	}
	
	public static void patch(String url, View uiView, RequestParams params, BaseHttpCallBack response) {
		HttpRequest.patch(url, uiView, params, response);
	}
	// patch end
}
