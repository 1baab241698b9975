package com.lorvitor.student.bean;

/**
 * Unlike the other beans in this package, this class does not extend BaseBean. All three fields
 * stay null until set.
 */
public class Zixunname{
    private String articleType;
    private String catname;
    private String english;

    public void setArticleType(String articleType) {
        this.articleType = articleType;
    }

    public void setCatname(String catname) {
        this.catname = catname;
    }

    public void setEnglish(String english) {
        this.english = english;
    }

    public String getArticleType() {
        return articleType;
    }

    public String getCatname() {
        return catname;
    }

    public String getEnglish() {
        return english;
    }
}
