/*
 * Full-width popup built from pop_select_pic; the two photo buttons call the caller's listener,
 * while cancel only dismisses.
 */
package com.lorvitor.student.views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lorvitor.student.R;

/**
 * 选择头像的弹出窗口：相册、拍照、取消
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(View.inflate(context, R.layout.pop_select_pic, null), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		View view = getContentView();
		view.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Translucent black background for the popup area.
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}
}
