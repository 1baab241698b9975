/*
 * Contract for objects that identify an HTTP task by a string key.
 */
package com.lorvitor.student.http;

/**
 * 
 * 当控制如一个task任务时，需要标识它。
 * 实现该接口来标识一个task任务。
 * 
 */
public interface HttpTaskKey {
	
	public String getHttpTaskKey();
}
