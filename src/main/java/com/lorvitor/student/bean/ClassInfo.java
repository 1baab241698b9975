package com.lorvitor.student.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 班级列表：classes/course 与 classes/giveup 的返回
 */
public class ClassInfo extends BaseBean {
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * 一个班级；可序列化，以便放入Intent
     */
    public static class DataEntity implements Serializable {
        private String classId;
        private String bookTitle;
        private String name;
        private String address;
        private String studentnum;
        private String classnum;
        private List<String> time;
        private String checkcode;

        public String getClassId() {
            return classId;
        }

        public String getBookTitle() {
            return bookTitle;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getStudentnum() {
            return studentnum;
        }

        public String getClassnum() {
            return classnum;
        }

        public List<String> getTime() {
            return time;
        }

        public String getCheckcode() {
            return checkcode;
        }
    }
}
