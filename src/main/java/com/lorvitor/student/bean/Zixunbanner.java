package com.lorvitor.student.bean;

import java.util.List;

/**
 * 资讯轮播图：article/zx_banner 的整个返回
 */
public class Zixunbanner extends BaseBean {
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * 一张轮播图
     */
    public static class DataEntity {
        private String articleImgUrl;
        private String articleId;

        public String getArticleImgUrl() {
            return articleImgUrl;
        }

        public String getArticleId() {
            return articleId;
        }
    }
}
