/*
 * Reuses the article-list layout as a downloads screen: init sets its title to "我的下载" and makes
 * the back icon close the activity, and nothing else is loaded.
 */
package com.lorvitor.student.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvitor.student.R;
import com.lorvitor.student.base.BaseActivity;
import com.lorvitor.student.utils.ViewInject;

public class MyDownLoadActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.tv_artuclelist_title)
    private TextView tv_artuclelist_title;
    @ViewInject(R.id.iv_artuclelist_back)
    private ImageView iv_artuclelist_back;

    @Override
    public int getLayoutId() {
        // The layout is shared with the article list, so only its title and back views are bound
        // here.
        return R.layout.activity_article_list;
    }

    @Override
    public void init() {
        iv_artuclelist_back.setOnClickListener(this);
        tv_artuclelist_title.setText("我的下载");
    }

    @Override
    public void onClick(View view) {
        finish();
    }
}
