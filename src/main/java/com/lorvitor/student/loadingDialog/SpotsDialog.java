package com.lorvitor.student.loadingDialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvitor.student.R;

/**
 * 加载对话框：一排圆点以HesitateInterpolator的节奏从左到右移动，下方显示"加载中..."
 */
public class SpotsDialog extends Dialog {
	private static final int SPOTS = 5;
	private static final int WIDTH = 200;
	private final ObjectAnimator[] animators = new ObjectAnimator[SPOTS];

	public SpotsDialog(Context context) {
		super(context, R.style.dialog);
		float density = context.getResources().getDisplayMetrics().density;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		FrameLayout track = new FrameLayout(context);
		int size = (int) (8 * density);
		for (int i = 0; i < SPOTS; i++) {
			View spot = new View(context);
			ShapeDrawable dot = new ShapeDrawable(new OvalShape());
			dot.getPaint().setColor(context.getResources().getColor(R.color.themecolor));
			spot.setBackground(dot);
			track.addView(spot, new FrameLayout.LayoutParams(size, size));
			animators[i] = ObjectAnimator.ofFloat(spot, "translationX", 0, WIDTH * density);
			animators[i].setDuration(1500);
			animators[i].setStartDelay(i * 150);
			animators[i].setRepeatCount(ValueAnimator.INFINITE);
			animators[i].setInterpolator(new HesitateInterpolator());
		}
		root.addView(track, new LinearLayout.LayoutParams((int) (WIDTH * density) + size, size));
		TextView text = new TextView(context);
		text.setText("加载中...");
		text.setTextColor(Color.WHITE);
		root.addView(text);
		setContentView(root);
		setCanceledOnTouchOutside(false);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	protected void onStart() {
		super.onStart();
		for (ObjectAnimator animator : animators) {
			animator.start();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		for (ObjectAnimator animator : animators) {
			animator.cancel();
		}
	}
}
