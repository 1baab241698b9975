/*
 * Vertical container that turns a list of article content blocks into one ArticleContentItem child
 * per block, stacked in the list's sorted order.
 */
package com.lorvitor.student.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lorvitor.student.bean.ArticleDetail;

import java.util.Collections;
import java.util.List;

public class ArticleContent extends LinearLayout {
    private Context context;

    public ArticleContent(Context context) {
        super(context);
        iniComponent(context);
    }

    public ArticleContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniComponent(context);
    }

    public ArticleContent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        iniComponent(context);
    }

    private void iniComponent(Context context) {
        setOrientation(VERTICAL);
        this.context = context;
    }

    /**
     * The list is sorted in place by its natural ordering, so the caller's list is reordered too;
     * a null list adds nothing. Children are only ever appended, so a second call shows both sets
     * one after the other.
     */
    public void setDataSource(List<ArticleDetail.Content> contentList, String articleId) {
        if (contentList != null) {
            Collections.sort(contentList);
            for (ArticleDetail.Content content : contentList) {
                ArticleContentItem articleContentItem = new ArticleContentItem(context);
                articleContentItem.setDataSource(content, articleId);
                addView(articleContentItem);
            }
        }
    }
}
