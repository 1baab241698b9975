/*
 * Lists the user's saved articles and lets each one be removed by swiping. init starts the
 * collect_list request, then sets up the swipe menu and item clicks. A 200 response is parsed into
 * collectList by setCollectData and shown by showData, which builds the adapter once and
 * afterwards only notifies it. A swipe delete posts collect_del for that row's collection id and,
 * on success, drops the row from collectList so the list and the empty label stay in step. Tapping
 * a row opens ArticleDetailOfflineActivity with its article id.
 */
package com.lorvitor.student.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvitor.student.R;
import com.lorvitor.student.adapter.ListAdapter;
import com.lorvitor.student.base.BaseActivity;
import com.lorvitor.student.bean.ZixunListInfo;
import com.lorvitor.student.http.HttpUtils;
import com.lorvitor.student.http.RequestParams;
import com.lorvitor.student.httpcallback.BaseHttpCallBack;
import com.lorvitor.student.swipemenulistview.SwipeMenu;
import com.lorvitor.student.swipemenulistview.SwipeMenuCreator;
import com.lorvitor.student.swipemenulistview.SwipeMenuItem;
import com.lorvitor.student.swipemenulistview.SwipeMenuListView;
import com.lorvitor.student.utils.GsonUtils;
import com.lorvitor.student.utils.LogUtils;
import com.lorvitor.student.utils.SPreference;
import com.lorvitor.student.utils.ToastUtil;
import com.lorvitor.student.utils.TokenUtils;
import com.lorvitor.student.utils.Util;
import com.lorvitor.student.utils.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MyCollectActivity extends BaseActivity  implements View.OnClickListener {
    @ViewInject(R.id.ll_collect_back)
    private LinearLayout mBackButton;
    @ViewInject(R.id.tv_empty)
    private TextView mEmpty;
    @ViewInject(R.id.smlv_collect)
    private SwipeMenuListView smlv_collect;
    /**
     * Shared by the adapter, the item click and the delete handlers; rows are addressed by list
     * position, so this list's order must match what the adapter shows.
     */
    private List<ZixunListInfo.BaseInfo> collectList;
    /**
     * Created on the first non-empty showData call and reused afterwards.
     */
    private  ListAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_collect;
    }

    @Override
    public void init() {
        mBackButton.setOnClickListener(this);
        getCollectData();
        initSwipeMenulistView();
        smlv_collect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               Intent intent = new Intent(MyCollectActivity.this, ArticleDetailOfflineActivity.class);
                // The tapped position indexes collectList directly, relying on the adapter showing
                // that same list in the same order.
                intent.putExtra("article_id",collectList.get(position).getArticleId());
                startActivity(intent);
            }
        });
    }
    private void getCollectData() {
        final String url="https://api.career-app.example/index.php/article/collect_list";
        String api_token = TokenUtils.getToken("articlecollect_list");
        // userId comes from SPreference, and the token from TokenUtils keyed by the endpoint's
        // name.
        final String userId = SPreference.getId(this);
        RequestParams params=new RequestParams();
        params.put("api_token", api_token);
        params.put("userId", userId);
        HttpUtils.post(url, params, new BaseHttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("收藏列表",result);
                try {
                    String code = GsonUtils.getStr(result, "code");
                    // Any other code is ignored, so the screen keeps its current state with no
                    // message.
                    if ("200".equals(code)){
                        String data = GsonUtils.getStr(result, "data");
                        setCollectData(data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int errorCode, String msg) {
                ToastUtil.showToast("网络连接失败,请检查您的网络...");
            }
        });
    }

    private void setCollectData(String data) {
        // Each parse fills a new list; bad JSON or a row that fails to parse ends the loop in the
        // catch, and showData still runs with whatever rows were added before the error.
        collectList = new ArrayList<ZixunListInfo.BaseInfo>();
        try {
            JSONArray array = new JSONArray(data);
            collectList.clear();
            for (int i = 0; i < array.length(); i++) {
                ZixunListInfo.BaseInfo info = GsonUtils.jsonToBean(array.getString(i), ZixunListInfo.BaseInfo.class);
                collectList.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        showData();
    }
    private void showData(){
        // An empty or missing list shows the empty label; the list view itself is not hidden.
        if(collectList!=null && collectList.size()!=0){
            mEmpty.setVisibility(View.GONE);
            if (adapter == null) {
                adapter = new ListAdapter(getBaseContext(), collectList);
                smlv_collect.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }else{
            mEmpty.setVisibility(View.VISIBLE);
        }

    }
    @Override
    public void onClick(View v) {
        finish();
    }

    private void initSwipeMenulistView() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                new SwipeMenuItem(getApplicationContext());

                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(240,
                        240, 240)));
                deleteItem.setWidth(Util.dip2px(getBaseContext(),70.0F));
                deleteItem.setIcon(R.mipmap.ic_delete);
                // Only one item is added, so index 0 in the click listener below always means this
                // delete button.
                menu.addMenuItem(deleteItem);
            }
        };
        smlv_collect.setMenuCreator(creator);

        /**
         * 点击事件
         */
        smlv_collect.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // position is the swiped row's index at tap time; it is captured and used
                        // again after the server replies, to remove that same row.
                        deleteCollect(collectList.get(position).getCollectionId(), position);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void deleteCollect(String collectionId, final int position) {
        String url = "https://api.career-app.example/index.php/article/collect_del";
        String api_token = TokenUtils.getToken("articlecollect_del");
        RequestParams params = new RequestParams();
        LogUtils.d("api_token",api_token);
        LogUtils.d("文章id",collectionId);
        params.put("api_token",api_token);
        params.put("collectionId",collectionId);
        HttpUtils.post(url, params, new BaseHttpCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                try {
                    String code = GsonUtils.getStr(t, "code");
                    if("200".equals(code)){
                        // The row is removed locally only after a 200 code, so a failed delete
                        // leaves the list unchanged; the empty label appears once the last row is
                        // gone.
                        collectList.remove(position);
                        adapter.notifyDataSetChanged();
                        ToastUtil.showToast("收藏删除成功");
                        if(collectList.size()==0){
                            mEmpty.setVisibility(View.VISIBLE);
                        }
                    }else{
                        ToastUtil.showToast("收藏删除失败");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // A network failure keeps the row and shows a retry message.
                LogUtils.d("收藏删除失败",msg);
                ToastUtil.showToast("操作异常，请稍后再试");
            }
        });
    }




}
