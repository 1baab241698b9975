package com.lorvitor.student.httpcallback;

/**
 * 将接收到的http请求以String的形式封装，子类自行解析。
 * 
 */
public abstract class StringHttpCallBack extends BaseHttpCallBack<String>{

}
