package com.lorvitor.student.http;

/**
 * Http请求配置：超时时间，以及把请求指向另一台服务器的设置
 */
public class HttpConfig {
	public static final int CONNECT_TIMEOUT = 15000;
	public static final int READ_TIMEOUT = 30000;

	/**
	 * 设置JVM属性 api.host（如 http://127.0.0.1:8080）后，所有请求都发往该地址，保留URL的路径；
	 * 未设置时URL原样发出。
	 */
	public static String resolve(String url) {
		String host = System.getProperty("api.host");
		if (host == null || host.isEmpty()) {
			return url;
		}
		int start = url.indexOf("://");
		int path = start < 0 ? -1 : url.indexOf('/', start + 3);
		return host.replaceAll("/+$", "") + (path < 0 ? "/" : url.substring(path));
	}
}
