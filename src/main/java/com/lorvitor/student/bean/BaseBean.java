package com.lorvitor.student.bean;

/**
 * Description: base bean
 */
public class BaseBean {
}
