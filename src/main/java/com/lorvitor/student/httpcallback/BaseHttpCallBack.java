package com.lorvitor.student.httpcallback;

/**
 * Http请求回调，在主线程中调用。
 * onSuccess收到响应内容；onFailure收到HTTP状态码，或HttpCallBack中定义的错误码
 */
public abstract class BaseHttpCallBack<T> {

	public abstract void onSuccess(T t);

	public abstract void onFailure(int errorCode, String msg);
}
