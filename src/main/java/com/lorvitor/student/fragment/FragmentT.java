/*
 * Builds the teacher course list: the same fragment2 layout as the student screen, with a teacher
 * header part at index 0, course rows below it and a footer whose add-course button needs a stored
 * university. Each onStart requests the course list with type 1 and then refreshes the header.
 * Each response clears and rebuilds everything under the header. onPause cancels and nulls the
 * loading dialog, which is why every callback checks it for null.
 */
package com.lorvitor.student.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvitor.student.R;
import com.lorvitor.student.activities.AddClassTActivity;
import com.lorvitor.student.base.BaseFragment;
import com.lorvitor.student.bean.ClassInfo;
import com.lorvitor.student.http.HttpUtils;
import com.lorvitor.student.http.RequestParams;
import com.lorvitor.student.httpcallback.BaseHttpCallBack;
import com.lorvitor.student.loadingDialog.SpotsDialog;
import com.lorvitor.student.part.Part_fragmentS_class;
import com.lorvitor.student.part.Part_fragmentT_info;
import com.lorvitor.student.utils.GsonUtils;
import com.lorvitor.student.utils.SPreference;
import com.lorvitor.student.utils.ToastUtil;
import com.lorvitor.student.utils.TokenUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class FragmentT extends BaseFragment {


	/**
	 * Kept between requests, so a failed request redraws whatever the last successful one stored.
	 */
	private List<ClassInfo.DataEntity> classList = new ArrayList<ClassInfo.DataEntity>();

	private Part_fragmentT_info info;
	private LinearLayout ll_fragment2_content;
	private SpotsDialog fragmentDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getContext(), R.layout.fragment2, null);
		fragmentDialog = new SpotsDialog(getActivity());
		iniView(view);
		// Must come after iniView, which looks up ll_fragment2_content; the header added here is
		// the only child that setUI never removes.
		info = new Part_fragmentT_info(getActivity());
		View headView = info.getView();
		ll_fragment2_content.addView(headView);
		return view;
	}

	@Override
	public void onStart() {
		// The request is asynchronous, so info.setData runs before the course rows come back.
		getClassData();// 请求网络中的,填充到课时界面
		info.setData(null);
		super.onStart();
	}

	/**
	 * 获取服务器的数据
	 */
	private void getClassData() {
		String url = "https://api.example/index.php/classes/course/";
		String api_token = TokenUtils.getToken("classescourse");
		RequestParams params = new RequestParams();
		params.put("api_token", api_token);
		params.put("studentId", SPreference.getId(getActivity()));// 老师id
		params.put("type", "1");// 老师 为1
		HttpUtils.post(url, params, new BaseHttpCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				// Emptied before parsing, so a JSONException redraws with no rows, only the
				// footer.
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
						// A non-200 code skips the redraw and leaves the previous rows in place.
						setUI(classList);
					}
				} catch (JSONException e) {
					if (fragmentDialog != null) {
						fragmentDialog.dismiss();
					}
					e.printStackTrace();
					setUI(classList);
				}
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				ToastUtil.showToast(msg);
				if (fragmentDialog != null && fragmentDialog.isShowing()) {
					fragmentDialog.dismiss();
				}
				// Redraws the rows from the last successful response.
				setUI(classList);
			}
		});
	}

	private void setUI(List<ClassInfo.DataEntity> classList) {
		if (getActivity() == null) {// 回复到达前已离开界面
			return;
		}
		// The guard skips removal when only the header is present. For example, with header, three
		// rows, footer and spacer (6 children), 5 are removed starting at index 1.
		if (ll_fragment2_content.getChildCount() > 1) {
			ll_fragment2_content.removeViews(1,
					ll_fragment2_content.getChildCount() - 1);
		}// 移除原先服务器拿到的数据
		if (classList.size() != 0) {
			for (int i = 0; i < classList.size(); i++) {
				// Passes null where FragmentS passes itself as the first argument.
				Part_fragmentS_class major = new Part_fragmentS_class(null,
						getActivity());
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
				// The stored university decides the action: if it is empty a toast is shown and
				// nothing opens; otherwise it is passed as the "university" extra to
				// AddClassTActivity.
				String university = SPreference.getPreference(getActivity(), "university");
				if (TextUtils.isEmpty(university)){
					ToastUtil.showToast("抱歉,您所在的学校未购买课程.");
				} else {
					Intent intent = new Intent();
					intent.putExtra("university", university);
					intent.setClass(getActivity(), AddClassTActivity.class);
					startActivity(intent);
				}
			}
		});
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
	}

	@Override
	public void onPause() {
		if (fragmentDialog != null) {
			// Nulling after cancel makes later callbacks skip the dialog, and onStart here does
			// not create a new one.
			fragmentDialog.cancel();
			fragmentDialog = null;
		}
		super.onPause();
	}
}
