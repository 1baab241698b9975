/*
 * Holds three lists: books, banners and career groups. BookEntity gives a book's id, title, cover
 * image and lock flag. BannerEntity pairs an article image with its article id. CareerEntity names
 * a group, links it to a book id and holds DataEntity items, each an article thumbnail, id and
 * title. Every nested type extends BaseBean, and every list and field stays null until its setter
 * runs, so callers must check before iterating.
 */
package com.lorvitor.student.bean;

import java.util.List;

public class Fragment1Info extends BaseBean {

    private List<BookEntity> book;

    private List<BannerEntity> banner;

    private List<CareerEntity> career;

    public void setBook(List<BookEntity> book) {
        this.book = book;
    }

    public void setBanner(List<BannerEntity> banner) {
        this.banner = banner;
    }

    public void setCareer(List<CareerEntity> career) {
        this.career = career;
    }

    public List<BookEntity> getBook() {
        return book;
    }

    public List<BannerEntity> getBanner() {
        return banner;
    }

    public List<CareerEntity> getCareer() {
        return career;
    }

    /**
     * One book's data. isLock is text, not a boolean, so any locked test is a string comparison
     * made by the caller.
     */
    public static class BookEntity extends BaseBean{
        private String bookId;
        private String bookTitle;
        private String bookImg;
        private String isLock;

        public void setBookId(String bookId) {
            this.bookId = bookId;
        }

        public void setBookTitle(String bookTitle) {
            this.bookTitle = bookTitle;
        }

        public void setBookImg(String bookImg) {
            this.bookImg = bookImg;
        }

        public void setIsLock(String isLock) {
            this.isLock = isLock;
        }

        public String getBookId() {
            return bookId;
        }

        public String getBookTitle() {
            return bookTitle;
        }

        public String getBookImg() {
            return bookImg;
        }

        public String getIsLock() {
            return isLock;
        }
    }

    /**
     * A banner carries only an image URL and the id of the article it points to, with no title of
     * its own.
     */
    public static class BannerEntity extends BaseBean {
        private String articleImgUrl;
        private String articleId;

        public void setArticleImgUrl(String articleImgUrl) {
            this.articleImgUrl = articleImgUrl;
        }

        public void setArticleId(String articleId) {
            this.articleId = articleId;
        }

        public String getArticleImgUrl() {
            return articleImgUrl;
        }

        public String getArticleId() {
            return articleId;
        }
    }

    /**
     * Adds a second level: each career group holds its own list, so reaching an article id takes
     * two indexes, as in getCareer().get(0).getData().get(2).getArticleId() for the third item of
     * the first group.
     */
    public static class CareerEntity extends BaseBean{
        private String title;
        private String bookId;

        private List<DataEntity> data;

        public String getBookId() {
            return bookId;
        }

        public void setBookId(String bookId) {
            this.bookId = bookId;
        }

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

        /**
         * Named Fragment1Info.CareerEntity.DataEntity in full. It is a different type from
         * MyCourseInfo.DataEntity despite the same simple name, so imports must pick the right
         * one.
         */
        public static class DataEntity extends BaseBean{
            private String miniImgUrl;
            private String articleId;
            private String title;

            public void setMiniImgUrl(String miniImgUrl) {
                this.miniImgUrl = miniImgUrl;
            }

            public void setArticleId(String articleId) {
                this.articleId = articleId;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getMiniImgUrl() {
                return miniImgUrl;
            }

            public String getArticleId() {
                return articleId;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
