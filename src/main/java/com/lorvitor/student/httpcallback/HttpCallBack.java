/*
 * Base callback for a request whose result has type T. Subclasses implement onSuccess and error
 * and may override empty hooks for start, finish and specific failure kinds. onFailure routes a
 * code to error and then to one hook. getModelClazz recovers T by reflection.
 */
package com.lorvitor.student.httpcallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class HttpCallBack<T> {

	// 以下code码为重定义的错误码
	public static final int ERROR_RESPONSE_NULL = 1001; // 响应为空
	public static final int ERROR_RESPONSE_JSON_EXCEPTION = 1002; // 解析异常
	public static final int ERROR_RESPONSE_UNKNOWN = 1003;// 网络连接发生未知错误
	public static final int ERROR_RESPONSE_TIMEOUT = 1004; // 网络连接超时错误
	public static final int ERROR_RESPONSE_NO_NETWORK = 1005; // 网络连接不可用错误
	
	/**
	 * 起始
	 * 启动网络前调用
	 * 可做启动对话框等操作
	 */
	public void onStart(){
		
	};
	
	/**
	 * 结束
	 * 网络请求结束后调用
	 * 可停止对话框等操作
	 */
	public void onFinish(){
		
	};
	

	public abstract void onSuccess(T data);

	public abstract void error(int code, String msg);

	/**
	 * This method is final, so error always runs first and then exactly one hook. Any other code,
	 * such as 1003 or an HTTP 500, falls through to errorUnknown.
	 */
	public final void onFailure(int code, String msg) {
		error(code, msg);
		switch (code) {
		case ERROR_RESPONSE_JSON_EXCEPTION:
			errorData();
			break;
		case ERROR_RESPONSE_NULL:
			errorNull();
			break;
		case ERROR_RESPONSE_TIMEOUT:
			errorTimeOut();
			break;
			
		case ERROR_RESPONSE_NO_NETWORK:
			errorNoNetwork();
			break;
		default:
			errorUnknown();
			break;
		}
	}
	
	/**
	 * 无网络
	 * 当网络不可用时触发
	 */
	public void errorNoNetwork(){
		
	};
	
	/**
	 * 连接超时
	 * 当发生连接超时时触发
	 */
	public void errorTimeOut(){
		
	};

	/**
	 * 数据异常
	 * 当解析返回数据发生异常时触发
	 */
	public void errorData() {

	};

	/**
	 * 返回为空
	 * 当服务器返回为空时触发
	 */
	public void errorNull() {

	};

	public void errorUnknown() {

	};
	
	/**
	 * 返回callback声明时的泛型类
	 * @return
	 */
	public Class getModelClazz() {
		return getGenericType(0);
	}
	
	private Class getGenericType(int index) {
		Class clazz;
		// Reads the type argument of the immediate superclass. For example, an anonymous new
		// HttpCallBack<User>(){} gives User, while a non-generic superclass or an argument like
		// List<User> gives Object.
		Type genType = getClass().getGenericSuperclass();
	   	    if (!(genType instanceof ParameterizedType)) {
			clazz = Object.class;
	   	    }else{
				    Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
		    if (index >= params.length || index < 0) {
			throw new RuntimeException("Index outof bounds");
		    }
		    clazz = !(params[index] instanceof Class) ? Object.class : (Class) params[index];
	   	}
	   	return clazz;
	}

	
}
