/*
 * Groups the articles of one chapter: a title plus a list of InnerEntity items, each giving an
 * article's title, subtitle, thumbnail URL, id and comment count as strings. All values are passed
 * through unchecked.
 */
package com.lorvitor.student.bean;

import java.util.List;

public class ChapterInfo extends BaseBean {

    private String title;

    /**
     * Null until setInner runs; toString then prints inner=null rather than failing.
     */
    private List<InnerEntity> inner;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setInner(List<InnerEntity> inner) {
        this.inner = inner;
    }

    public String getTitle() {
        return title;
    }

    public List<InnerEntity> getInner() {
        return inner;
    }

    /**
     * This nested bean does not extend BaseBean.
     */
    public static class InnerEntity {
        private String title;
        private String subtitle;
        private String miniImgUrl;
        /**
         * The link from this entry to its article, kept as text.
         */
        private String articleId;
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

        public void setArticleId(String articleId) {
            this.articleId = articleId;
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

        public String getArticleId() {
            return articleId;
        }

        public String getCommentNum() {
            return commentNum;
        }
    }

    @Override
    public String toString() {
        // InnerEntity has no toString of its own, so each element prints in Object's default
        // class-name-and-hash form, and its titles do not show in the output.
        return "ChapterInfo{" +
                "title='" + title + '\'' +
                ", inner=" + inner +
                '}';
    }
}
