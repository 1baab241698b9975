package com.lorvitor.student.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于View注解，注意只用于 View 变量注解
 * 
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {

	/**
	 * 当前view 是 哪一个 View 的ID
	 * 
	 * @return R.id.xxx
	 */
	int value() default 0;

}
