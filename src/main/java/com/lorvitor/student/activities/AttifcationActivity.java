/*
 * Lists the current user's notices and questions, fetched each time the screen starts, and shows
 * either the list or an empty text depending on the result. The adapter picks one of two row
 * layouts from each item's type. Tapping a question row opens its detail by question id. The edit
 * button opens the notice composer, and because loading runs in onStart, returning from it reloads
 * the list.
 */
package com.lorvitor.student.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvitor.student.R;
import com.lorvitor.student.base.BaseActivity;
import com.lorvitor.student.bean.MyNotice;
import com.lorvitor.student.http.HttpUtils;
import com.lorvitor.student.http.RequestParams;
import com.lorvitor.student.httpcallback.BaseHttpCallBack;
import com.lorvitor.student.utils.GsonUtils;
import com.lorvitor.student.utils.SPreference;
import com.lorvitor.student.utils.TokenUtils;
import com.lorvitor.student.utils.ViewInject;

import java.util.List;

import org.json.JSONException;

/**
 * 
 * 新消息
 *
 */
public class AttifcationActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.iv_attifation_back)
	private LinearLayout iv_attifation_back;
	@ViewInject(R.id.iv_attifation_edit)
	private ImageView iv_attifation_edit;
	@ViewInject(R.id.lv_attifation_show)
	private ListView lv_attifation_show;
	@ViewInject(R.id.tv_empty)
	private TextView tv_empty;
	/**
	 * Replaced on every successful load and passed to a new adapter; the item click handler
	 * indexes into it by position, so it must be the list the adapter shows.
	 */
	private List<MyNotice> myNotice;

	@Override
	public int getLayoutId() {
		return R.layout.activity_attifation;
	}

	@Override
	public void init() {
		iv_attifation_edit.setOnClickListener(this);
		iv_attifation_back.setOnClickListener(this);
		lv_attifation_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (myNotice.get(position).getType() == MyNotice.TYPE_QUESTION) {
					Intent intent = new Intent(getBaseContext(), QuestionDetialActivity.class);
					intent.putExtra("questionId", myNotice.get(position).getQuestionId());
					startActivity(intent);
				}
			}
		});
	}
	@Override
	protected void onStart() {
		// Runs on every start, not only on creation, so the list is refreshed when an activity
		// opened on top of this one finishes.
		getAttificationData();
		super.onStart();
	}

	// 获取通知 ，提问
	private void getAttificationData() {
		String url = "https://api.campus-app.example/index.php/question/mynotice";
		String api_token = TokenUtils.getToken("questionmynotice");
		String userId = SPreference.getId(AttifcationActivity.this);
		RequestParams params = new RequestParams();
		params.put("api_token", api_token);
		params.put("userId", userId);
		HttpUtils.post(url, params, new BaseHttpCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					String code = GsonUtils.getStr(result, "code");
					if ("200".equals(code)) {
						String data = GsonUtils.getStr(result, "data");
						myNotice = GsonUtils.toList(data, MyNotice.class);
						// A null or empty list counts as no data and shows the empty text instead
						// of the list.
						if (myNotice!=null&&myNotice.size()>0) {
							setData(myNotice);
							tv_empty.setVisibility(View.GONE);
							lv_attifation_show.setVisibility(View.VISIBLE);
						} else {
							tv_empty.setVisibility(View.VISIBLE);
							lv_attifation_show.setVisibility(View.GONE);
						}
					} else {
						// Any code other than "200" also hides the list and shows the empty text.
						lv_attifation_show.setVisibility(View.GONE);
						tv_empty.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					tv_empty.setVisibility(View.VISIBLE);
					lv_attifation_show.setVisibility(View.GONE);
				}
			}
			@Override
			public void onFailure(int errorCode, String msg) {
				// A failed request only reveals the empty text; the list's visibility is left as
				// it was.
				tv_empty.setVisibility(View.VISIBLE);
			}
		});
	}

	private void setData(List<MyNotice> myNotice) {
		lv_attifation_show.setAdapter(new MyAdapter(AttifcationActivity.this, myNotice));
	}

	/**
	 * Rows are built directly from mList; getItem and getItemId return fixed placeholders, so the
	 * click handler reads notices from myNotice by position instead.
	 */
	class MyAdapter extends BaseAdapter {
		private Activity mActivity;
		private List<MyNotice> mList;

		MyAdapter(Activity activity, List<MyNotice> list) {
			this.mActivity = activity;
			this.mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}
		
		@Override
		public int getItemViewType(int position) {
			// The notice's own type serves as the view type, so ListView hands a recycled row only
			// to items with the same layout; ListView expects each value to lie between 0 and
			// getViewTypeCount()-1. Positions past the list fall back to the BaseAdapter default.
			return mList != null && position < mList.size() ? mList.get(
					position).getType() : super.getItemViewType(position);
		}
		
		@Override
		public int getViewTypeCount() {
			return MyNotice.TYPE_COUNT;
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
			TextView tv_att_cla, tv_att_content, tv_att_question;
			// Because recycling is grouped by view type, a reused convertView already has the
			// layout matching this case, and the lookups below find its ids.
			int type = this.getItemViewType(position);
			switch (type) {
			case MyNotice.TYPE_QUESTION:
				if (convertView == null) {
					convertView = View.inflate(mActivity,
							R.layout.layout_att_question, null);
				}
				tv_att_cla = (TextView) convertView
						.findViewById(R.id.tv_att_class);
				tv_att_question = (TextView) convertView
						.findViewById(R.id.tv_att_question);
				tv_att_cla.setText(mList.get(position).getClassnum());
				tv_att_question.setText(mList.get(position).getQuestion());
				break;
			case MyNotice.TYPE_NOTICE:
				if (convertView == null) {
					convertView = View.inflate(mActivity,
							R.layout.layout_att_notice, null);
				}
				tv_att_cla = (TextView) convertView
						.findViewById(R.id.tv_att_class);
				tv_att_content = (TextView) convertView
						.findViewById(R.id.tv_att_content);
				tv_att_cla.setText(mList.get(position).getClassnum());
				tv_att_content.setText(mList.get(position).getNotice());
				
				break;
			}
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_attifation_back:
			finish();
			break;
		case R.id.iv_attifation_edit:
			Intent intent = new Intent(AttifcationActivity.this, SendNoticeActivity.class);
			startActivity(intent);
			break;
		}
	}
}
