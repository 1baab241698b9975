/*
 * Runs a news-style screen: a looping image banner and four category radio buttons sit in the list
 * header, above a list of articles for the chosen category. onCreateView issues three POST
 * requests (banner, category names, article lists) and then builds the views. Their callbacks fill
 * the shared lists and bind the ListView to the list that the `type` field selects. AutoRunnable
 * advances the banner on the shared Handler every five seconds; onResume starts it, and onPause or
 * a touch on the pager stops it. Tapping an article row or a banner page opens
 * ArticleDetailOfflineActivity with an article_id extra.
 */
package com.lorvitor.student.fragment;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvitor.student.MyApplication;
import com.lorvitor.student.R;
import com.lorvitor.student.activities.ArticleDetailOfflineActivity;
import com.lorvitor.student.activities.SearchActivity;
import com.lorvitor.student.adapter.ListAdapter;
import com.lorvitor.student.base.BaseFragment;
import com.lorvitor.student.bean.ZixunListInfo;
import com.lorvitor.student.bean.Zixunbanner;
import com.lorvitor.student.bean.Zixunname;
import com.lorvitor.student.http.HttpUtils;
import com.lorvitor.student.http.RequestParams;
import com.lorvitor.student.httpcallback.BaseHttpCallBack;
import com.lorvitor.student.loadingDialog.SpotsDialog;
import com.lorvitor.student.statics.ImageLoaderOptions;
import com.lorvitor.student.utils.GsonUtils;
import com.lorvitor.student.utils.ToastUtil;
import com.lorvitor.student.utils.TokenUtils;
import com.lorvitor.student.views.InsideViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 首页资讯界面
 * 
 */
public class Fragment3 extends BaseFragment implements View.OnClickListener {
	private InsideViewPager viewPager;
	/**
	 * True while auto-scroll is active; run() checks it, so a callback that still fires after
	 * stop() does nothing.
	 */
	private boolean flag;
	private Handler handler = new Handler();
	private SpotsDialog fragmentDialog;
	/**
	 * Filled by setBannerData and read by MainAdapter and the page listener, which map pager
	 * positions onto it with modulo.
	 */
	private List<Zixunbanner.DataEntity> bannerList = new ArrayList<Zixunbanner.DataEntity>();
	private LinearLayout ll_focus_indicator_container;
	private AutoRunnable autoRunnable;
	private RadioButton rb_find_shits;
	private RadioButton rb_find_exp;
	private RadioButton rb_find_show;
	private RadioButton rb_find_case;
	private ListView lv_fragment3_content;
	/**
	 * Selects which of the four article lists is shown (1 to 4); the radio listener writes it and
	 * the list callbacks read it.
	 */
	private int type = 1;
	/**
	 * Per getArticleList, list 1 holds entrepreneurship, 2 employment, 3 studyabroad and 4
	 * deceased articles; these objects are cleared and refilled in place, never replaced.
	 */
	private List<ZixunListInfo.BaseInfo> articleList1 = new ArrayList<ZixunListInfo.BaseInfo>();
	private List<ZixunListInfo.BaseInfo> articleList2 = new ArrayList<ZixunListInfo.BaseInfo>();
	private List<ZixunListInfo.BaseInfo> articleList3 = new ArrayList<ZixunListInfo.BaseInfo>();
	private List<ZixunListInfo.BaseInfo> articleList4 = new ArrayList<ZixunListInfo.BaseInfo>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getContext(), R.layout.fragment3, null);
		fragmentDialog = new SpotsDialog(getActivity());
		autoRunnable = new AutoRunnable();
		// The three requests are issued before initView runs; their callbacks touch viewPager, the
		// radio buttons and the ListView that initView assigns.
		getBannerData();
		getArticleNames();
		getArticleList();
		initView(view);
		return view;
	}

	private void initView(View view) {
		ImageView iv_fragment3_search= (ImageView) view.findViewById(R.id.iv_fragment3_search);
		iv_fragment3_search.setOnClickListener(this);
		lv_fragment3_content = (ListView) view
				.findViewById(R.id.lv_fragment3_content);
		View viewHead = LayoutInflater.from(getActivity()).inflate(
				R.layout.item_fragment_listview_haed, null);
		initViewPager(viewHead);
		// With a header added, list position 0 is the header, so every article row index is one
		// higher than its index in the backing list.
		lv_fragment3_content.addHeaderView(viewHead);
		View footview = View.inflate(getContext(), R.layout.framgent1add, null);
		// Passing false makes the footer unselectable, so it produces no item clicks.
		lv_fragment3_content.addFooterView(footview, null, false);
		// This listener only forwards to setListOnItemClick, which installs a new listener bound
		// to the current list; if checking rb_find_exp in initArticleName changes its state, the
		// checked listener replaces this one right away.
		lv_fragment3_content
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						switch (type) {
						case 1:
							setListOnItemClick(articleList1);
							break;
						case 2:
							setListOnItemClick(articleList2);

							break;
						case 3:
							setListOnItemClick(articleList3);

							break;
						case 4:
							setListOnItemClick(articleList4);

							break;

						default:
							break;
						}

					}
				});
		initArticleName(viewHead);
	}

	private void initArticleName(View viewHead) {
		rb_find_exp = (RadioButton) viewHead.findViewById(R.id.rb_find_exp);
		rb_find_shits = (RadioButton) viewHead.findViewById(R.id.rb_find_shits);
		rb_find_show = (RadioButton) viewHead.findViewById(R.id.rb_find_show);
		rb_find_case = (RadioButton) viewHead.findViewById(R.id.rb_find_case);
		rb_find_exp.setOnCheckedChangeListener(checked);
		rb_find_shits.setOnCheckedChangeListener(checked);
		rb_find_show.setOnCheckedChangeListener(checked);
		rb_find_case.setOnCheckedChangeListener(checked);
		// Checking the first button fires the listener below, which sets type to 1 and binds
		// articleList1 to the list.
		rb_find_exp.setChecked(true);
	}

	/**
	 * Acts only when a button becomes checked, so the unchecked event from the previous button is
	 * ignored; each case sets type, a fresh adapter and a click listener tied to the same list.
	 */
	private CompoundButton.OnCheckedChangeListener checked = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				switch (buttonView.getId()) {
				case R.id.rb_find_exp:
					type = 1;

					lv_fragment3_content.setAdapter(new ListAdapter(
							getActivity(), articleList1));
					setListOnItemClick(articleList1);
					break;
				case R.id.rb_find_shits:
					type = 2;
					lv_fragment3_content.setAdapter(new ListAdapter(
							getActivity(), articleList2));
					setListOnItemClick(articleList2);
					break;
				case R.id.rb_find_show:
					type = 3;
					lv_fragment3_content.setAdapter(new ListAdapter(
							getActivity(), articleList3));
					setListOnItemClick(articleList3);
					break;
				case R.id.rb_find_case:
					type = 4;
					lv_fragment3_content.setAdapter(new ListAdapter(
							getActivity(), articleList4));
					setListOnItemClick(articleList4);
					break;

				default:
					break;
				}
			}

		}
	};

	private void getBannerData() {
		String url = "https://api.example/index.php/article/zx_banner/";
		// The token key joins the controller and action names, the same two words that end the URL
		// path.
		String api_token = TokenUtils.getToken("article" + "zx_banner");
		RequestParams params = new RequestParams();
		params.put("api_token", api_token);
		HttpUtils.post(url, params, new BaseHttpCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					String code = GsonUtils.getStr(result, "code");
					// Only a "200" code is handled; any other code, and a JSON parse error, leaves
					// the banner unchanged.
					if ("200".equals(code)) {
						Zixunbanner info = GsonUtils.toBean(
								result, Zixunbanner.class);
						setBannerData(info);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				ToastUtil.showToast(msg);
			}
		});
	}

	private void setBannerData(Zixunbanner info) {
		List<Zixunbanner.DataEntity> data = info.getData();
		// A null or empty data list returns early, so the pager keeps whatever adapter and
		// indicators it already had.
		if (data == null || data.size() == 0) {
			return;
		}
		bannerList.clear();
		for (Zixunbanner.DataEntity entity : data) {
			bannerList.add(entity);
		}

		InitFocusIndicatorContainer(bannerList.size());
		viewPager.setAdapter(new MainAdapter());
		// Starting far from zero lets the user swipe backwards. The start is a multiple of the
		// size, so it lands on banner 0: with 3 banners it is 30000, and 30000 % 3 = 0.
		viewPager.setCurrentItem(bannerList.size() * 10000);

	}

	private void getArticleNames() {
		String url = "https://api.example/index.php/article/category/";
		String api_token = TokenUtils.getToken("article" + "category");
		RequestParams params = new RequestParams();
		params.put("api_token", api_token);
		HttpUtils.post(url, params, new BaseHttpCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				List<String> nameList = new ArrayList<String>();
				try {
					String code = GsonUtils.getStr(result, "code");
					if ("200".equals(code)) {
						String data = GsonUtils.getStr(result, "data");

						// data is a JSON array of category objects, read in server order.
						JSONArray array = new JSONArray(data);
						for (int i = 0; i < array.length(); i++) {

							Zixunname zixunname = GsonUtils
									.toBean(array.getString(i), Zixunname.class);
							nameList.add(zixunname.getCatname());
						}
						// The code expects at least four categories; the first four label the
						// buttons in the order exp, shits, show, case, and any extras are ignored.
						rb_find_exp.setText(nameList.get(0));
						rb_find_shits.setText(nameList.get(1));
						rb_find_show.setText(nameList.get(2));
						rb_find_case.setText(nameList.get(3));

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				ToastUtil.showToast(msg);
			}
		});
	}

	private void getArticleList() {
		String url = "https://api.example/index.php/article/article_list/";
		String api_token = TokenUtils.getToken("article" + "article_list");
		RequestParams params = new RequestParams();
		params.put("api_token", api_token);
		// The progress dialog opens before the request; the success, non-200, parse-error and
		// failure paths each dismiss it.
		if (fragmentDialog != null && !fragmentDialog.isShowing()) {
			fragmentDialog.show();
		}
		HttpUtils.post(url, params, new BaseHttpCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					String code = GsonUtils.getStr(result, "code");
					if ("200".equals(code)) {
						String data = GsonUtils.getStr(result, "data");
						System.out.println("列表数据" + data);
						ZixunListInfo listInfo = GsonUtils
								.toBean(data, ZixunListInfo.class);
						// The lists are refilled only when the parse yields an object; otherwise
						// the old articles stay.
						if (listInfo != null) {
							articleList1.clear();
							articleList2.clear();
							articleList3.clear();
							articleList4.clear();
							articleList1.addAll(listInfo.getEntrepreneurship());
							articleList2.addAll(listInfo.getEmployment());
							articleList3.addAll(listInfo.getStudyabroad());
							articleList4.addAll(listInfo.getDeceased());

						}
						if (fragmentDialog != null && fragmentDialog.isShowing()) {
							fragmentDialog.dismiss();
						}
						// The list is rebound for the current tab. The click listener set earlier
						// still holds the same list object, which was refilled in place, so its
						// positions match the new rows.
						switch (type) {
						case 1:
							lv_fragment3_content.setAdapter(new ListAdapter(
									getActivity(), articleList1));

							break;
						case 2:
							lv_fragment3_content.setAdapter(new ListAdapter(
									getActivity(), articleList2));

							break;
						case 3:
							lv_fragment3_content.setAdapter(new ListAdapter(
									getActivity(), articleList3));

							break;
						case 4:
							lv_fragment3_content.setAdapter(new ListAdapter(
									getActivity(), articleList4));

							break;

						default:
							break;
						}
					} else if (fragmentDialog != null && fragmentDialog.isShowing()) {
						fragmentDialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (fragmentDialog != null && fragmentDialog.isShowing()) {
						fragmentDialog.dismiss();
					}
				}
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				ToastUtil.showToast(msg);
				if (fragmentDialog != null && fragmentDialog.isShowing()) {
					fragmentDialog.dismiss();
				}
			}
		});
	}

	/**
	 * The listener keeps a reference to the given list, so later refills of that list are seen on
	 * click.
	 */
	private void setListOnItemClick(final List<ZixunListInfo.BaseInfo> articleList ) {
		lv_fragment3_content
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						intent.setClass(getActivity(),
								ArticleDetailOfflineActivity.class);
						// position - 1 skips the list header
						intent.putExtra("article_id", articleList.get(position - 1).getArticleId());
						startActivity(intent);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_fragment3_search:
			Intent intent = new Intent();
			intent.setClass(getActivity(), SearchActivity.class);
			startActivity(intent);

			break;

		default:
			break;
		}
	}

	public void initViewPager(View view) {

		viewPager = (InsideViewPager) view.findViewById(R.id.ivp);
		ll_focus_indicator_container = (LinearLayout) view
				.findViewById(R.id.ll_focus_indicator_container);
		// Keeps the auto-scroll off while a finger is down. It also stops the parent ListView from
		// intercepting, so horizontal swipes reach the pager. downP and curP are new zero points
		// on each call, so the equality checks always return false, and the pager's own touch
		// handling always runs.
		viewPager.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				PointF downP = new PointF();
				PointF curP = new PointF();

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// No break: ACTION_DOWN falls through to ACTION_MOVE, so it also disallows
					// interception.
					autoRunnable.stop();
				case MotionEvent.ACTION_MOVE:
					((ViewGroup) v).requestDisallowInterceptTouchEvent(true);
					if (downP.x == curP.x && downP.y == curP.y) {
						return false;
					}
					break;
				case MotionEvent.ACTION_UP:
					// start() posts a new callback, so the next automatic advance comes 5 seconds
					// after release.
					autoRunnable.start();
					((ViewGroup) v).requestDisallowInterceptTouchEvent(true);
					if (downP.x == curP.x && downP.y == curP.y) {

						return false;
					}
					break;
				}
				return false;
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Maps the virtual position to a banner index, e.g. position 30001 with 3 banners
				// gives dot 1. The old dot turns white, the new one blue for teachers and green
				// otherwise, and oldIndex records it.
				int i = position % bannerList.size();
				((ImageView) ll_focus_indicator_container.getChildAt(oldIndex))
						.setImageResource(R.mipmap.dot_white);
				ImageView curSelImg = ((ImageView) ll_focus_indicator_container
						.getChildAt(i));
				if (MyApplication.getInstance().isTeacher()) {
					curSelImg.setImageResource(R.mipmap.dot_blue);

				} else {
					curSelImg.setImageResource(R.mipmap.dot_green);

				}
				oldIndex = i;

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Index of the highlighted dot; it starts at 0 to match the dot that
	 * InitFocusIndicatorContainer first draws in green.
	 */
	int oldIndex = 0;

	/**
	 * Adds one 25-pixel dot per banner, with id set to its index. Dot 0 starts green for every
	 * role, and onPageSelected recolours it on the next page change.
	 */
	private void InitFocusIndicatorContainer(int number) {
		for (int i = 0; i < number; i++) {
			ImageView dot = new ImageView(MyApplication.getContext());
			dot.setId(i);
			dot.setScaleType(ImageView.ScaleType.FIT_XY);
			dot.setLayoutParams(new LinearLayout.LayoutParams(25, 25));
			dot.setPadding(5, 5, 5, 5);
			if (i == 0) {
				dot.setImageResource(R.mipmap.dot_green);
			} else {
				dot.setImageResource(R.mipmap.dot_white);
			}
			ll_focus_indicator_container.addView(dot);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (autoRunnable != null) {
			autoRunnable.start();
		}
	}

	@Override
	public void onPause() {
		// The dialog is cancelled and set to null, so later null checks in getArticleList skip
		// showing or dismissing it.
		if (fragmentDialog != null) {
			fragmentDialog.cancel();
			fragmentDialog = null;
		}
		super.onPause();
		// Stops the banner timer so no page advances run while the fragment is paused.
		if (autoRunnable != null) {
			autoRunnable.stop();
		}
	}

	private class MainAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// effectively endless paging for the banner loop
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view that instantiateItem added and returned as its key object.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Each call builds a new ImageView, so a page is never reused across positions.
			final ImageView iv = new ImageView(getActivity());
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			if (bannerList.size() != 0) {
				// Same modulo as onPageSelected; the loop only finds the entry equal to index and
				// loads its image URL.
				final int index = position % bannerList.size();
				// The tag stores the banner index so the click handler can look up the article
				// without recomputing the position.
				iv.setTag(index);
				for (int i = 0; i < bannerList.size(); i++) {
					String picture = bannerList.get(i).getArticleImgUrl();
					if (i == index) {
						ImageLoader.getInstance().displayImage(picture, iv,
								ImageLoaderOptions.pager_options);
						break;
					}
				}
			}
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int index = (Integer) iv.getTag();
					Intent intent = new Intent();
					intent.setClass(getActivity(),
							ArticleDetailOfflineActivity.class);
					intent.putExtra("article_id",
							bannerList.get(index).getArticleId());
					startActivity(intent);
				}

			});
			container.addView(iv);
			return iv;
		}
	}

	/**
	 * Advances the pager one page every 5000 ms while flag is set. removeCallbacks before
	 * reposting keeps at most one pending post queued from run().
	 */
	private class AutoRunnable implements Runnable {

		@Override
		public void run() {
			if (flag) {
				handler.removeCallbacks(this);
				int currentItem = viewPager.getCurrentItem();
				++currentItem;
				viewPager.setCurrentItem(currentItem);
				handler.postDelayed(this, 5000);
			}
		}

		public void start() {
			flag = true;
			// The first advance comes 5 seconds after start, not at once.
			handler.postDelayed(this, 5000);
		}

		public void stop() {
			// Clearing flag as well as removing callbacks stops a run() that is already executing
			// from posting itself again.
			flag = false;
			handler.removeCallbacks(this);
		}
	}

}
