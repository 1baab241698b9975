/*
 * Holds one book page: a BookInfoEntity with the book's title, cover image and description, and a
 * list of BookListEntity entries, each a concept with its id, title and lock flag. The outer
 * fields use underscored names, book_info and book_list, and their accessors carry the same
 * underscores. Both fields and every nested field stay null until set.
 */
package com.lorvitor.student.bean;

import java.util.List;

public class BookInfo extends BaseBean {
    private BookInfoEntity book_info;
    private List<BookListEntity> book_list;

    public void setBook_info(BookInfoEntity book_info) {
        this.book_info = book_info;
    }

    public void setBook_list(List<BookListEntity> book_list) {
        this.book_list = book_list;
    }

    public BookInfoEntity getBook_info() {
        return book_info;
    }

    public List<BookListEntity> getBook_list() {
        return book_list;
    }

    /**
     * Unlike the outer class, it does not extend BaseBean; the three fields are plain strings with
     * no checks.
     */
    public static class BookInfoEntity {
        private String bookTitle;
        private String bookImg;
        private String des;

        public void setBookTitle(String bookTitle) {
            this.bookTitle = bookTitle;
        }

        public void setBookImg(String bookImg) {
            this.bookImg = bookImg;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public String getBookTitle() {
            return bookTitle;
        }

        public String getBookImg() {
            return bookImg;
        }

        public String getDes() {
            return des;
        }
    }

    /**
     * Also does not extend BaseBean. It has the same three fields as MyCourseInfo.DataEntity, but
     * the two are separate types and can't be assigned to each other.
     */
    public static class BookListEntity {
        private String conceptId;
        private String conceptTitle;
        /**
         * The lock state is text, not a boolean, and nothing in this class says which values count
         * as locked.
         */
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
