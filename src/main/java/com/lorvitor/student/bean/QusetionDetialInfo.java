package com.lorvitor.student.bean;

import java.util.List;

/**
 * 问题详情及其回答
 */
public class QusetionDetialInfo extends BaseBean {
    private String title;
    private String answerNum;
    private String teacherName;
    private List<InnerEntity> inner;

    public String getTitle() {
        return title;
    }

    public String getAnswerNum() {
        return answerNum;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public List<InnerEntity> getInner() {
        return inner;
    }

    /**
     * 一条回答
     */
    public static class InnerEntity {
        private String headImgUrl;
        private String name;
        private String university;
        private String institute;
        private String degree;
        private String content;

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

        public String getContent() {
            return content;
        }
    }
}
