/*
 * Holds one article entry for a list: its id, title, subtitle, thumbnail URL and comment count,
 * all strings with plain setters and getters. No value is checked, every field stays null until
 * set, and the count is text rather than a number.
 */
package com.lorvitor.student.bean;

public class ArticalListInfo extends BaseBean {
    private String articleId;
    private String title;
    private String subtitle;
    private String miniImgUrl;
    private String commentNum;

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setMiniImgUrl(String miniImgUrl) {
        this.miniImgUrl = miniImgUrl;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getMiniImgUrl() {
        return miniImgUrl;
    }

    public String getCommentNum() {
        return commentNum;
    }
}
