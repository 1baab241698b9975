/*
 * Builds the student home screen: a header part at the top of a vertical list, then one row per
 * enrolled course, then a footer that opens the add-course screen. Each onStart sends three
 * separate POST requests (recent views, study-time statistics, courses). Their callbacks fill the
 * header texts and rebuild the course rows. The shared loading dialog is shown by the recent-views
 * request and dismissed by whichever of the recent-views or course callbacks returns first;
 * onPause releases it and onStart recreates it. The study-time payload is kept in a field so the
 * header click can pass it to the statistics screen.
 */
package com.lorvitor.student.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvitor.student.R;
import com.lorvitor.student.activities.AddClassSActivity;
import com.lorvitor.student.activities.RecentActivity;
import com.lorvitor.student.activities.StudyTimeActivity;
import com.lorvitor.student.base.BaseFragment;
import com.lorvitor.student.bean.ClassInfo;
import com.lorvitor.student.bean.RecentInfo;
import com.lorvitor.student.http.HttpUtils;
import com.lorvitor.student.http.RequestParams;
import com.lorvitor.student.httpcallback.BaseHttpCallBack;
import com.lorvitor.student.loadingDialog.SpotsDialog;
import com.lorvitor.student.part.Part_fragmentS_class;
import com.lorvitor.student.part.Part_fragmentS_info;
import com.lorvitor.student.utils.GsonUtils;
import com.lorvitor.student.utils.SPreference;
import com.lorvitor.student.utils.ToastUtil;
import com.lorvitor.student.utils.TokenUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**学生端fragment*/
public class FragmentS extends BaseFragment {

	/**
	 * Header part created in iniView; its view is always child 0 of ll_fragment2_content, which
	 * setUI relies on when it clears the list.
	 */
	private Part_fragmentS_info info;
	public List<ClassInfo.DataEntity> classList = new ArrayList<ClassInfo.DataEntity>();
	/**
	 * Raw "data" object of the last successful study-time response; it stays empty until one
	 * arrives, and a non-200 reply leaves it unchanged.
	 */
	private String data = "";//用于存储学习时长数据
	/**
	 * Parsed recent-view records, cleared and refilled on each response; showData reads only its
	 * last element.
	 */
	private List<RecentInfo> recentList;
	private String total;
	private LinearLayout ll_fragment2_content;
	private SpotsDialog fragmentDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getContext(), R.layout.fragment2, null);
		recentList = new ArrayList<>();
		fragmentDialog = new SpotsDialog(getActivity());
		// iniView must run before the listeners below are attached, because it is what creates
		// info.
		iniView(view);
		SPreference.getId(getActivity());
		info.tv_head_currentlearn.setOnClickListener(new View.OnClickListener() {//最近观看

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), RecentActivity.class);
				startActivity(intent);
			}
		});
		info.tv_headself_learntime.setOnClickListener(new View.OnClickListener() {//学习时长

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(),StudyTimeActivity.class);
				// The tap only opens the screen once getLearnLong has stored a payload; before
				// that it is ignored.
				if (!"".equals(data)){
					intent.putExtra("data", data);
					startActivity(intent);
				}
			}
		});
		return view;
	}

	@Override
	public void onStart() {
		// getRecentWatch shows this dialog straight after, so it has to exist again after onPause
		// nulled it.
		if (fragmentDialog == null) {// onPause释放了加载框
			fragmentDialog = new SpotsDialog(getActivity());
		}
		String id = SPreference.getId(getActivity());
		// The three requests run concurrently and their callbacks can finish in any order; each
		// one updates only its own part of the screen.
		getRecentWatch(id);
		getLearnLong(id);
		getClassData();
		super.onStart();
	}

	private void getLearnLong(String id) {
		String url = "https://api.example/index.php/article/timestatistical";
		String api_token = TokenUtils.getToken("articletimestatistical");
		RequestParams params = new RequestParams();
		params.put("api_token", api_token);
		params.put("userId", id);
		HttpUtils.post(url, params, new BaseHttpCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					String code = GsonUtils.getStr(result, "code");
					if ("200".equals(code)) {
						data = GsonUtils.getStr(result, "data");
						// total is read from inside the stored data object, not from the top-level
						// response.
						total = GsonUtils.getStr(data, "total");
						info.tv_headself_learntime.setText("学习时长:" + total
								+ "小时");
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
	 * 获取最近观看
	 */
	private void getRecentWatch(String userId) {
		String url = "https://api.example/index.php/article/watch_record";
		String api_token = TokenUtils.getToken("articlewatch_record");
		RequestParams params = new RequestParams();
		params.put("api_token", api_token);
		params.put("userId", userId);
		// Only this request shows the dialog; it stays up until the recent-view or course callback
		// dismisses it, whichever comes first.
		if (fragmentDialog != null && !fragmentDialog.isShowing()) {
			fragmentDialog.show();
		}
		HttpUtils.post(url, params, new BaseHttpCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				if (fragmentDialog != null && fragmentDialog.isShowing()) {
					fragmentDialog.dismiss();
				}
				try {
					String code = GsonUtils.getStr(result, "code");
					if ("200".equals(code)) {
						// Local variable that shadows the study-time field, so this response
						// leaves that field untouched.
						String data = GsonUtils.getStr(result, "data");
						setRecentData(data);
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
	 * 设置数据
	 */
	private void setRecentData(String data) {
		try {
			/** 解析服务器返回的观看记录List */
			JSONArray array = new JSONArray(data);
			// Clearing first stops repeated onStart calls from piling up duplicate records.
			recentList.clear();
			for (int j = 0; j < array.length(); j++) {
				RecentInfo info = GsonUtils.jsonToBean(array.getString(j),
						RecentInfo.class);
				recentList.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even after a parse error, so any records parsed before the failure are still shown.
		showData();
	}

	private void showData() {
		if (recentList == null || recentList.size() == 0) {
			info.tv_head_currentlearn.setText("最近观看:暂无观看");
		} else {
			// Shows the title of the last record; with three records this is index 2.
			info.tv_head_currentlearn.setText("最近观看:"
					+ recentList.get(recentList.size() - 1).getArticle_info()
							.getTitle());
		}
	}

	/**
	 * 获取服务器的数据
	 */
	private void getClassData() {

		String url = "https://api.example/index.php/classes/course/";
		String api_token = TokenUtils.getToken("classescourse");
		RequestParams params = new RequestParams();
		params.put("api_token", api_token);
		params.put("studentId", SPreference.getId(getActivity()));

		HttpUtils.post(url, params, new BaseHttpCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				System.out.println("我的课程" + result);
				// Cleared before parsing so each response rebuilds the list; onFailure instead
				// redraws whatever the previous success left in it.
				classList.clear();
				try {
					if (fragmentDialog != null && fragmentDialog.isShowing()) {
						fragmentDialog.dismiss();
					}
					String code = GsonUtils.getStr(result, "code");
					if ("200".equals(code)) {
						ClassInfo info = GsonUtils.toBean(result,
								ClassInfo.class);
						if (info.getData() != null && info.getData().size() != 0) {
							classList.addAll(info.getData());
						}
						// A non-200 code skips the redraw, so the rows from the last draw stay in
						// place.
						setUI(classList);
					}
				} catch (JSONException e) {
					if (fragmentDialog != null) {
						fragmentDialog.dismiss();
					}
					e.printStackTrace();
					// The list was already cleared above, so after a parse error only the footer
					// is drawn.
					setUI(classList);
				}
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				ToastUtil.showToast(msg);
				if (fragmentDialog != null && fragmentDialog.isShowing()) {
					fragmentDialog.dismiss();
				}
				setUI(classList);
			}
		});
	}

	public void setUI(List<ClassInfo.DataEntity> classList) {
		if (getActivity() == null) {// 回复到达前已离开界面
			return;
		}
		// Keeps the header at index 0 and drops every other child. For example, with two courses
		// the list holds header, two rows, footer and spacer (5 children), so 4 are removed before
		// the rebuild.
		ll_fragment2_content.removeViews(1, ll_fragment2_content.getChildCount() - 1);// 移除数据
		if (classList.size() != 0) {
			for (int i = 0; i < classList.size(); i++) {
				Part_fragmentS_class major = new Part_fragmentS_class(this,getActivity());
				View view = major.getView();
				ll_fragment2_content.addView(view);
				major.setData(classList.get(i));
			}
		}
		View footView = View.inflate(getActivity(),
				R.layout.item_fragment_foot, null);
		LinearLayout ll_foot_addclass = (LinearLayout) footView
				.findViewById(R.id.ll_foot_addclass);
		ll_foot_addclass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(),
						AddClassSActivity.class);
				startActivity(intent);
			}
		});
		// The footer and the framgent1add view always come after the course rows, even when there
		// are no courses.
		ll_fragment2_content.addView(footView);
		View footwhite = View.inflate(getActivity(), R.layout.framgent1add,
				null);
		ll_fragment2_content.addView(footwhite);
	}

	/**
	 * 初始化view
	 */
	private void iniView(View view) {
		ll_fragment2_content = (LinearLayout) view.findViewById(R.id.ll_fragment2_content);
		info = new Part_fragmentS_info(getActivity());
		View headView = info.getView();
		ll_fragment2_content.addView(headView);
	}

	@Override
	public void onResume() {
		// Runs with a null argument on every resume, after onStart has already sent its requests.
		info.setData(null);
		super.onResume();
	}

	@Override
	public void onPause() {
		// Cancelling and nulling releases the dialog; callbacks that arrive later see null and
		// skip it, and the next onStart builds a new one.
		if (fragmentDialog != null) {
			fragmentDialog.cancel();
			fragmentDialog = null;
		}
		super.onPause();
	}
}
