/*
 * Builds the teacher profile header the same way as the student one, but from head_self_teacher
 * and with fewer fields: an avatar plus name, school and college texts. The constructor inflates
 * the layout and wires the settings icon and four rows (recent viewing, collection, downloads,
 * certification) to this listener. setData ignores its ClassInfo argument and reads its values
 * from SPreference. onClick turns the clicked id into an activity to start.
 */
package com.lorvitor.student.part;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvitor.student.R;
import com.lorvitor.student.activities.AttifcationActivity;
import com.lorvitor.student.activities.MyCollectActivity;
import com.lorvitor.student.activities.MyDownLoadActivity;
import com.lorvitor.student.activities.RecentActivity;
import com.lorvitor.student.activities.SettingActivity;
import com.lorvitor.student.bean.ClassInfo;
import com.lorvitor.student.statics.ImageLoaderOptions;
import com.lorvitor.student.utils.SPreference;
import com.lorvitor.student.views.CircleImageView;

public class Part_fragmentT_info extends BasePart<ClassInfo> implements
		View.OnClickListener {
	private Activity activity;// 上下文对象
	private View selfview;
	private ImageView iv_headself_setting; // 設置按鈕
	private CircleImageView civ_headself_icom; // 頭像
	private TextView tv_headself_name; // 姓名
	private TextView tv_headself_school; // 学校
	private TextView tv_headself_college; // 学院
	private RelativeLayout rl_head_currentwatch; // 最近观看
	private RelativeLayout rl_head_mycollect; // 我的收藏
	private RelativeLayout rl_head_mydownload; // 我的下载
	private RelativeLayout rl_head_attifcation; // 认证信息

	public Part_fragmentT_info(Activity activity) {
		super();
		this.activity = activity;
		// Null parent: the root is laid out only once a host adds the view returned by getView;
		// initView must run after this inflation.
		selfview = View.inflate(activity, R.layout.head_self_teacher, null);
		initView();
	}

	/**
	 * Of the nine views found, the settings icon and all four rows get this object as listener;
	 * the avatar and the three texts are only filled by setData.
	 */
	private void initView() {
		iv_headself_setting=(ImageView) selfview.findViewById(R.id.iv_headself_setting);
		civ_headself_icom=(CircleImageView) selfview.findViewById(R.id.civ_headself_icom);
		tv_headself_name=(TextView) selfview.findViewById(R.id.tv_headself_name);
		tv_headself_school=(TextView) selfview.findViewById(R.id.tv_headself_school);
		tv_headself_college=(TextView) selfview.findViewById(R.id.tv_headself_college);
		rl_head_currentwatch=(RelativeLayout) selfview.findViewById(R.id.rl_head_currentwatch);
		rl_head_mycollect=(RelativeLayout) selfview.findViewById(R.id.rl_head_mycollect);
		rl_head_mydownload=(RelativeLayout) selfview.findViewById(R.id.rl_head_mydownload);
		rl_head_attifcation=(RelativeLayout) selfview.findViewById(R.id.rl_head_attifcation);
		iv_headself_setting.setOnClickListener(this);
		rl_head_mycollect.setOnClickListener(this);
		rl_head_mydownload.setOnClickListener(this);
		rl_head_attifcation.setOnClickListener(this);
		rl_head_currentwatch.setOnClickListener(this);
	}
	
	@Override
	public View getView() {
		return selfview;
	}

	@Override
	public void setData(ClassInfo data) {
		// Reads four keys from SPreference through the activity; the data argument is not used, so
		// the header reflects whatever those keys last held.
		String headICO = SPreference.getPreference(activity, "headImgUrl");
		String name = SPreference.getPreference(activity, "name");
		String university = SPreference.getPreference(activity, "university");
		String institute = SPreference.getPreference(activity, "institute");
		ImageLoader.getInstance().displayImage(headICO, civ_headself_icom,
				ImageLoaderOptions.list_options);
		// Texts change only for non-empty stored values, so an unsaved university keeps the school
		// text as it already was.
		if (!TextUtils.isEmpty(name)) {
			tv_headself_name.setText(name);
		}
		if (!TextUtils.isEmpty(university)) {
			tv_headself_school.setText(university);
		}
		if (!TextUtils.isEmpty(institute)) {
			tv_headself_college.setText(institute);
		}
	}

	@Override
	public void onClick(View v) {
		// One new Intent per click; the switch only picks the target class by view id, and the
		// startActivity below launches it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rl_head_mycollect:
			// 我的收藏
			intent.setClass(activity, MyCollectActivity.class);
			break;
		case R.id.rl_head_mydownload:
			// 我的下载
			intent.setClass(activity, MyDownLoadActivity.class);
			break;
		case R.id.iv_headself_setting:
			// 设置界面
			intent.setClass(activity, SettingActivity.class);
			break;
		case R.id.rl_head_attifcation:
			//我的认证信息界面
			intent.setClass(activity, AttifcationActivity.class);
			break;
		case R.id.rl_head_currentwatch:
			// 最近观看界面
			intent.setClass(activity, RecentActivity.class);
			break;
		default:
			break;

		}
		activity.startActivity(intent);
	}

}
