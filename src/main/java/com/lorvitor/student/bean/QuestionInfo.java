package com.lorvitor.student.bean;

/**
 * 我的问答中的一个问题
 */
public class QuestionInfo extends BaseBean {
    private String questionId;
    private String content;

    public String getQuestionId() {
        return questionId;
    }

    public String getContent() {
        return content;
    }
}
