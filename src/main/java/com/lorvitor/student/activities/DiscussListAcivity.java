/*
 * Shows the comments on one article, whose id arrives in the launching intent as articleId. init
 * starts a single POST for the comment list while the shared loading dialog is shown. The callback
 * parses the data array into CommentInfo objects, appends them to commentList, and only then
 * attaches a MyAdapter, which reads that list by position. Each row is filled through a ViewHolder
 * cached in the row view's tag, so recycled rows skip the findViewById lookups.
 */
package com.lorvitor.student.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvitor.student.R;
import com.lorvitor.student.base.BaseActivity;
import com.lorvitor.student.bean.CommentInfo;
import com.lorvitor.student.http.HttpUtils;
import com.lorvitor.student.http.RequestParams;
import com.lorvitor.student.httpcallback.BaseHttpCallBack;
import com.lorvitor.student.statics.ImageLoaderOptions;
import com.lorvitor.student.utils.GsonUtils;
import com.lorvitor.student.utils.TimeUtils;
import com.lorvitor.student.utils.TokenUtils;
import com.lorvitor.student.utils.ViewInject;
import com.lorvitor.student.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 讨论列表界面
 * 
 * @ClassName: DiscussListAcivity
 */
public class DiscussListAcivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.lv_commentlist_show)
	private ListView lv_commentlist_show;
	@ViewInject(R.id.iv_commentlist_back)
	private ImageView iv_commentlist_back;

	/**
	 * Appended to once per successful load; the adapter reads it directly, so it has to be filled
	 * before the adapter is set.
	 */
	private List<CommentInfo> commentList = new ArrayList<CommentInfo>();

	@Override
	public int getLayoutId() {
		return R.layout.activity_discusslist;
	}

	@Override
	public void init() {
		// 获取当前文章id
		String articleId = getIntent().getStringExtra("articleId");
		getCommentsData(articleId);
		iv_commentlist_back.setOnClickListener(this);
	}

	/**
	 * 获取数据
	 */
	private void getCommentsData(String articleId) {
		String url = "https://api.campus.example/index.php/article/commentlist";
		String api_token = TokenUtils.getToken("articlecommentlist");
		RequestParams params = new RequestParams();
		params.put("api_token", api_token);
		params.put("articleId", articleId);
		// The dialog from the base class is dismissed in both callbacks, whether the request
		// succeeds or fails.
		dialog.show();
		HttpUtils.post(url, params, new BaseHttpCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				System.out.println("列表数据" + result);
				dialog.dismiss();
				try {
					String code = GsonUtils.getStr(result, "code");
					// The adapter is attached whether or not the code is 200, so a rejected
					// request shows an empty list; a parse error skips the adapter entirely.
					if ("200".equals(code)) {
						String data = GsonUtils.getStr(result, "data");
						List<CommentInfo> list = GsonUtils.toList(data,
								CommentInfo.class);
						commentList.addAll(list);
					}
					lv_commentlist_show.setAdapter(new MyAdapter());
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_commentlist_back:
			finish();
			break;

		default:
			break;
		}
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return commentList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when no recycled view is offered.
			if (convertView == null) {
				convertView = View.inflate(getBaseContext(),
						R.layout.item_commentlist, null);
			}
			ViewHolder holder = ViewHolder.getHolder(convertView);
			ImageLoader.getInstance().displayImage(
					commentList.get(position).getHeadImgUrl(),
					holder.civ_commentlist_icon,
					ImageLoaderOptions.list_options);
			holder.tv_commentlist_name
					.setText(commentList.get(position).getName());
			// The info line joins university, institute and degree, separated by single spaces.
			holder.tv_commentlist_info.setText(commentList.get(position)
					.getUniversity()
					+ " "
					+ commentList.get(position).getInstitute()
					+ " " + commentList.get(position).getDegree());
			// The content is shown as given; the time below has "000" appended as text, e.g.
			// 1500000000 becomes 1500000000000, before friendly_time formats it.
			holder.tv_commentlist_content.setText(commentList.get(position)
					.getCommentContent());
			// 时间处理
			holder.tv_commentlist_time.setText(TimeUtils
					.friendly_time((commentList.get(position).getCommentTime() + "000")));
			return convertView;
		}

	}

	static class ViewHolder {
		TextView tv_commentlist_content;
		TextView tv_commentlist_name;
		CircleImageView civ_commentlist_icon;
		TextView tv_commentlist_info;
		TextView tv_commentlist_time;

		ViewHolder(View view) {
			civ_commentlist_icon = (CircleImageView) view
					.findViewById(R.id.civ_commentlist_icon);
			tv_commentlist_name = (TextView) view
					.findViewById(R.id.tv_commentlist_name);
			tv_commentlist_info = (TextView) view
					.findViewById(R.id.tv_commentlist_info);
			tv_commentlist_time = (TextView) view
					.findViewById(R.id.tv_commentlist_time);
			tv_commentlist_content = (TextView) view
					.findViewById(R.id.tv_commentlist_content);
		}

		/**
		 * Builds a holder on the first use of a row view and stores it as the view's tag, so later
		 * calls with the same view return that stored holder.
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
