package com.lorvitor.student.bean;

/**
 * 我的消息：type 0为问题，1为通知
 */
public class MyInfoInfo extends BaseBean {
    private int type;
    private String questionId;
    private String content;
    private String headImgUrl;
    private String name;
    private String university;
    private String institute;
    private String noticeContent;

    public int getType() {
        return type;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getContent() {
        return content;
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

    public String getNoticeContent() {
        return noticeContent;
    }
}
