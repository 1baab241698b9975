/*
 * Wraps layout_settime, which shows a day and a time; setData writes data[0] to the day text and
 * data[1] to the time text. The outer row tl_settime_all is public and gets no listener here.
 */
package com.lorvitor.student.part;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvitor.student.R;

public class Part_settime extends BasePart<String[]> {
	private View view;
	private Activity activity;
	private TextView tv_settime_day;
	private TextView tv_settime_time;
	public RelativeLayout tl_settime_all;

	public Part_settime(Activity activity) {
		super();
		this.activity = activity;
		this.view = View.inflate(activity, R.layout.layout_settime, null);
		initView();
	}

	private void initView() {
		tv_settime_day = (TextView) view.findViewById(R.id.tv_settime_day);
		tv_settime_time = (TextView) view.findViewById(R.id.tv_settime_time);
		tl_settime_all = (RelativeLayout) view.findViewById(R.id.tl_settime_all);
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public void setData(String[] data) {
		tv_settime_day.setText(data[0]);
		tv_settime_time.setText(data[1]);
	}

}
