/*
 * Holds the full data of one article: string metadata such as type, title, image URLs, counts,
 * time, place and origin, plus a list of Content blocks that make up the body. Each Content block
 * has a display type and a display order, and can be ordered either by its natural compareTo or by
 * DisplayOrderComparator; both sort by displayOrder ascending. Counts and times stay strings, so
 * any numeric or date parsing is left to callers. toString prints every field, including the
 * content list.
 */
package com.lorvitor.student.bean;

import java.util.Comparator;
import java.util.List;

public class ArticleDetail extends BaseBean {

	private String articleType;
	private String title;
	private String subtitle;
	private String articleImgUrl;
	private String miniImgUrl;
	private String commentNum;
	private String loveNum;
	private String label;
	private String publishTime;
	private String location;
	private String urlOrigin;
	private String articleOrigin;
	private String scanNum;
	private String outline;

	public void setArticleType(String articleType) {
		this.articleType = articleType;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setArticleImgUrl(String articleImgUrl) {
		this.articleImgUrl = articleImgUrl;
	}

	public void setMiniImgUrl(String miniImgUrl) {
		this.miniImgUrl = miniImgUrl;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public void setLoveNum(String loveNum) {
		this.loveNum = loveNum;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setUrlOrigin(String urlOrigin) {
		this.urlOrigin = urlOrigin;
	}

	public void setArticleOrigin(String articleOrigin) {
		this.articleOrigin = articleOrigin;
	}

	public void setScanNum(String scanNum) {
		this.scanNum = scanNum;
	}

	public void setOutline(String outline) {
		this.outline = outline;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show through getContent.
	 */
	public void setContent(List<Content> content) {
		this.content = content;
	}

	public String getArticleType() {
		return this.articleType;
	}

	public String getTitle() {
		return this.title;
	}

	public String getSubtitle() {
		return this.subtitle;
	}

	public String getArticleImgUrl() {
		return this.articleImgUrl;
	}

	public String getMiniImgUrl() {
		return this.miniImgUrl;
	}

	public String getCommentNum() {
		return this.commentNum;
	}

	public String getLoveNum() {
		return this.loveNum;
	}

	public String getLabel() {
		return this.label;
	}

	public String getPublishTime() {
		return this.publishTime;
	}

	public String getLocation() {
		return this.location;
	}

	public String getUrlOrigin() {
		return this.urlOrigin;
	}

	public String getArticleOrigin() {
		return this.articleOrigin;
	}

	public String getScanNum() {
		return this.scanNum;
	}

	public String getOutline() {
		return this.outline;
	}

	public List<Content> getContent() {
		return this.content;
	}

	@Override
	public String toString() {
		// Each string field is wrapped in quotes, so a null field prints as 'null' and cannot be
		// told apart from the literal text null. Content has no toString of its own, so the list
		// prints its elements in Object's default form.
		return "ArticleDetail{" +
				"articleType='" + articleType + '\'' +
				", title='" + title + '\'' +
				", subtitle='" + subtitle + '\'' +
				", articleImgUrl='" + articleImgUrl + '\'' +
				", miniImgUrl='" + miniImgUrl + '\'' +
				", commentNum='" + commentNum + '\'' +
				", loveNum='" + loveNum + '\'' +
				", label='" + label + '\'' +
				", publishTime='" + publishTime + '\'' +
				", location='" + location + '\'' +
				", urlOrigin='" + urlOrigin + '\'' +
				", articleOrigin='" + articleOrigin + '\'' +
				", scanNum='" + scanNum + '\'' +
				", outline='" + outline + '\'' +
				", content=" + content +
				'}';
	}

	/**
	 * One body block of the article. Ordering is by displayOrder ascending and ties return 0, so a
	 * stable sort such as Collections.sort keeps blocks with equal order in their existing
	 * relative order.
	 */
	public static class Content implements Comparable<Content>{

		/**
		 * Gives the same order as compareTo, as a separate Comparator. It has package access, so
		 * only code in this package can name it.
		 */
		static class DisplayOrderComparator implements Comparator<Content> {
			@Override
			public int compare(Content p1, Content p2) {
				int order1 = p1.getDisplayOrder();
				int order2 = p2.getDisplayOrder();
				// Compares directly instead of subtracting. For 2147483647 and -1, order1 -
				// order2 would overflow to a negative value and reverse the order.
				return order1==order2?0:(order1>order2?1:-1);
			}
		}

		/**
		 * Defaults to 0 when never set.
		 */
		private int displayType;
		/**
		 * The sort key; blocks whose order is never set all hold 0 and compare equal.
		 */
		private int displayOrder;
		private String imgUrl;
		private String realUrl;
		private String imgTitle;
		private String content;

		public void setDisplayType(int displayType) {
			this.displayType = displayType;
		}

		public void setDisplayOrder(int displayOrder) {
			this.displayOrder = displayOrder;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}

		public void setRealUrl(String realUrl) {
			this.realUrl = realUrl;
		}

		public void setImgTitle(String imgTitle) {
			this.imgTitle = imgTitle;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public int getDisplayType() {
			return this.displayType;
		}

		public int getDisplayOrder() {
			return this.displayOrder;
		}

		public String getImgUrl() {
			return this.imgUrl;
		}

		public String getRealUrl() {
			return this.realUrl;
		}

		public String getImgTitle() {
			return this.imgTitle;
		}

		public String getContent() {
			return this.content;
		}

		@Override
		public int compareTo(Content p) {
			// Boxes both values and uses Integer.compareTo, which avoids the overflow of plain
			// subtraction just as the comparator does: 5 against 2 gives a positive result, 2
			// against 5 a negative one, 3 against 3 gives zero.
			return Integer.valueOf(this.getDisplayOrder()).compareTo(Integer.valueOf(p.getDisplayOrder()));
		}
	}

	/**
	 * Declared after the nested class but used by setContent, getContent and toString above; null
	 * until setContent runs.
	 */
	private List<Content> content;

}
