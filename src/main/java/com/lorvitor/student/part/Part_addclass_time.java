/*
 * Builds one selectable row showing a class's time slots as chips, and hands the chosen item back
 * to the calling activity. The constructor inflates the layout and wires the row click. setData
 * stores the item, splits its comma-separated time string and fills a new FlowLayout through
 * loadData before appending it to ll_time. A tap marks the row, puts the stored item in the intent
 * under "time", sets result code 20 and finishes the activity.
 */
package com.lorvitor.student.part;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvitor.student.R;
import com.lorvitor.student.bean.ChioceClassInfo;
import com.lorvitor.student.views.FlowLayout;

public class Part_addclass_time extends BasePart<ChioceClassInfo> {
	private View view;
	private Activity mActivity;
	private LinearLayout ll_all;
	private LinearLayout ll_time;
	private ImageView iv_ischoice;
	private ChioceClassInfo mInfo;
	private Intent mIntent;
	
	/**
	 * The view is inflated once here; setData must run before a tap, because the tap returns mInfo.
	 */
	public Part_addclass_time(Intent intent, Activity activity) {
		this.mActivity = activity;
		mIntent = intent;
		view = View.inflate(activity, R.layout.part_classtime, null);
		initView();
	}
	
	private void initView() {
		ll_all = (LinearLayout) view.findViewById(R.id.ll_all);
		ll_time = (LinearLayout) view.findViewById(R.id.ll_time);
		iv_ischoice = (ImageView) view.findViewById(R.id.iv_ischoice);
		ll_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				iv_ischoice.setVisibility(View.VISIBLE);

				// mInfo is set only by setData, so the result carries whatever item was bound last.
				mIntent.putExtra("time", mInfo);
				// The caller must read result code 20 and the "time" extra to get the picked item.
				mActivity.setResult(20, mIntent);
				mActivity.finish();

			}
		});
	}
	
	@Override
	public View getView() {	
		return view;
	}

	@Override
	public void setData(ChioceClassInfo info) {
		mInfo = info;
		String time = info.getTime();
		// For "Mon 9:00,Wed 14:00" this yields two chips; an empty string still yields one empty
		// chip, and a null time throws here.
		String[] splits = time.split(",");
		FlowLayout flowLayout = new FlowLayout(mActivity);

		loadData(flowLayout, splits);
		// Each call appends a fresh FlowLayout, so binding twice shows two rows of chips.
		ll_time.addView(flowLayout);
	}
	
	private void loadData(FlowLayout fly, String[] array) {
		fly.removeAllViews();
		fly.setPadding(20, 20, 20, 20);
		LayoutInflater mInflater = LayoutInflater.from(mActivity);
		for (int i = 0; i < array.length; i++) {
			TextView tv = (TextView) mInflater.inflate(R.layout.tv, fly, false);
			tv.setText(array[i]);
			tv.setTextColor(Color.rgb(85,85,85));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			tv.setPadding(32, 16, 32, 16);
			tv.setGravity(Gravity.CENTER);
			// Each chip is tagged with its index in the split array.
			tv.setTag(i);
			tv.setBackgroundResource(R.drawable.bg_grlycorner);
			fly.addView(tv);
		}
	}
	
}
