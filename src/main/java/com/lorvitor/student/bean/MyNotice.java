/*
 * One message item for a class. Its type field says whether it is a question, a notice or a count,
 * using the TYPE_ constants. The string fields carry the class id and number, message text, time,
 * question text and question id. Nothing here ties which fields are filled to the type.
 */
package com.lorvitor.student.bean;

public class MyNotice extends BaseBean {

    /**
     * The three constants match the values listed beside the type field. A type never set is 0, so
     * an unset item reads as TYPE_QUESTION.
     */
    public static final int TYPE_QUESTION = 0;
    public static final int TYPE_NOTICE = 1;
    public static final int TYPE_COUNT = 2;

    private int type;    // 消息类型 0-提问 1-通知 2-数量

    private String classId; // 班级ID
    private String classnum; // 班级号
    private String notice; // 消息
    private String time; // 时间
    private String question; // 问题
    private String questionId; // 问题ID

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public int getType() {
        return type;
    }

    /**
     * Accepts any int; nothing limits it to the three TYPE_ values.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setClassnum(String classnum) {
        this.classnum = classnum;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassnum() {
        return classnum;
    }

    public String getNotice() {
        return notice;
    }

    public String getTime() {
        return time;
    }

    @Override
    public String toString() {
        // Prints type as a bare number and quotes the string fields, so a null string shows as
        // 'null'.
        return "MyNotice{" +
                "type=" + type +
                ", classId='" + classId + '\'' +
                ", classnum='" + classnum + '\'' +
                ", notice='" + notice + '\'' +
                ", time='" + time + '\'' +
                ", question='" + question + '\'' +
                ", questionId='" + questionId + '\'' +
                '}';
    }
}
