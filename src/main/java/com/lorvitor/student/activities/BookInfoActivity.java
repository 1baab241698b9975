/*
 * Shows one book's details and its chapter list. init reads the "bookId" extra and posts it, with
 * a token and the stored user ID, to the chapter endpoint. On a "200" response the "data" object
 * is parsed into info, which fills the list header and the rows. The header is added to the
 * ListView before any adapter is set, so list positions run one ahead of indices into info's book
 * list. Tapping an unlocked row opens ChapterActivity with that row's concept ID and title, and
 * the back image finishes the activity.
 */
package com.lorvitor.student.activities;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvitor.student.R;
import com.lorvitor.student.base.BaseActivity;
import com.lorvitor.student.bean.BookInfo;
import com.lorvitor.student.http.HttpUtils;
import com.lorvitor.student.http.RequestParams;
import com.lorvitor.student.httpcallback.BaseHttpCallBack;
import com.lorvitor.student.statics.ImageLoaderOptions;
import com.lorvitor.student.utils.GsonUtils;
import com.lorvitor.student.utils.SPreference;
import com.lorvitor.student.utils.TokenUtils;
import com.lorvitor.student.utils.ViewInject;

import java.util.List;

import org.json.JSONException;

/**
 * Manual:图书信息页面
 */
public class BookInfoActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.iv_bookinfo_back)
	private ImageView iv_bookinfo_back;
	@ViewInject(R.id.lv_bookinfo_content)
	private ListView lv_bookinfo_content;
	/**
	 * Parsed response, null until a "200" response arrives. The row click handler reads chapter
	 * entries from here rather than from the adapter.
	 */
	private BookInfo info;
	private ImageView iv_head_bookicon;
	private TextView tv_bookinfo_name;
	private TextView tv_bookinfo_content;


	@Override
	public int getLayoutId() {
		return R.layout.activity_bookinfo;
	}

	@Override
	public void init() {
		//接收消息
		Intent intent = getIntent();
		final String bookId = intent.getStringExtra("bookId");
		//为返回键设置点击事件
		iv_bookinfo_back.setOnClickListener(this);
		//联网获取数据
		getBookInfo(bookId);
		// This header holds the book's cover, name and description. setInfo writes into the three
		// views that initHeadView looks up here, so those fields must be assigned before setInfo
		// runs.
		View headView = View.inflate(this, R.layout.head_bookinfo, null);
		initHeadView(headView);
		//为ListView添加头
		lv_bookinfo_content.addHeaderView(headView);
		lv_bookinfo_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header, so the guard skips it and position-1 maps a row to its
				// list entry; for example, the first chapter row is position 1 and reads index 0.
				// Only entries whose isLock is exactly "0" open; any other value does nothing on
				// tap.
				if (position > 0 &&
						"0".equals(info.getBook_list().get(position-1).getIsLock())) {//判断是否未锁定
					Intent intent = new Intent(getBaseContext(),
							ChapterActivity.class);
					//将当前数据传递给下一个Activity
					intent.putExtra("conceptId", info.getBook_list().get(position-1).getConceptId());
					intent.putExtra("conceptTitle", info.getBook_list().get(position-1).getConceptTitle());
					startActivity(intent);
				}
			}
		});
	}



	/**
	 * 初始化头布局
	 * @param headView
	 */
	private void initHeadView(View headView) {
		iv_head_bookicon = (ImageView) headView.findViewById(R.id.iv_head_bookicon);
		tv_bookinfo_name = (TextView) headView.findViewById(R.id.tv_bookinfo_name);
		tv_bookinfo_content = (TextView) headView.findViewById(R.id.tv_bookinfo_content);
	}

	/**
	 * 联网获取信息
	 *
	 * @param bookId
	 */
	private void getBookInfo(String bookId) {
		String url = "https://edu-api.example/index.php/book/get_chapter/";
		// The token is derived from a key string tied to this endpoint, and it is sent as the
		// api_token field alongside the book and user IDs.
		String api_token = TokenUtils.getToken("bookget_chapter");
		RequestParams params = new RequestParams();
		params.put("api_token", api_token);
		params.put("bookId", bookId);
		//从SharedPreferences中取出用户ID
		params.put("userId", SPreference.getId(this));
		HttpUtils.post(url, params, new BaseHttpCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					// The response code is compared as a string, and "200".equals also handles a
					// null code without throwing. Any other code leaves the header and list
					// unfilled.
					String code = GsonUtils.getStr(result, "code");
					if ("200".equals(code)) {
						String data = GsonUtils.getStr(result, "data");
						info = GsonUtils.toBean(data, BookInfo.class);
						//设置界面
						setInfo(info);
						System.out.println("info"+info);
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
	 * 通过联网获取的数据设置界面显示
	 */
	private void setInfo(BookInfo info) {

		//填充头布局,设置图标
		ImageLoader.getInstance().displayImage(info.getBook_info().getBookImg(),iv_head_bookicon, ImageLoaderOptions.pager_options);
		tv_bookinfo_name.setText(info.getBook_info().getBookTitle());
		tv_bookinfo_content.setText(info.getBook_info().getDes());
		// A new adapter is built for each successful response, backed directly by the parsed book
		// list.
		lv_bookinfo_content.setAdapter(new MyAdapter(info.getBook_list()));
	}

	/**
	 * Row adapter over the book list entries. getItem and getItemId return placeholders, so code
	 * that needs an entry has to read it from info by position.
	 */
	class MyAdapter extends BaseAdapter {

		private List<BookInfo.BookListEntity> mList;
		MyAdapter(List list){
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
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getBaseContext(),
						R.layout.item_bookinfo, null);
			}
			TextView tv_itembi_name = (TextView) convertView
					.findViewById(R.id.tv_itembi_name);
			ImageView iv_itembi_seemore = (ImageView) convertView.
					findViewById(R.id.iv_itembi_seemore);
			ImageView iv_itembi_lock = (ImageView) convertView.findViewById(R.id.iv_itembi_lock);
			// Both branches set both icons because a recycled convertView keeps the visibility
			// left by the row it last showed. "1" shows the lock icon, and any other value shows
			// the see-more arrow.
			if("1".equals(mList.get(position).getIsLock())){
				iv_itembi_lock.setVisibility(View.VISIBLE);
				iv_itembi_seemore.setVisibility(View.GONE);
			}else{
				iv_itembi_lock.setVisibility(View.GONE);
				iv_itembi_seemore.setVisibility(View.VISIBLE);
			}
			tv_itembi_name.setText(mList.get(position).getConceptTitle());
			return convertView;
		}

	}

	/**
	 * Only the back image registers this listener, so any click here closes the screen.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}
}
