/*
 * Builds the student profile header. The constructor inflates head_self_student, caches its child
 * views and makes this object the click listener for the settings icon and the five menu rows.
 * setData ignores its ClassInfo argument and fills the avatar and the profile texts from values
 * saved in SPreference, loading the avatar through the shared Universal Image Loader instance.
 * onClick maps the clicked view's id to one of six activities and starts it from the held
 * activity. getView hands the inflated root to whatever hosts this part.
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
import com.lorvitor.student.activities.MyCollectActivity;
import com.lorvitor.student.activities.MyCourseActivity;
import com.lorvitor.student.activities.MyDownLoadActivity;
import com.lorvitor.student.activities.MyInfoActivity;
import com.lorvitor.student.activities.MyQuestionActivity;
import com.lorvitor.student.activities.SettingActivity;
import com.lorvitor.student.bean.ClassInfo;
import com.lorvitor.student.statics.ImageLoaderOptions;
import com.lorvitor.student.utils.SPreference;
import com.lorvitor.student.views.CircleImageView;

public class Part_fragmentS_info extends BasePart<ClassInfo> implements
		View.OnClickListener {
	private Activity activity;// 上下文对象
	private View view;
	private ImageView iv_head_setting; // 設置按鈕
	private CircleImageView civ_headself_icom; // 頭像
	private TextView tv_headself_name; // 姓名
	private TextView tv_headself_school; // 学校名字
	private TextView tv_headself_college; // 学院
	private TextView tv_headself_major; // 专业
	private TextView tv_headself_bachler; // 学位
	private TextView tv_headself_number; // 学号
	/**
	 * Public, and this class never writes them, so the learning time and current course count
	 * shown here depend on code outside it.
	 */
	public TextView tv_headself_learntime; // 累积学习时长
	public TextView tv_head_currentlearn; // 当前在学课程数量
	private RelativeLayout rl_head_myinfo; // 我的个人信息
	private RelativeLayout rl_head_myclass; // 我的课程
	private RelativeLayout rl_head_mycollect; // 收藏
	private RelativeLayout rl_head_mydownload; // 我的下载
	private RelativeLayout rl_head_myquestion; // 我的问答

	/**
	 * Inflates with a null parent, so the root only gets layout params when a host adds it;
	 * initView must follow the inflation because it searches view for its children.
	 */
	public Part_fragmentS_info(Activity activity) {
		super();
		this.activity = activity;
		view = View.inflate(activity, R.layout.head_self_student, null);
		initView();
	}

	/**
	 * Each cast assumes the layout gives that id the named widget type; an id missing from the
	 * layout yields null, and the listener calls below would then throw.
	 */
	private void initView() {
		iv_head_setting = (ImageView) view.findViewById(R.id.iv_head_setting);
		civ_headself_icom = (CircleImageView) view
				.findViewById(R.id.civ_headself_icom);
		tv_headself_name = (TextView) view.findViewById(R.id.tv_headself_name);
		tv_headself_school = (TextView) view
				.findViewById(R.id.tv_headself_school);
		tv_headself_college = (TextView) view
				.findViewById(R.id.tv_headself_college);
		tv_headself_major = (TextView) view.findViewById(R.id.tv_headself_major);
		tv_headself_bachler = (TextView) view
				.findViewById(R.id.tv_headself_bachler);
		tv_headself_number = (TextView) view
				.findViewById(R.id.tv_headself_number);
		tv_headself_learntime = (TextView) view
				.findViewById(R.id.tv_headself_learntime);
		tv_head_currentlearn = (TextView) view
				.findViewById(R.id.tv_head_currentlearn);
		rl_head_myinfo = (RelativeLayout) view.findViewById(R.id.rl_head_myinfo);
		rl_head_myclass = (RelativeLayout) view
				.findViewById(R.id.rl_head_myclass);
		rl_head_mycollect = (RelativeLayout) view
				.findViewById(R.id.rl_head_mycollect);
		rl_head_mydownload = (RelativeLayout) view
				.findViewById(R.id.rl_head_mydownload);
		rl_head_myquestion = (RelativeLayout) view
				.findViewById(R.id.rl_head_myquestion);
		// Six views share one listener; onClick tells them apart by id.
		iv_head_setting.setOnClickListener(this);
		rl_head_myinfo.setOnClickListener(this);
		rl_head_myclass.setOnClickListener(this);
		rl_head_mycollect.setOnClickListener(this);
		rl_head_mydownload.setOnClickListener(this);
		rl_head_myquestion.setOnClickListener(this);
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public void setData(ClassInfo data) {
		// The data argument is unused; every value is read by key from SPreference through the
		// activity, so the header shows whatever was last saved under these keys.
		String headICO = SPreference.getPreference(activity, "headImgUrl");
		String degree = SPreference.getPreference(activity, "degree");
		String name = SPreference.getPreference(activity, "name");
		String university = SPreference.getPreference(activity, "university");
		String institute = SPreference.getPreference(activity, "institute");
		String professional = SPreference.getPreference(activity,
				"professional");
		String userNo = SPreference.getPreference(activity, "userNo");
		// Unlike the text fields, the avatar load has no emptiness check in front of it.
		ImageLoader.getInstance().displayImage(headICO, civ_headself_icom,
				ImageLoaderOptions.list_options);
		// A field is only overwritten when its stored value is non-empty, so an unsaved name
		// leaves the text view as the layout or an earlier call left it.
		if (!TextUtils.isEmpty(name)) {
			tv_headself_name.setText(name);
		}
		if (!TextUtils.isEmpty(university)) {
			tv_headself_school.setText(university);
		}
		if (!TextUtils.isEmpty(institute)) {
			tv_headself_college.setText(institute);
		}
		if (!TextUtils.isEmpty(professional)) {
			tv_headself_major.setText(professional);
		}
		if (!TextUtils.isEmpty(degree)) {
			tv_headself_bachler.setText(degree);
		}
		if (!TextUtils.isEmpty(userNo)) {
			// Puts a label before the number, e.g. a stored userNo of 2019001 shows as "学位号
			// 2019001".
			tv_headself_number.setText("学位号 " + userNo);
		}

	}

	@Override
	public void onClick(View v) {
		// A fresh Intent is made per click: each case only sets the target class, and the single
		// startActivity after the switch launches it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rl_head_myinfo:
			// 个人信息界面
			intent.setClass(activity, MyInfoActivity.class);
			break;
		case R.id.iv_head_setting:
			// 设置界面
			intent.setClass(activity, SettingActivity.class);
			break;
		case R.id.rl_head_myclass:
			// 我的课程
			intent.setClass(activity, MyCourseActivity.class);
			break;
		case R.id.rl_head_mycollect:
			// 我的收藏
			intent.setClass(activity, MyCollectActivity.class);
			break;
		case R.id.rl_head_mydownload:
			// 我的下载
			intent.setClass(activity, MyDownLoadActivity.class);
			break;
		case R.id.rl_head_myquestion:
			// 我的问答
			intent.setClass(activity, MyQuestionActivity.class);
			break;
		default:
			break;
		}
		activity.startActivity(intent);
	}

}
