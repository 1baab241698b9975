/*
 * Shows the articles of one book in a two-page pager. The title and bookId come from the launching
 * intent, and each page is an ArticleListFragment built for that bookId and its page index.
 */
package com.lorvitor.student.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvitor.student.R;
import com.lorvitor.student.base.BaseActivity;
import com.lorvitor.student.fragment.ArticleListFragment;
import com.lorvitor.student.utils.ViewInject;

/**
 * 书籍的文章列表：标题来自extra title，分为最热(0)与最新(1)两页
 */
public class ArticleListActivity extends BaseActivity {
    private static final String[] PAGES = {"最热", "最新"};
    @ViewInject(R.id.tv_artuclelist_title)
    private TextView tv_artuclelist_title;
    @ViewInject(R.id.iv_artuclelist_back)
    private ImageView iv_artuclelist_back;
    @ViewInject(R.id.vp_artuclelist)
    private ViewPager vp_artuclelist;

    @Override
    public int getLayoutId() {
        return R.layout.activity_article_list;
    }

    @Override
    public void init() {
        tv_artuclelist_title.setText(getIntent().getStringExtra("title"));
        // Final so the adapter can capture it. It is passed on unchanged, even when the extra is
        // missing and this is null.
        final String bookId = getIntent().getStringExtra("bookId");
        iv_artuclelist_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        vp_artuclelist.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // position is the page index, 0 for hottest and 1 for newest, in the same order as
                // PAGES.
                return ArticleListFragment.getInstance(bookId, position);
            }

            @Override
            public int getCount() {
                // The page count comes from PAGES, so the number of pages and of titles is always
                // the same.
                return PAGES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return PAGES[position];
            }
        });
    }
}
