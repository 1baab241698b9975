package com.lorvitor.student.bean;

import java.util.List;

/**
 * 资讯的四个栏目列表
 */
public class ZixunListInfo extends BaseBean {
    private List<BaseInfo> entrepreneurship;
    private List<BaseInfo> employment;
    private List<BaseInfo> studyabroad;
    private List<BaseInfo> deceased;

    public List<BaseInfo> getEntrepreneurship() {
        return entrepreneurship;
    }

    public List<BaseInfo> getEmployment() {
        return employment;
    }

    public List<BaseInfo> getStudyabroad() {
        return studyabroad;
    }

    public List<BaseInfo> getDeceased() {
        return deceased;
    }

    /**
     * 一条资讯；收藏列表中另有collectionId
     */
    public static class BaseInfo {
        private String articleId;
        private String title;
        private String subtitle;
        private String articleImgUrl;
        private String commentNum;
        private String collectionId;

        public String getArticleId() {
            return articleId;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getArticleImgUrl() {
            return articleImgUrl;
        }

        public String getCommentNum() {
            return commentNum;
        }

        public String getCollectionId() {
            return collectionId;
        }
    }
}
