/*
 * Lists the sections of one concept as an expandable list. init reads "conceptId" and
 * "conceptTitle", shows the title, and posts the ID with a token to the section endpoint while a
 * progress dialog is shown. On a "200" response, each returned ChapterInfo becomes one group: its
 * title is appended to groupArray and a copy of its inner entries to childArray, and then the
 * adapter is attached. The two lists are parallel, so index i in both describes the same group,
 * and the adapter and all three list listeners read them directly. Tapping a child opens
 * ArticleDetailOfflineActivity with that child's article ID.
 */
package com.lorvitor.student.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvitor.student.R;
import com.lorvitor.student.base.BaseActivity;
import com.lorvitor.student.bean.ChapterInfo;
import com.lorvitor.student.http.HttpUtils;
import com.lorvitor.student.http.RequestParams;
import com.lorvitor.student.httpcallback.BaseHttpCallBack;
import com.lorvitor.student.statics.ImageLoaderOptions;
import com.lorvitor.student.utils.GsonUtils;
import com.lorvitor.student.utils.TokenUtils;
import com.lorvitor.student.utils.Util;
import com.lorvitor.student.utils.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 	Manual:章节页面
 */
public class ChapterActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Group titles in response order; each index matches the same index in childArray.
	 */
	private List<String> groupArray;
	private List<List<ChapterInfo.InnerEntity>> childArray;
	@ViewInject(R.id.elv_chapter_content)
	private ExpandableListView elv_chapter_content;
	@ViewInject(R.id.iv_chapter_back)
	private ImageView iv_chapter_back;
	@ViewInject(R.id.tv_chapter_title)
	private TextView tv_chapter_title;
	private ImageView hint;
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_chapter;
	}

	@Override
	public void init() {
		//接收BookInfoActivity的数据
		Intent intent = getIntent();
		String conceptTitle = intent.getStringExtra("conceptTitle");
		String conceptId = intent.getStringExtra("conceptId");
		//联网获取信息
		getChapterData(conceptId);
		//点击事件
		iv_chapter_back.setOnClickListener(this);
		//设置标题
		tv_chapter_title.setText(conceptTitle);
		
		// Both lists start empty and are only appended to by the success callback. The adapter and
		// listeners read these same instances instead of holding copies.
		groupArray = new ArrayList<>();
		childArray = new ArrayList<>();

		//设置组监听:只能展开一个组，其余则折叠
		elv_chapter_content.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				// Collapsing every other index whenever one group expands keeps at most one group
				// open; for example, expanding group 2 of 4 collapses groups 0, 1 and 3.
				for (int i = 0; i < groupArray.size(); i++) {
					if(groupPosition != i) {
						//收缩组
						elv_chapter_content.collapseGroup(i);
					}
				}
			}
		});
		//设置组点击事件
		elv_chapter_content.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
										int groupPosition, long id) {
				//若组内为空，则不可以点击，反之弹出组
				return childArray.get(groupPosition).isEmpty();
			}
		});
		//设置内部条目点击事件
		elv_chapter_content.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
										int groupPosition, int childPosition, long id) {
				Intent intent = new Intent();
				//跳转到文章详情界面
				intent.setClass(ChapterActivity.this, ArticleDetailOfflineActivity.class);
				//为文章详情传递articleId
				String articleId = childArray.get(groupPosition).get(childPosition).getArticleId();
				intent.putExtra("article_id", articleId);
				//启动Activity
				startActivity(intent);
				return false;
			}
		});
	}


	/**
	 * 联网获取数据
	 * @param conceptId
	 */
	private void getChapterData(String conceptId){
		String url="https://edu-api.example/index.php/classes/getjie/";
		String api_token = TokenUtils.getToken("classesgetjie");
		RequestParams params=new RequestParams();
		params.put("api_token",api_token);
		params.put("conceptId", conceptId);
		dialog.show();
		HttpUtils.post(url, params, new BaseHttpCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				// Dismiss runs before any parsing, so the dialog closes even when the code is not
				// "200" or getStr throws.
				dialog.dismiss();
				try {
					String code = GsonUtils.getStr(result, "code");
					if ("200".equals(code)) {
						String data = GsonUtils.getStr(result, "data");
						System.out.println("data"+data);
						List<ChapterInfo> infoList = GsonUtils.toList(data,ChapterInfo.class);
						// Results are appended without clearing the lists, and init issues this
						// request once per activity instance.
						for (int i = 0; i < infoList.size(); i++) {
							groupArray.add(infoList.get(i).getTitle());
							System.out.println("groupArray"+groupArray);
							//内部条目
							List<ChapterInfo.InnerEntity> dataList=new ArrayList<>();
							// Inner entries are copied one by one into a fresh ArrayList, so each
							// group's child list in childArray is a new list rather than the one
							// held by the parsed ChapterInfo.
							for (int j = 0; j < infoList.get(i).getInner().size(); j++) {
								dataList.add(infoList.get(i).getInner().get(j));
							}
							childArray.add(dataList);
						}
						setData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				System.out.println("msg"+msg);
				dialog.dismiss();
			}
		});
	}

	/**
	 * 设置数据
	 */
	private void setData() {
		elv_chapter_content.setAdapter(new ExpandableListViewaAdapter(this));
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	
	/**
	 * Adapter over groupArray and childArray. Ids are plain positions and hasStableIds is false.
	 * Every group and child view is inflated anew, and convertView is never reused.
	 */
	class ExpandableListViewaAdapter extends  BaseExpandableListAdapter{
		
		Activity activity;
		public ExpandableListViewaAdapter(Activity activity) {
		this.activity=activity;
		}
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childArray.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChapterInfo.InnerEntity info = childArray.get(groupPosition).get(childPosition);
			return getInnetView(info);
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return childArray.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupArray.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return groupArray.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			String string = groupArray.get(groupPosition);
			return getGenericView(string, isExpanded);
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			
			return true;
		}
		private View getInnetView(ChapterInfo.InnerEntity info){
			View view = View.inflate(activity,R.layout.item_group, null);
			ImageView iv_item_head = (ImageView) view.findViewById(R.id.iv_item_head);
			TextView tv_findItem_title = (TextView) view.findViewById(R.id.tv_findItem_title);
			TextView tv_findItem_content = (TextView) view.findViewById(R.id.tv_findItem_content);
			ImageLoader.getInstance().displayImage(info.getMiniImgUrl(),iv_item_head, ImageLoaderOptions.list_options);
			tv_findItem_title.setText(info.getTitle());
			tv_findItem_content.setText(info.getSubtitle());
			return view;
		}
		
		private View getGenericView(String string,boolean isExpanded) {
			View view = View.inflate(activity,R.layout.item_chapter_group, null);
			TextView title = (TextView) view.findViewById(R.id.tv_group_title);
			title.setHeight(Util.dip2px(getBaseContext(), 70));
			title.setGravity(Gravity.CENTER_VERTICAL);
			// The hint field is overwritten each time a group view is built, so it refers to the
			// indicator of whichever group view was built last.
			hint = (ImageView) view.findViewById(R.id.iv_group_hint);
			//设置展开状态指示图标
			if (isExpanded == false) {
				//收缩
				hint.setImageResource(R.mipmap.group_down);
			} else {
				//展开
				hint.setImageResource(R.mipmap.group_up);
			}
			title.setText(string);
			return view;
		}
		
		
	}
}
