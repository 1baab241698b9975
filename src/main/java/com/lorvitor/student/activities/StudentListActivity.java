/*
 * Shows the students of one class, whose id comes from the launching intent, in a swipe-menu list
 * loaded by a POST request. Swiping a row shows a single delete item. Tapping it opens a
 * confirmation dialog, and confirming posts a removal request and then reloads the list. The field
 * infos is shared by the network callback, the adapter and the menu listener, so menu positions
 * index straight into it. The student count is kept in num and returned to the caller with result
 * code 30 when the user leaves with the back icon or back key, or when the list comes back empty.
 */
package com.lorvitor.student.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvitor.student.MyApplication;
import com.lorvitor.student.R;
import com.lorvitor.student.base.BaseActivity;
import com.lorvitor.student.bean.StudentInfo;
import com.lorvitor.student.http.HttpUtils;
import com.lorvitor.student.http.RequestParams;
import com.lorvitor.student.httpcallback.BaseHttpCallBack;
import com.lorvitor.student.statics.ImageLoaderOptions;
import com.lorvitor.student.swipemenulistview.SwipeMenu;
import com.lorvitor.student.swipemenulistview.SwipeMenuCreator;
import com.lorvitor.student.swipemenulistview.SwipeMenuItem;
import com.lorvitor.student.swipemenulistview.SwipeMenuListView;
import com.lorvitor.student.utils.GsonUtils;
import com.lorvitor.student.utils.TokenUtils;
import com.lorvitor.student.utils.Util;
import com.lorvitor.student.utils.Utility;
import com.lorvitor.student.utils.ViewInject;
import com.lorvitor.student.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 学生列表界面
 */
public class StudentListActivity extends BaseActivity {

	/**
	 * The confirmation dialog currently on screen. It is created in showSrueDialog and set back to
	 * null by either dialog button after dismissing.
	 */
	private Dialog cancleDialog;
	@ViewInject(R.id.lv_studentlist_show)
	private SwipeMenuListView lv_studentlist_show;
	private MyAdapter adapter;
	/**
	 * Backing list for the adapter. getStudentsData refills this same object in place, so adapter
	 * rows and swipe-menu positions always refer to the same entries.
	 */
	private List<StudentInfo> infos=new ArrayList<StudentInfo>();
	private String classId;
	/**
	 * The launching intent, reused as the result intent, so "num" is added on top of the extras it
	 * already carries.
	 */
	private Intent intent;
	/**
	 * Student count as a string, set after each successful load. If the user leaves before a load
	 * succeeds, the caller receives null.
	 */
	private String num;
	@ViewInject(R.id.iv_studentlist_back)
	private ImageView iv_studentlist_back;
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_studentlist;
	}

	@Override
	public void init() {
		intent = getIntent();
		classId = getIntent().getStringExtra("classId");
		// The request is asynchronous, so the menu and the back listener are set up before any
		// rows arrive.
		getStudentsData(classId);
		initSwipeMenulistView();
		iv_studentlist_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Result code 30 with the "num" extra reports the current student count to the
				// launching screen.
				intent.putExtra("num", num);
				setResult(30, intent);
				finish();
			}
		});

	}

	/**
	 * Builds a new dialog for each swipe and dims the activity window to half brightness before
	 * showing it. Cancelling by touching outside or pressing back restores brightness through the
	 * cancel listener, and the two buttons restore it themselves in initDialogVeiw.
	 */
	public void showSrueDialog(final String studentId) {
		cancleDialog = new Dialog(this,
				R.style.dialog);
		View view = View.inflate(this,
				R.layout.pop_out_user, null);
		cancleDialog.setContentView(view);
		initDialogVeiw(view, studentId);
		cancleDialog.setCanceledOnTouchOutside(true);
			Utility.setWindowBackground(this, 0.5f);
		cancleDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
							Utility.setWindowBackground(
									StudentListActivity.this,
									1f);
					}
				});

		cancleDialog.show();
		
	}

	private void initSwipeMenulistView() {

		// Each row gets exactly one menu item, so its index is 0, which is the only case
		// MenuItemClickListener acts on. The width is 70 dp converted to pixels by Util.dip2px.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem openItem = new SwipeMenuItem(
						getApplicationContext());
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF0,
						240, 240)));
				deleteItem.setWidth(Util.dip2px(getBaseContext(), 70));
				deleteItem.setIcon(R.mipmap.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		lv_studentlist_show.setMenuCreator(creator);
		lv_studentlist_show
				.setOnMenuItemClickListener(new MenuItemClickListener());
	}

	/**
	 * Turns a tapped menu item into an action. The position matches infos because the adapter
	 * wraps that same list.
	 */
	class MenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {

		@Override
		public void onMenuItemClick(int position, SwipeMenu menu, int index) {
			switch (index) {
			case 0:
				showSrueDialog(infos.get(position).getStudentId());
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result is set before super handles the key, so the activity finishes with the count
		// attached.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			intent.putExtra("num", num);
			setResult(30, intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Fills the shared pop_out_user layout with the remove-student title and question, then wires
	 * its two buttons. Both buttons dismiss the dialog, restore window brightness and clear
	 * cancleDialog, and only the confirm button sends the removal.
	 */
	protected void initDialogVeiw(View iview, final String studentId) {
		((TextView) iview.findViewById(R.id.tv_title)).setText("踢出学生");
		((TextView) iview.findViewById(R.id.tv_desc)).setText("确定要提踢出该学生吗?");
		TextView tv_pop_sure = (TextView) iview.findViewById(R.id.tv_pop_sure);
		TextView tv_pop_cancle = (TextView) iview
				.findViewById(R.id.tv_pop_cancle);
		tv_pop_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancleStudent(studentId);
				cancleDialog.dismiss();
					Utility.setWindowBackground(StudentListActivity.this,
							1f);
				cancleDialog = null;
			}
		});
		tv_pop_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancleDialog.dismiss();
					Utility.setWindowBackground(StudentListActivity.this,
							1f);
				cancleDialog = null;
			}
		});

	}

	/**
	 * Posts studentId and classId with a token built from the key "classesgiveup". When the code
	 * is "200", it sets the application-wide MyApplication.isLoad flag and reloads the list, so
	 * the student disappears only after the server confirms. Any other code, a parse error or a
	 * failure leaves the list unchanged.
	 */
	private void cancleStudent(String studentId) {
		String url = "https://api.campus.example/index.php/classes/giveup";
		String api_token = TokenUtils.getToken("classesgiveup");
		RequestParams params = new RequestParams();
		params.put("api_token", api_token);
		params.put("studentId", studentId);
		params.put("classId", classId);

		HttpUtils.post(url, params, new BaseHttpCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					String code = GsonUtils.getStr(result, "code");
					if ("200".equals(code)) {
						MyApplication.isLoad=true;
						getStudentsData(classId);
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
	 * Posts classId with a token for "classesstudentCount" and shows the inherited progress dialog
	 * until a response arrives. The dialog is dismissed on both success and failure.
	 */
	private void getStudentsData(String classId) {
		String url = "https://api.campus.example/index.php/classes/studentCount";
		String api_token = TokenUtils.getToken("classesstudentCount");
		RequestParams params = new RequestParams();
		params.put("api_token", api_token);
		dialog.show();
		params.put("classId", classId);

		HttpUtils.post(url, params, new BaseHttpCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				System.out.println("学生列表"+result);
				try {
					// Dismissed before parsing, so the progress dialog closes even when the JSON
					// is malformed.
					dialog.dismiss();
					String code = GsonUtils.getStr(result, "code");
					if ("200".equals(code)) {
						String data = GsonUtils.getStr(result, "data");
						List<StudentInfo> info = GsonUtils.toList(data,
								StudentInfo.class);
						// A null parse result keeps the previous list and count. An empty result
						// replaces them.
						if (info != null) {
							infos.clear();
							infos.addAll(info);
							// For example, three students give "3". An empty list gives "0", after
							// which the screen returns that count and closes, as happens when the
							// last student has been removed.
							num = infos.size() + "";
							if (infos.size() == 0) {
								intent.putExtra("num", num);
								setResult(30, intent);
								finish();
							}
							if (adapter != null) {
								adapter = null;
							}
							// A fresh adapter over the same infos list is built on every load, and
							// setAdapter rebinds the list view to it.
							adapter = new MyAdapter(StudentListActivity.this,
									infos);
							lv_studentlist_show.setAdapter(adapter);
						}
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
	 * 填充数据
	 */
	class MyAdapter extends BaseAdapter {
		private Activity mActivity;
		private List<StudentInfo> mList;

		MyAdapter(Activity activity, List<StudentInfo> list) {
			mActivity = activity;
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		/**
		 * No item object is returned; row data is reached through the list by position, as the
		 * menu listener does.
		 */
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
			// Inflates a row only when no recycled view is given. ViewHolder caches the child
			// lookups on the view's tag.
			if (convertView == null) {
				convertView = View
						.inflate(mActivity, R.layout.item_student, null);
			}
			ViewHolder holder = ViewHolder.getHolder(convertView);

			StudentInfo studentInfo = mList.get(position);
			// The avatar loads asynchronously into the row's image view using the shared list
			// options.
			ImageLoader.getInstance().displayImage(
					studentInfo.getHeadImgUrl(),
					holder.civ_studentlist_icon,
					ImageLoaderOptions.list_options);
			holder.tv_studentlist_name.setText(studentInfo.getName());
			// The info line joins university, institute and degree with single spaces.
			holder.tv_studentlist_info.setText(studentInfo.getUniversity() + " "
					+ studentInfo.getInstitute() + " "
					+ studentInfo.getDegree());

			return convertView;
		}

	}

	static class ViewHolder {
		CircleImageView civ_studentlist_icon;
		TextView tv_studentlist_name;
		TextView tv_studentlist_info;

		ViewHolder(View view) {
			civ_studentlist_icon = (CircleImageView) view
					.findViewById(R.id.civ_studentlist_icon);
			tv_studentlist_name = (TextView) view
					.findViewById(R.id.tv_studentlist_name);
			tv_studentlist_info = (TextView) view
					.findViewById(R.id.tv_studentlist_info);
		}

		/**
		 * The first call on a view creates a holder and stores it as the view's tag. Later calls
		 * on the recycled view return that same holder, so findViewById runs once per row view.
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
