/*
 * Shows the current user's recently viewed articles. init starts a POST for the watch record using
 * the stored user id; a "200" reply's data array is parsed into recentList, and showData then
 * either shows the empty-state text or attaches a MyAdapter over that list. Tapping a row opens
 * ArticleDetailOfflineActivity with that row's article id. recentList is shared by the request
 * callback, the adapter and the click listener, which is why init creates it before anything else
 * runs.
 */
package com.lorvitor.student.activities;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvitor.student.R;
import com.lorvitor.student.base.BaseActivity;
import com.lorvitor.student.bean.RecentInfo;
import com.lorvitor.student.http.HttpUtils;
import com.lorvitor.student.http.RequestParams;
import com.lorvitor.student.httpcallback.BaseHttpCallBack;
import com.lorvitor.student.statics.ImageLoaderOptions;
import com.lorvitor.student.utils.GsonUtils;
import com.lorvitor.student.utils.SPreference;
import com.lorvitor.student.utils.TokenUtils;
import com.lorvitor.student.utils.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 最近浏览页面
 *
 */
public class RecentActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.tv_empty)
    private TextView tv_empty;
    @ViewInject(R.id.ll_recnent_back)
    private LinearLayout ll_recnent_back;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.lv_recent)
    private ListView lv_recent;
    /**
     * Parsed records in server order; ListView row positions index straight into this list, so
     * rows and clicks line up only while the adapter reads this same object.
     */
    private List<RecentInfo> recentList;
    @Override
    public int getLayoutId() {
        return R.layout.activity_recent;
    }

    /**
     * 初始化控件
     */
    @Override
    public void init() {
        // Must exist before getRecentWatch, because the success path clears and fills it and the
        // click listener reads from it.
        recentList = new ArrayList<>();
        getRecentWatch(SPreference.getId(this));
        //返回
        ll_recnent_back.setOnClickListener(this);
        /**
         * listiview条目点击 跳转到文章详情页
         */
        lv_recent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                Intent intent=new Intent();
                intent.setClass(RecentActivity.this,ArticleDetailOfflineActivity.class);
                // The adapter reports recentList.size() rows and has no header rows, so position
                // is a direct index into recentList.
                intent.putExtra("article_id", recentList.get(position).getArticleId());
                startActivity(intent);
            }
        });
    }

    /**
     * 获取浏览记录
     */
    private void getRecentWatch(String userId){
        String url = "https://api.example/index.php/article/watch_record";
        // TokenUtils derives the token from a key string for this endpoint; each request in these
        // screens passes its own key.
        String api_token = TokenUtils.getToken("articlewatch_record");
        RequestParams params = new RequestParams();
        params.put("api_token",api_token);
         // Both callbacks dismiss the dialog, so it stays up until the request ends, whether it
         // succeeds or fails.
         dialog.show();
        params.put("userId",userId);
        HttpUtils.post(url,params,new BaseHttpCallBack<String>(){

            @Override
            public void onSuccess(String result) {
                try {
                    dialog.dismiss();
                    String code = GsonUtils.getStr(result,"code");
                    // Any code other than "200" skips setRecentData, so neither the list nor the
                    // empty text changes for that reply.
                    if ("200".equals(code)){
                        String data = GsonUtils.getStr(result,"data");
                        setRecentData(data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Parses a JSON array string. Each element is taken back out as a string with getString and
     * mapped to RecentInfo by Gson, so "[{...},{...}]" yields two entries.
     */
    private void setRecentData(String data){
        try {
            JSONArray array = new JSONArray(data);
            // Clearing first makes a repeated load replace the old records rather than append to
            // them.
            recentList.clear();
            for (int i =0;i<array.length();i++){
                RecentInfo info = GsonUtils.jsonToBean(array.getString(i),RecentInfo.class);
                recentList.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after a parse error, so elements added before the error are still shown. For
        // example, a failure on the third element leaves two rows.
        showData();
    }
    private void showData() {
    	//判断如果没有数据则显示暂无数据
    	if (recentList==null||recentList.size()==0) {
			// An empty result shows tv_empty and returns without touching lv_recent's adapter.
			tv_empty.setVisibility(View.VISIBLE);
			return;
		}
    	// Each non-empty result gets a new MyAdapter rather than refreshing an existing one.
    	tv_empty.setVisibility(View.GONE);
    	//展示数据
    	lv_recent.setAdapter(new MyAdapter());
    	
	}

	/**
	 * Only ll_recnent_back is registered with this listener, so any click that reaches here closes
	 * the page.
	 */
	@Override
    public void onClick(View v) {
        //返回键
        finish();
    }

    /**
     * 最近浏览展示 适配器
     */
    class MyAdapter extends BaseAdapter {
        //数据条目数
        @Override
        public int getCount() {
            // Reads recentList directly, so the row count always matches the current list
            // contents.
            return recentList.size();
        }

        @Override
        public Object getItem(int position) {
            return recentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the row id, since the records carry no separate id used here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when there is no recycled view. The ViewHolder constructor
            // stores itself as the view's tag, and the else branch reads it back from there.
            if (convertView == null) {
                convertView = View.inflate(getBaseContext(), R.layout.item_fragment3, null);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            RecentInfo info = recentList.get(position);
            holder.tv_findItem_content.setText(info.getArticle_info().getSubtitle());
            holder.tv_findItem_title.setText(info.getArticle_info().getTitle());
            holder.tv_item_discuss.setText(info.getArticle_info().getCommentNum());
            ImageLoader.getInstance().displayImage(info.getArticle_info().getMiniImgUrl(), holder.iv_item_head, ImageLoaderOptions.list_options);
            return convertView;
        }

        /**
         * Caches the four child views so findViewById runs once per inflated row instead of on
         * every bind.
         */
        class ViewHolder {
            TextView tv_findItem_title, tv_findItem_content, tv_item_discuss;
            ImageView iv_item_head;

            ViewHolder(View v) {
                iv_item_head = (ImageView) v.findViewById(R.id.iv_item_head);
                tv_findItem_title = (TextView) v.findViewById(R.id.tv_findItem_title);
                tv_findItem_content = (TextView) v.findViewById(R.id.tv_findItem_content);
                tv_item_discuss = (TextView) v.findViewById(R.id.tv_item_discuss);
                // This tag is what getView reads back for recycled rows; without it getTag would
                // return null and the binding would fail.
                v.setTag(this);
            }
        }
    }
}
