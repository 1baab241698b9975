package com.lorvitor.student.bean;

import java.io.Serializable;

/**
 * 可加入的一个班次；time为逗号分隔的上课时间
 */
public class ChioceClassInfo extends BaseBean implements Serializable {
    private String classId;
    private String time;

    public String getClassId() {
        return classId;
    }

    public String getTime() {
        return time;
    }
}
