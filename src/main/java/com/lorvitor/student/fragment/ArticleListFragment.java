/*
 * Shows one list of book articles, chosen by the position argument: 0 requests the hot list and
 * any other value the current list. The list is fetched by a POST when its cache is empty, or
 * rebuilt from the cached list otherwise. The fetched items are appended to one of two list fields
 * that live as long as the fragment instance, so a view rebuilt later reuses them without another
 * request. A ListView adapter binds each item to a reused row and opens the article detail screen
 * when the row is tapped.
 */
package com.lorvitor.student.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvitor.student.R;
import com.lorvitor.student.activities.ArticleDetailOfflineActivity;
import com.lorvitor.student.bean.ArticalListInfo;
import com.lorvitor.student.http.HttpUtils;
import com.lorvitor.student.http.RequestParams;
import com.lorvitor.student.httpcallback.BaseHttpCallBack;
import com.lorvitor.student.statics.ImageLoaderOptions;
import com.lorvitor.student.utils.GsonUtils;
import com.lorvitor.student.utils.TokenUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 *
 * 书籍文章列表的Fragment
 */
public class ArticleListFragment extends Fragment {

    /**
     * Cache for position 0, filled only by a successful response and kept across view recreation.
     */
    private List<ArticalListInfo> hotList = new ArrayList<>();
    /**
     * Cache for every position other than 0, filled the same way as hotList.
     */
    private List<ArticalListInfo> currentList = new ArrayList<>();
    private ListView lv_learnsub_show;
    private int position;
    private String bookId;

    /**
     * Arguments go into a Bundle rather than constructor fields, so the fragment can be recreated
     * with them; onCreate reads them back by the same keys.
     */
    public static ArticleListFragment getInstance(String bookId, int position) {
        ArticleListFragment fragment = new ArticleListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bookId", bookId);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only when the fragment was built through getInstance.
        bookId = getArguments().getString("bookId");
        position = getArguments().getInt("position");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_learn_sub, container, false);
        iniComponent(view);
        return view;
    }



    private void iniComponent(View view) {
        lv_learnsub_show = (ListView) view.findViewById(R.id.lv_learnsub_show);

        // A request is sent only when the list for this tab is still empty; for example, a view
        // rebuilt on tab 0 after a successful load skips the network. A position other than 0 or 1
        // goes to the else branch and shows currentList.
        if (position == 0 && hotList.size() == 0 || position == 1 && currentList.size() == 0) {
            getListData(bookId, position);
        } else {
            setData(position == 0 ? hotList : currentList);
        }

        lv_learnsub_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });


    }

    /**
     * 获取list数据
     */
    private void getListData(String bookId, final int position) {
        String url = "https://api.example/index.php/article/more";

        String api_token = TokenUtils.getToken("articlemore");
        RequestParams params = new RequestParams();
        params.put("api_token", api_token);
        params.put("bookId", bookId);

        // The "hot" flag is the only parameter that differs between the two tabs.
        if (position == 0) {
            params.put("hot", "hot");
        }

        HttpUtils.post(url, params, new BaseHttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {

                try {
                    // Only a response whose "code" field is exactly the string "200" fills a list;
                    // any other code, a parse error or onFailure leaves the list empty and sets no
                    // adapter.
                    final String code = GsonUtils.getStr(result, "code");
                    if ("200".equals(code)) {
                        String templist = GsonUtils.getStr(result, "data");
                        List<ArticalListInfo> info = GsonUtils.toList(templist, ArticalListInfo.class);

                        // Uses the captured position parameter, not the field, to choose which
                        // cache receives the data.
                        if (position == 0) {
                            // addAll appends to the cache rather than replacing it.
                            hotList.addAll(info);
                            setData(hotList);
                        } else {
                            currentList.addAll(info);
                            setData(currentList);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }
        });
    }

    /**
     * A new adapter is set on each call instead of notifying an existing one.
     */
    private void setData(List<ArticalListInfo> list) {
        lv_learnsub_show.setAdapter(new MyAdapter(list));
    }

    class MyAdapter extends BaseAdapter {
        private List<ArticalListInfo> mList;

        MyAdapter(List<ArticalListInfo> list) {
            // The adapter keeps the caller's list reference, so it reads the fragment's cache
            // directly.
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a row only when the ListView has no recycled view to hand back.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_fragment3, null);
            }
            // The holder is cached in the row's tag, so findViewById runs once per inflated row
            // rather than once per bind.
            ViewHolder holder = ViewHolder.getHolder(convertView);

            holder.tv_findItem_title.setText(mList.get(position).getTitle());
            holder.tv_findItem_content.setText(mList.get(position).getSubtitle());
            //图片显示操作【加载图片】
            ImageLoader.getInstance().displayImage(mList.get(position).getMiniImgUrl(), holder.iv_item_head, ImageLoaderOptions.list_options);

            holder.tv_item_discuss.setText(mList.get(position).getCommentNum());

            // The listener is re-attached on every bind, so a recycled row opens the article for
            // its current position.
            holder.rl_item_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), ArticleDetailOfflineActivity.class);
                    // The detail screen receives the item's id under the key "article_id".
                    intent.putExtra("article_id", mList.get(position).getArticleId());
                    startActivity(intent);
                }
            });


            return convertView;
        }

    }

    static class ViewHolder {
        ImageView iv_item_head;
        TextView tv_findItem_title;
        TextView tv_findItem_content;
        TextView tv_item_discuss;
        RelativeLayout rl_item_all;


        ViewHolder(View v) {
            iv_item_head = (ImageView) v.findViewById(R.id.iv_item_head);
            tv_findItem_title = (TextView) v.findViewById(R.id.tv_findItem_title);
            tv_findItem_content = (TextView) v.findViewById(R.id.tv_findItem_content);
            tv_item_discuss = (TextView) v.findViewById(R.id.tv_item_discuss);
            rl_item_all = (RelativeLayout) v.findViewById(R.id.rl_item_all);
        }

        /**
         * 从view的tag中取出ViewHolder，没有则创建并存入tag
         */
        static ViewHolder getHolder(View view) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }


}
