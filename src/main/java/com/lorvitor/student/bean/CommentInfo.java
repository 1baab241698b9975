/*
 * Carries one comment: when it was posted, its text, and the author's name, university, institute,
 * avatar URL and degree. All seven fields are strings with plain setters and getters, and nothing
 * is parsed or checked, so the time keeps whatever text form it arrived in.
 */
package com.lorvitor.student.bean;

public class CommentInfo extends BaseBean {
    /**
     * A string, not a date; ordering comments by time requires callers to parse it first.
     */
    private String commentTime;
    private String commentContent;
    private String name;
    private String university;
    private String institute;
    private String headImgUrl;
    private String degree;

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUniversity(String university) {
        this.university = university;
    }

    public void setInstitute(String institute) {
        this.institute = institute;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public String getCommentContent() {
        return commentContent;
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

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getDegree() {
        return degree;
    }
}
