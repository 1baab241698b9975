/*
 * Wraps a ListView in a SwipeRefreshLayout and adds a footer holding a spinner and status text. A
 * pull gesture calls the listener's onRefresh, and showing the last list position, the footer,
 * calls onLoadMore. Callers report the outcome through setLoadingState, which updates the footer
 * and, for the four finishing states, stops the pull spinner. The context must be an Activity,
 * since its inflater builds both layouts.
 */
package com.lorvitor.student.views;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvitor.student.R;

public class PullToRefresh extends RelativeLayout {
    /**
     * Values for setLoadingState: the first two show the footer spinner, and the other four hide
     * it and end refreshing.
     */
    public static final int STATE_PULL_TO_REFRESH = 0;
    public static final int STATE_LOAD_MORE = 1;
    public static final int STATE_LOAD_SUCCESS = 2;
    public static final int STATE_LOAD_FAIL = 3;
    public static final int STATE_NO_MORE_DATA = 4;
    public static final int STATE_NET_WORK_DISABLE = 5;

    /**
     * Offset added to the last index in the load-more test. At 0, onLoadMore fires once the final
     * position, the footer, is visible.
     */
    private static final int endTrigger = 0;

    private Context context;
    private ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar pbLoading;
    private TextView tvFooterText, tvEmptyView;
    private OnRefreshListener onRefreshListener;

    public PullToRefresh(Context context) {
        super(context);
        iniComponent(context);
    }

    public PullToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniComponent(context);
    }

    public PullToRefresh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        iniComponent(context);
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }
    public void setEmptyViewNoData(){
        tvEmptyView.setText("暂无数据");
    }
    private void iniComponent(Context context) {
        this.context = context;
        // With this as parent and attach set, the layout's views become children of this
        // RelativeLayout and the returned view is this, so the lookups below search it.
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_pull_to_refresh_list_view, this, true);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.themecolor);
        listView = (ListView) view.findViewById(R.id.listView);
        // The footer is added as not selectable before any adapter. Building it also fills
        // pbLoading and tvFooterText, which setLoadingState relies on.
        listView.addFooterView(getFooterView(context), null, false);
        tvEmptyView = (TextView) view.findViewById(R.id.tvEmptyViewText);
        listView.setEmptyView(tvEmptyView); // 加载没有数据时显示的内容

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a listener a pull does nothing more, yet the spinner SwipeRefreshLayout
                // starts stays until a finishing state reaches setLoadingState.
                if (onRefreshListener != null)
                    onRefreshListener.onRefresh();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Returns early while the count is zero, which includes the time before an adapter
                // is set.
                if (listView.getCount() == 0) {
                    return;
                }
                // getCount includes the footer. For example, with 10 rows plus the footer the
                // count is 11, so this fires once position 10 is visible. No flag is kept here, so
                // onLoadMore runs on every onScroll callback while the footer is visible, and the
                // listener has to ignore repeats itself.
                if ((listView.getLastVisiblePosition() >= (listView.getCount() - 1) + endTrigger) && onRefreshListener != null) {
                    onRefreshListener.onLoadMore();
                }
            }
        });
    }

    /**
     * Unknown values are ignored. The two loading states leave the pull spinner as it is.
     */
    public void setLoadingState(int state) {
        switch (state) {
            case STATE_PULL_TO_REFRESH:
                pbLoading.setVisibility(VISIBLE);
                tvFooterText.setText(getResources().getString(R.string.footer_pull_to_refresh));
                break;
            case STATE_LOAD_MORE:
                pbLoading.setVisibility(VISIBLE);
                tvFooterText.setText(getResources().getString(R.string.footer_load_more));
                break;
            case STATE_LOAD_SUCCESS:
                pbLoading.setVisibility(GONE);
                tvFooterText.setText(getResources().getString(R.string.footer_load_success));
                setRefreshing(false);
                break;
            case STATE_LOAD_FAIL:
                pbLoading.setVisibility(GONE);
                tvFooterText.setText(getResources().getString(R.string.footer_load_fail));
                setRefreshing(false);
                break;
            case STATE_NO_MORE_DATA:
                pbLoading.setVisibility(GONE);
                tvFooterText.setText(getResources().getString(R.string.footer_no_more_data));
                setRefreshing(false);
                break;
            case STATE_NET_WORK_DISABLE:
                pbLoading.setVisibility(GONE);
                tvFooterText.setText(getResources().getString(R.string.footer_net_work_disable));
                setRefreshing(false);
                break;
        }
    }
    /**
     * Posting runs the change on the UI thread after work already queued for the view, so it also
     * holds when called early.
     */
    private void setRefreshing(final boolean refreshing) {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    /**
     * The footer was added before any adapter, so the ListView wraps the given adapter together
     * with the footer.
     */
    public void setAdapter(BaseAdapter baseAdapter) {
        listView.setAdapter(baseAdapter);
    }

    /**
     * Called once from iniComponent. It inflates the footer without a parent and keeps its spinner
     * and text views for setLoadingState.
     */
    private View getFooterView(Context context) {
        View footerView = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_pull_to_refresh_list_view_footer, null, false);
        pbLoading = (ProgressBar) footerView.findViewById(R.id.pbLoading);
        tvFooterText = (TextView) footerView.findViewById(R.id.tvFooterText);
        return footerView;
    }

    public ListView getListView() {
        return listView;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * onRefresh comes from the pull gesture and onLoadMore from the scroll listener, so both are
     * called on the UI thread.
     */
    public interface OnRefreshListener {
        public void onRefresh();
        public void onLoadMore();
    }

}
