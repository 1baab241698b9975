package com.lorvitor.student.bean;

/**
 * 老师的一个班级，只有id
 */
public class ClassSimInfo extends BaseBean {
    private String id;

    public String getId() {
        return id;
    }
}
