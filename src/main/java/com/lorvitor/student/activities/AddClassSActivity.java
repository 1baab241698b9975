/*
 * Lets a student join a class in two stages, using two instances of this same activity. The first
 * instance starts without a bookId extra and loads the user's courses into a list; tapping a
 * course starts a second instance for result, with that bookId. The second instance hides the list
 * and fills a container with one row view for each class session the server returns for the book.
 * When a result with code 20 and a "time" extra comes back, the first instance posts the join
 * request. On success it flags the home data for reload and closes. Each request carries an
 * api_token from TokenUtils, keyed by the endpoint name.
 */
package com.lorvitor.student.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvitor.student.MyApplication;
import com.lorvitor.student.R;
import com.lorvitor.student.base.BaseActivity;
import com.lorvitor.student.bean.ChioceClassInfo;
import com.lorvitor.student.bean.Fragment1Info;
import com.lorvitor.student.http.HttpUtils;
import com.lorvitor.student.http.RequestParams;
import com.lorvitor.student.httpcallback.BaseHttpCallBack;
import com.lorvitor.student.part.Part_addclass_time;
import com.lorvitor.student.statics.UrlConstants;
import com.lorvitor.student.utils.GsonUtils;
import com.lorvitor.student.utils.SPreference;
import com.lorvitor.student.utils.ToastUtil;
import com.lorvitor.student.utils.TokenUtils;
import com.lorvitor.student.utils.ViewInject;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生加入班级：先选课程，再在班次界面(带extra bookId的本界面)选一个班次，返回结果20后加入该班
 */
public class AddClassSActivity extends BaseActivity {
    @ViewInject(R.id.iv_addclass_back)
    private ImageView iv_addclass_back;
    @ViewInject(R.id.tv_addclass_title)
    private TextView tv_addclass_title;
    @ViewInject(R.id.lv_addclass_course)
    private ListView lv_addclass_course;
    @ViewInject(R.id.ll_addclass_time)
    private LinearLayout ll_addclass_time;
    /**
     * The list positions map directly onto this list: tapping list position 2 opens the sessions
     * of courses.get(2). It is filled only in course mode.
     */
    private final List<Fragment1Info.BookEntity> courses = new ArrayList<Fragment1Info.BookEntity>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_addclass_s;
    }

    @Override
    public void init() {
        iv_addclass_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The bookId extra picks the mode. A null extra means course selection; any value means
        // session selection for that course.
        String bookId = getIntent().getStringExtra("bookId");
        if (bookId == null) {
            tv_addclass_title.setText("选择课程");
            lv_addclass_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(AddClassSActivity.this, AddClassSActivity.class);
                    intent.putExtra("bookId", courses.get(position).getBookId());
                    // Request code 10 is never compared on return; only the result code 20 matters
                    // in onActivityResult.
                    startActivityForResult(intent, 10);
                }
            });
            getCourses();
        } else {
            tv_addclass_title.setText("选择班次");
            // Session mode does not use the course list; sessions appear as row views added to
            // ll_addclass_time instead.
            lv_addclass_course.setVisibility(View.GONE);
            getTimes(bookId);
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
                    // Only a code of "200" fills the list; any other code leaves the screen empty
                    // with no message.
                    if ("200".equals(GsonUtils.getStr(result, "code"))) {
                        // Titles are built from courses in the same order right after this, so
                        // adapter position i always shows courses.get(i).getBookTitle().
                        courses.addAll(GsonUtils.toList(GsonUtils.getStr(result, "data"), Fragment1Info.BookEntity.class));
                        List<String> titles = new ArrayList<String>();
                        for (Fragment1Info.BookEntity course : courses) {
                            titles.add(course.getBookTitle());
                        }
                        lv_addclass_course.setAdapter(new ArrayAdapter<String>(AddClassSActivity.this,
                                R.layout.item_dialog, R.id.tv, titles));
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

    private void getTimes(String bookId) {
        RequestParams params = new RequestParams();
        params.put("api_token", TokenUtils.getToken("classesget_times"));
        params.put("bookId", bookId);
        HttpUtils.post(UrlConstants.IP1 + UrlConstants.CLASSESGET_TIMES, params, new BaseHttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    if ("200".equals(GsonUtils.getStr(result, "code"))) {
                        List<ChioceClassInfo> list = GsonUtils.toList(GsonUtils.getStr(result, "data"), ChioceClassInfo.class);
                        for (ChioceClassInfo info : list) {
                            // Each session gets its own row part, built with a fresh Intent and
                            // this activity. Its view is appended in the order the server
                            // returned.
                            Part_addclass_time part = new Part_addclass_time(new Intent(), AddClassSActivity.this);
                            part.setData(info);
                            ll_addclass_time.addView(part.getView());
                        }
                        // An empty list adds no rows in the loop above, so a notice tells the
                        // student there are no sessions.
                        if (list.isEmpty()) {
                            ToastUtil.showToast("该课程暂无班次");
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any child that finishes with result 20 and data starts a
        // join. The extra "time" must hold a ChioceClassInfo.
        if (resultCode == 20 && data != null) {
            ChioceClassInfo chosen = (ChioceClassInfo) data.getSerializableExtra("time");
            join(chosen.getClassId());
        }
    }

    /**
     * 加入选中的班级，成功后关闭界面，"我的"页面重新加载班级
     */
    private void join(String classId) {
        RequestParams params = new RequestParams();
        params.put("api_token", TokenUtils.getToken("classesstudentaddclass"));
        params.put("studentId", SPreference.getId(this));
        params.put("classId", classId);
        HttpUtils.post(UrlConstants.IP1 + UrlConstants.CLASSESSTUDENTADDCLASS, params, new BaseHttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    if ("200".equals(GsonUtils.getStr(result, "code"))) {
                        // Setting the shared isLoad flag tells the home screen that its data must
                        // be fetched again.
                        MyApplication.isLoad = true;
                        ToastUtil.showToast("加入班级成功");
                        finish();
                    } else {
                        // When the server refuses, its msg text is shown and this screen stays
                        // open, so another course can be tried.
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
