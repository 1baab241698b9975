/*
 * Searches articles by keyword and lists the matches. Pressing the keyboard's search action with
 * non-empty text calls search, which posts the keyword and, when a reply arrives, refills
 * resultList and passes it to setListData to update the count line and the list. resultList is one
 * list shared by the adapter, the item-click handler and the callback. It is cleared and refilled
 * in place, so the adapter created for the first non-empty result sees later results through
 * notifyDataSetChanged.
 */
package com.lorvitor.student.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvitor.student.R;
import com.lorvitor.student.adapter.ListAdapter;
import com.lorvitor.student.base.BaseActivity;
import com.lorvitor.student.bean.ZixunListInfo;
import com.lorvitor.student.http.HttpUtils;
import com.lorvitor.student.http.RequestParams;
import com.lorvitor.student.httpcallback.BaseHttpCallBack;
import com.lorvitor.student.utils.GsonUtils;
import com.lorvitor.student.utils.ToastUtil;
import com.lorvitor.student.utils.TokenUtils;
import com.lorvitor.student.utils.Utility;
import com.lorvitor.student.utils.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 资讯搜索界面
 * 
 * 
 */

public class SearchActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.et_search)
	private EditText et_search; //搜索文本
	@ViewInject(R.id.tv_cancle)
	private TextView tv_cancle; //取消按钮
	@ViewInject(R.id.ll_result)
	private LinearLayout ll_result; //搜索结果布局
	@ViewInject(R.id.tv_search_num)
	private TextView tv_search_num;  //搜索条目数
	@ViewInject(R.id.lv_search_result)
	private ListView lv_search_result; //搜索结果列表
	
	/**
	 * Never reassigned; the adapter keeps this exact instance, so results must be changed in
	 * place.
	 */
	private List<ZixunListInfo.BaseInfo> resultList = new ArrayList<ZixunListInfo.BaseInfo>();
	/**
	 * Stays null until the first non-empty result arrives.
	 */
	private ListAdapter adapter;
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_search;
	}

	@Override
	public void init() {
		// 取消按钮 关闭页面
		tv_cancle.setOnClickListener(this);
		
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
				// Only the search action is handled; other editor actions fall through to the
				// return below.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String content = et_search.getText().toString().trim();
					if (TextUtils.isEmpty(content)){
						ToastUtil.showToast("请输入要搜索的内容");
					}else if (!TextUtils.isEmpty(content)){
						//搜索的最新资讯内容
						search(content);
						//收起键盘
						Utility.hintKbTwo(SearchActivity.this);
					}
				}
				// Returning false leaves the editor's default handling of the action in place as
				// well.
				return false;
			}
		});
		
		/**
		 * 处理 listiview条目点击
		 */
		lv_search_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent();
				intent.setClass(getBaseContext(),ArticleDetailOfflineActivity.class);
				// The position indexes resultList directly, because the adapter was built over the
				// same list.
				intent.putExtra("article_id",resultList.get(position).getArticleId());
				startActivity(intent);
			}
		});
		
	}

	/**
	 * 搜索内容
	 */
	private void search(String content) {
		String url = "https://api.example/index.php/article/sear/";
		String api_token = TokenUtils.getToken("articlesear");
		RequestParams params = new RequestParams();
		params.put("api_token", api_token);
		params.put("keyword", content);
		HttpUtils.post(url,params,new BaseHttpCallBack<String>(){

			@Override
			public void onSuccess(String result) {
				try {
					// The list is cleared before the code is checked, so a reply that is not "200"
					// shows zero results rather than the previous ones.
					resultList.clear();
					String code = GsonUtils.getStr(result,"code");
					if ("200".equals(code)){
						String data = GsonUtils.getStr(result,"data");
						List<ZixunListInfo.BaseInfo> infoList = GsonUtils.toList(data, ZixunListInfo.BaseInfo.class);
						resultList.addAll(infoList);
						System.out.println("resultList"+resultList.size());
					}
					setListData(resultList);
				} catch (JSONException e) {
					e.printStackTrace();
					// The exception can only come before addAll, so the list is still empty here
					// and the zero-results state is shown.
					setListData(resultList);
				}
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				// A failed request only shows a toast; the previous results and count stay on
				// screen.
				ToastUtil.showToast(msg);
			}
		});
		
	}

	/**
	 * 设置数据
	 * @param resultList 结果集
	 */
	private void setListData(List<ZixunListInfo.BaseInfo> resultList) {
		// The result area becomes visible on the first reply and stays visible.
		ll_result.setVisibility(View.VISIBLE);
		int num = resultList.size();
		// Zero results hide the list but keep the count line; three results would show
		// "共搜索到3条相关资讯" together with the list.
		if (num == 0){
			tv_search_num.setText("共搜索到0条相关资讯");
			lv_search_result.setVisibility(View.GONE);
		}else {
			tv_search_num.setText("共搜索到"+resultList.size()+"条相关资讯");
			lv_search_result.setVisibility(View.VISIBLE);
			// The parameter is the same object as the field, so the adapter built here stays tied
			// to resultList, and later searches only need notifyDataSetChanged.
			if(adapter == null){
				adapter = new ListAdapter(getBaseContext(),resultList);
				lv_search_result.setAdapter(adapter);
			}else {
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only tv_cancle is registered with this listener, so any click here closes the search
		// page.
		finish();
	}
}
