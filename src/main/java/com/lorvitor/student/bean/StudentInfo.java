package com.lorvitor.student.bean;

/**
 * 班级中的一名学生
 */
public class StudentInfo extends BaseBean {
    private String studentId;
    private String headImgUrl;
    private String name;
    private String university;
    private String institute;
    private String degree;

    public String getStudentId() {
        return studentId;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getName() {
        return name;
    }

    public String getUniversity() {
        return university;
    }

    public String getInstitute() {
        return institute;
    }

    public String getDegree() {
        return degree;
    }
}
