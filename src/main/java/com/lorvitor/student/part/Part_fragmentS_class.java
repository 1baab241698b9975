/*
 * Renders one enrolled-class card and, in builds that are not the teacher app, lets the user give
 * up the class after a confirm dialog. The teacher/student check runs once in initView and fixes
 * which fields show and which clicks work. setData stores the class in mData, which both the card
 * click and the give-up request read. A confirmed give-up posts to the server, and on code "200"
 * it replaces the owning FragmentS's classList with the returned list and asks the fragment to
 * redraw.
 */
package com.lorvitor.student.part;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvitor.student.MyApplication;
import com.lorvitor.student.R;
import com.lorvitor.student.activities.ClassDetialActivity;
import com.lorvitor.student.bean.ClassInfo;
import com.lorvitor.student.fragment.FragmentS;
import com.lorvitor.student.http.HttpUtils;
import com.lorvitor.student.http.RequestParams;
import com.lorvitor.student.httpcallback.BaseHttpCallBack;
import com.lorvitor.student.utils.GsonUtils;
import com.lorvitor.student.utils.SPreference;
import com.lorvitor.student.utils.TokenUtils;
import com.lorvitor.student.utils.Utility;

import java.util.List;

import org.json.JSONException;

public class Part_fragmentS_class extends BasePart<ClassInfo.DataEntity> implements  View.OnClickListener{
	private Activity activity;
	private View view;
	private TextView tv_fragment2_classname;
	private TextView tv_fragment2_teachername;
	private TextView tv_fragment2_address;
	private TextView tv_fragment2_studytime;
	private TextView tv_fragment2_checkin;
	public ImageView iv_fragment2_cancle;
	private TextView tv_fragment2_classnum;
	private TextView tv_fragment2_studentnum;
	private LinearLayout ll_fragment2_teacher;
	private ImageView iv_fragment2_teacher;
	private RelativeLayout ll_itemfragment2_all;
	/**
	 * Null until setData; a tap before binding would pass null to the detail screen or throw in
	 * cancleClass.
	 */
	private ClassInfo.DataEntity mData;
	private FragmentS mFragment;
	/**
	 * Holds the open confirm dialog so the button handlers can dismiss it; both buttons set it
	 * back to null.
	 */
	private Dialog cancleDialog;
	public Part_fragmentS_class(FragmentS fragmentS, Activity activity) {
		this.activity = activity;
		mFragment = fragmentS;
		view = View.inflate(activity, R.layout.item_fragment2, null);
		initView();
	}	
	private void initView() {
		tv_fragment2_classname = (TextView) view.findViewById(R.id.tv_fragment2_classname);
		tv_fragment2_teachername = (TextView) view.findViewById(R.id.tv_fragment2_teachername);
		tv_fragment2_address = (TextView) view.findViewById(R.id.tv_fragment2_address);
		tv_fragment2_studytime = (TextView) view.findViewById(R.id.tv_fragment2_studytime);
		tv_fragment2_checkin = (TextView) view.findViewById(R.id.tv_fragment2_checkin);
		iv_fragment2_cancle = (ImageView) view.findViewById(R.id.iv_fragment2_cancle);
		tv_fragment2_classnum = (TextView) view.findViewById(R.id.tv_fragment2_classnum);
		tv_fragment2_studentnum = (TextView) view.findViewById(R.id.tv_fragment2_studentnum);
		ll_fragment2_teacher = (LinearLayout) view.findViewById(R.id.ll_fragment2_teacher);
		iv_fragment2_teacher = (ImageView) view.findViewById(R.id.iv_fragment2_teacher);
		ll_itemfragment2_all = (RelativeLayout) view.findViewById(R.id.ll_itemfragment2_all);
		// Teacher builds show class number, student count and teacher row, hide check-in and
		// cancel, and open the class detail on a card tap.
		if(MyApplication.getInstance().PACKAGE_APP == MyApplication.APP_TEACHER){
			tv_fragment2_classnum.setVisibility(View.VISIBLE);
			tv_fragment2_studentnum.setVisibility(View.VISIBLE);
			ll_fragment2_teacher.setVisibility(View.VISIBLE);
			iv_fragment2_teacher.setVisibility(View.VISIBLE);
			tv_fragment2_checkin.setVisibility(View.GONE);
			iv_fragment2_cancle.setVisibility(View.GONE);
			ll_itemfragment2_all.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, ClassDetialActivity.class);
					intent.putExtra("data", mData);
					activity.startActivity(intent);
					
				}
			});
		}else {
			tv_fragment2_classnum.setVisibility(View.GONE);
			tv_fragment2_studentnum.setVisibility(View.GONE);
			ll_fragment2_teacher.setVisibility(View.GONE);
			iv_fragment2_teacher.setVisibility(View.GONE);
			iv_fragment2_cancle.setVisibility(View.VISIBLE);
		}
		// Attached in both branches, but the icon is GONE in teacher builds, so only the other
		// builds can reach the dialog.
		iv_fragment2_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSrueDialog();				
			}
		});
	}	
	public void showSrueDialog() {
		// A new dialog is built on each tap, and the field keeps only the latest one.
		cancleDialog = new Dialog(activity,
				R.style.dialog);
		View view = View.inflate(activity, R.layout.pop_out_user, null);
		cancleDialog.setContentView(view);
		initDialogVeiw(view);
		cancleDialog.setCanceledOnTouchOutside(true);
		// Passes 0.5f while the dialog is open; every close path passes 1f back.
		Utility.setWindowBackground(activity, 0.5f);
		// Android calls this only on cancel, that is back press or an outside touch; the buttons
		// dismiss instead, so they restore 1f themselves.
		cancleDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				Utility.setWindowBackground(activity, 1f);
			}
		});
		cancleDialog.show();
			
	}
	protected void initDialogVeiw(View iview) {
		TextView title =(TextView) iview.findViewById(R.id.tv_title);
		title.setText("删除课程");
		TextView desc =(TextView) iview.findViewById(R.id.tv_desc);
		desc.setText("确定要删除该课程吗?");
		TextView tv_pop_sure = (TextView) iview.findViewById(R.id.tv_pop_sure);
		TextView tv_pop_cancle = (TextView) iview.findViewById(R.id.tv_pop_cancle);
		tv_pop_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request runs asynchronously, so the dialog is gone before any response
				// arrives.
				cancleClass();
				cancleDialog.dismiss();
				Utility.setWindowBackground(activity, 1f);
				cancleDialog = null;
			}
		});
		tv_pop_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancleDialog.dismiss();
				Utility.setWindowBackground(activity, 1f);
				cancleDialog = null;
			}
		});
	}
	private void cancleClass() {
		String url = "https://lesson-api.example/index.php/classes/giveup";
		// The token is fetched under the key "classesgiveup", which names this endpoint.
		String api_token = TokenUtils.getToken("classesgiveup");
		RequestParams params = new RequestParams();
		params.put("api_token", api_token);
		// Identifies the student by the id saved in preferences and the class by the bound mData.
		params.put("studentId", SPreference.getId(activity));
		params.put("classId", mData.getClassId());
		HttpUtils.post(url, params, new BaseHttpCallBack<String>() {

			@Override
			public void onFailure(int errorCode, String msg) {
			}

			@Override
			public void onSuccess(String result) {
				try {
					String code = GsonUtils.getStr(result, "code");
					// The server's code is compared as the string "200"; any other code leaves the
					// list unchanged.
					if ("200".equals(code)) {
						GsonUtils.getStr(result, "data");
						MyApplication.isLoad = true;
						// The success body is parsed as a ClassInfo holding the refreshed class
						// list.
						ClassInfo info = GsonUtils.toBean(result, ClassInfo.class);
						// When data is null the old list is kept, but setUI still runs and redraws
						// it.
						if(info.getData() != null){
							mFragment.classList.clear();
							mFragment.classList.addAll(info.getData());
						}
						mFragment.setUI(mFragment.classList);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	@Override
	public View getView() {	
		return view;
	}	
	@Override
	public void setData(final ClassInfo.DataEntity info) {
		mData = info;
		tv_fragment2_classname.setText(info.getBookTitle());;
		tv_fragment2_teachername.setText(info.getName());
		tv_fragment2_address.setText(info.getAddress());
		// Wraps the count in parentheses, so 12 shows as "(12)".
		tv_fragment2_studentnum.setText("("+info.getStudentnum()+")");
		tv_fragment2_classnum.setText(info.getClassnum());		
		List<String> timeList = info.getTime();
		StringBuilder sb = new StringBuilder();
		// A null or empty list leaves the text empty; ["Mon 9:00","Wed 14:00"] becomes "Mon 9:00
		// Wed 14:00  ", trailing spaces included.
		if(timeList != null && timeList.size() !=0 ){
			for (int i = 0; i < timeList.size(); i++) {
				sb.append(timeList.get(i)+"  ");
		 }
		}
		tv_fragment2_studytime.setText(sb.toString());
	
	}	
	
	@Override
	public void onClick(View v) {
		
	}	
	
	
	
}
