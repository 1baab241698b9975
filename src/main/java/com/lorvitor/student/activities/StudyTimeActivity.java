/*
 * Shows three study statistics: videos watched, articles read and a total. They are read as fields
 * from the JSON string in the "data" extra, and the back icon closes the screen.
 */
package com.lorvitor.student.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvitor.student.R;
import com.lorvitor.student.base.BaseActivity;
import com.lorvitor.student.utils.GsonUtils;
import com.lorvitor.student.utils.ViewInject;

import org.json.JSONException;

/**
 * 学习时长界面
 */
public class StudyTimeActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.tv_learnlong_vodios)
	private TextView tv_learnlong_vodios;
	@ViewInject(R.id.tv_learnlong_artial)
	private TextView tv_learnlong_artial;
	@ViewInject(R.id.tv_learnlong_timelong)
	private TextView tv_learnlong_timelong;
	@ViewInject(R.id.iv_addinfo_back)
	private ImageView iv_addinfo_back;

	@Override
	public int getLayoutId() {
		return R.layout.activity_studytime;
	}

	@Override
	public void init() {

		String data = getIntent().getStringExtra("data");
		iv_addinfo_back.setOnClickListener(this);
		// All three values are read before any label is set, so a parse error leaves every label
		// with its layout text.
		try {
			String articlecount = GsonUtils.getStr(data, "articlecount");
			String watchvideoCount = GsonUtils.getStr(data, "watchvideoCount");
			String total = GsonUtils.getStr(data, "total");
			tv_learnlong_vodios.setText(watchvideoCount);
			tv_learnlong_artial.setText(articlecount);
			tv_learnlong_timelong.setText(total);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The back icon is the only view registered with this listener, so any click finishes the
	 * screen.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}

}
