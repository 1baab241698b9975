/*
 * Pairs a watch id and an article id with an ArticleInfoEntity that holds the article's title,
 * subtitle, thumbnail URL and comment count. All fields are strings or that nested object, and
 * each stays null until set.
 */
package com.lorvitor.student.bean;

public class RecentInfo extends BaseBean {

    /**
     * Null until set; calling getArticle_info().getTitle() before then throws
     * NullPointerException.
     */
    private ArticleInfoEntity article_info;
    private String watchId;
    /**
     * The article id sits on the outer object, not inside article_info, because ArticleInfoEntity
     * has no id field.
     */
    private String articleId;

    public void setArticle_info(ArticleInfoEntity article_info) {
        this.article_info = article_info;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public ArticleInfoEntity getArticle_info() {
        return article_info;
    }

    public String getWatchId() {
        return watchId;
    }

    public String getArticleId() {
        return articleId;
    }

    /**
     * Extends BaseBean. Its comment count is a string like the other fields, so callers parse it
     * if they need a number.
     */
    public static class ArticleInfoEntity extends BaseBean{
        private String title;
        private String subtitle;
        private String miniImgUrl;
        private String commentNum;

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
}
