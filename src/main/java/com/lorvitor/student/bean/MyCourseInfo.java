/*
 * Groups course concepts under one title: a list of DataEntity items, each with a concept id,
 * concept title and lock flag, all strings.
 */
package com.lorvitor.student.bean;

import java.util.List;

public class MyCourseInfo extends BaseBean {

    private String title;

    private List<DataEntity> data;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public String getTitle() {
        return title;
    }

    public List<DataEntity> getData() {
        return data;
    }

    @Override
    public String toString() {
        // DataEntity has no toString, so the list elements print in Object's default form.
        return "MyCourseInfo{" +
                "title='" + title + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Extends BaseBean; isLock stays text, so callers decide which values mean locked.
     */
    public static class DataEntity extends BaseBean{
        private String conceptId;
        private String conceptTitle;
        private String isLock;

        public void setConceptId(String conceptId) {
            this.conceptId = conceptId;
        }

        public void setConceptTitle(String conceptTitle) {
            this.conceptTitle = conceptTitle;
        }

        public void setIsLock(String isLock) {
            this.isLock = isLock;
        }

        public String getConceptId() {
            return conceptId;
        }

        public String getConceptTitle() {
            return conceptTitle;
        }

        public String getIsLock() {
            return isLock;
        }

    }
}
