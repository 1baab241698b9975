/*
 * Form for a teacher to create a class or, when a ClassInfo.DataEntity arrives in the "data"
 * extra, to edit that class. save() checks three pieces of state: bookId from the course picker,
 * the address text, and the times list. The times list stays equal to the rows in
 * ll_addclasst_time because addTime and each row's click handler update both together. Courses
 * load once in the background; in edit mode, the course whose title equals the class's title
 * supplies the starting bookId. Saving posts all fields and adds classId only when editing; an
 * edit returns result 40 with the class the server sends back.
 */
package com.lorvitor.student.activities;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lorvitor.student.R;
import com.lorvitor.student.base.BaseActivity;
import com.lorvitor.student.bean.ClassInfo;
import com.lorvitor.student.bean.Fragment1Info;
import com.lorvitor.student.http.HttpUtils;
import com.lorvitor.student.http.RequestParams;
import com.lorvitor.student.httpcallback.BaseHttpCallBack;
import com.lorvitor.student.part.Part_settime;
import com.lorvitor.student.statics.UrlConstants;
import com.lorvitor.student.utils.GsonUtils;
import com.lorvitor.student.utils.SPreference;
import com.lorvitor.student.utils.ToastUtil;
import com.lorvitor.student.utils.TokenUtils;
import com.lorvitor.student.utils.ViewInject;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 老师创建班级，或编辑extra data中的班级：课程、上课地点、上课时间(每行一个星期几与时刻)；
 * 编辑成功后返回结果40，extra deta为修改后的班级
 */
public class AddClassTActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Weekday labels, used both as dialog items and as the text prefix of each time entry. Index 0
     * is Monday (周一).
     */
    private static final String[] DAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    @ViewInject(R.id.iv_addclasst_back)
    private ImageView iv_addclasst_back;
    @ViewInject(R.id.tv_addclasst_title)
    private TextView tv_addclasst_title;
    @ViewInject(R.id.tv_addclasst_course)
    private TextView tv_addclasst_course;
    @ViewInject(R.id.et_addclasst_address)
    private EditText et_addclasst_address;
    @ViewInject(R.id.ll_addclasst_time)
    private LinearLayout ll_addclasst_time;
    @ViewInject(R.id.tv_addclasst_addtime)
    private TextView tv_addclasst_addtime;
    @ViewInject(R.id.bt_addclasst_save)
    private Button bt_addclasst_save;
    private final List<Fragment1Info.BookEntity> courses = new ArrayList<Fragment1Info.BookEntity>();
    /**
     * Time entries such as "周三 14:30", kept in the order they were added and joined with commas on
     * save.
     */
    private final List<String> times = new ArrayList<String>();
    /**
     * Null in create mode. Otherwise it is the class being edited, and it decides whether classId
     * is sent and whether a result is returned.
     */
    private ClassInfo.DataEntity data;
    /**
     * Stays null until a course is picked or matched by title in getCourses; save refuses to send
     * while it is null.
     */
    private String bookId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_addclass_t;
    }

    @Override
    public void init() {
        data = (ClassInfo.DataEntity) getIntent().getSerializableExtra("data");
        if (data == null) {
            tv_addclasst_title.setText("创建班级");
        } else {
            tv_addclasst_title.setText("编辑班级");
            tv_addclasst_course.setText(data.getBookTitle());
            et_addclasst_address.setText(data.getAddress());
            // A class with no time list simply starts with no time rows.
            if (data.getTime() != null) {
                for (String time : data.getTime()) {
                    addTime(time);
                }
            }
        }
        iv_addclasst_back.setOnClickListener(this);
        tv_addclasst_course.setOnClickListener(this);
        tv_addclasst_addtime.setOnClickListener(this);
        bt_addclasst_save.setOnClickListener(this);
        // Runs in both modes. Create mode needs the list for the picker; edit mode also needs it
        // to recover bookId, because data only provides the title.
        getCourses();
    }

    @Override
    public void onClick(View v) {
        // The back button has no case of its own; it falls to default, which finishes.
        switch (v.getId()) {
            case R.id.tv_addclasst_course:
                chooseCourse();
                break;
            case R.id.tv_addclasst_addtime:
                chooseTime();
                break;
            case R.id.bt_addclasst_save:
                save();
                break;
            default:
                finish();
                break;
        }
    }

    private void getCourses() {
        RequestParams params = new RequestParams();
        params.put("api_token", TokenUtils.getToken("classesget_class"));
        params.put("userId", SPreference.getId(this));
        HttpUtils.post(UrlConstants.IP1 + UrlConstants.CLASSESGET_CLASS, params, new BaseHttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    if ("200".equals(GsonUtils.getStr(result, "code"))) {
                        courses.addAll(GsonUtils.toList(GsonUtils.getStr(result, "data"), Fragment1Info.BookEntity.class));
                        for (Fragment1Info.BookEntity course : courses) {
                            // Courses are matched by title. If no title matches, bookId stays null
                            // and save asks for a course; if several match, the last one wins.
                            if (data != null && course.getBookTitle().equals(data.getBookTitle())) {
                                bookId = course.getBookId();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                ToastUtil.showToast("连接网络失败，请检查网络...");
            }
        });
    }

    private void chooseCourse() {
        // Built from whatever courses have loaded so far, so before the request returns the dialog
        // shows no items.
        String[] titles = new String[courses.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = courses.get(i).getBookTitle();
        }
        new AlertDialog.Builder(this).setTitle("选择课程").setItems(titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                bookId = courses.get(which).getBookId();
                tv_addclasst_course.setText(courses.get(which).getBookTitle());
            }
        }).show();
    }

    /**
     * 先选星期几，再选时刻，添加一行上课时间
     */
    private void chooseTime() {
        new AlertDialog.Builder(this).setTitle("选择星期").setItems(DAYS, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                // which is final so the time listener can still read it after the weekday dialog
                // closes. The picker opens at 08:00 in 24-hour mode.
                new TimePickerDialog(AddClassTActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Pads both fields to two digits: Wednesday at 9:05 becomes "周三 09:05".
                        addTime(DAYS[which] + " " + String.format(Locale.CHINA, "%02d:%02d", hourOfDay, minute));
                    }
                }, 8, 0, true).show();
            }
        }).show();
    }

    /**
     * 添加一行上课时间，如"周一 08:00"；点击该行将其删除
     */
    private void addTime(final String time) {
        // The list entry and the row are added together, and the row's click handler removes both,
        // so times and the layout stay in step.
        times.add(time);
        Part_settime part = new Part_settime(this);
        // Splitting with limit 2 gives the weekday and the time, e.g. {"周一", "08:00"}.
        part.setData(time.split(" ", 2));
        final View row = part.getView();
        part.tl_settime_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove(Object) drops only the first equal string. With two identical entries,
                // tapping either row removes one entry and one row, so the counts still match.
                times.remove(time);
                ll_addclasst_time.removeView(row);
            }
        });
        ll_addclasst_time.addView(row);
    }

    private void save() {
        String address = et_addclasst_address.getText().toString().trim();
        // Checks run in the order course, address, times; the first missing item is reported and
        // nothing is sent.
        if (bookId == null) {
            ToastUtil.showToast("请选择课程");
            return;
        } else if (TextUtils.isEmpty(address)) {
            ToastUtil.showToast("请输入上课地点");
            return;
        } else if (times.isEmpty()) {
            ToastUtil.showToast("请添加上课时间");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("api_token", TokenUtils.getToken("classesinserts"));
        params.put("userId", SPreference.getId(this));
        params.put("bookId", bookId);
        params.put("address", address);
        // Two rows "周一 08:00" and "周三 14:00" are sent as "周一 08:00,周三 14:00".
        params.put("time", TextUtils.join(",", times));
        if (data != null) {
            // classId is sent only when an existing class is being edited.
            params.put("classId", data.getClassId());
        }
        HttpUtils.post(UrlConstants.IP1 + UrlConstants.CLASSESINSERTS, params, new BaseHttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    if ("200".equals(GsonUtils.getStr(result, "code"))) {
                        if (data != null) {
                            Intent intent = new Intent();
                            // The key is "deta", not "data"; the caller must read this key to get
                            // the updated class.
                            intent.putExtra("deta", GsonUtils.toBean(GsonUtils.getStr(result, "data"), ClassInfo.DataEntity.class));
                            // Create mode sets no result, so the caller sees Android's default
                            // canceled result.
                            setResult(40, intent);
                        }
                        ToastUtil.showToast("保存成功");
                        finish();
                    } else {
                        ToastUtil.showToast(GsonUtils.getStr(result, "msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                ToastUtil.showToast("连接网络失败，请检查网络...");
            }
        });
    }
}
