/*
 * Single-field editor for a text profile value. The "type" extra names the field and is also the
 * extra key of its current value. The same name is sent as the request parameter and used as the
 * local preference key. The static save is shared with the choice screen, so both screens post,
 * store and close the same way.
 */
package com.lorvitor.student.activities;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvitor.student.R;
import com.lorvitor.student.base.BaseActivity;
import com.lorvitor.student.http.HttpUtils;
import com.lorvitor.student.http.RequestParams;
import com.lorvitor.student.httpcallback.BaseHttpCallBack;
import com.lorvitor.student.statics.UrlConstants;
import com.lorvitor.student.utils.GsonUtils;
import com.lorvitor.student.utils.SPreference;
import com.lorvitor.student.utils.ToastUtil;
import com.lorvitor.student.utils.TokenUtils;
import com.lorvitor.student.utils.ViewInject;

import org.json.JSONException;

/**
 * 填写个人信息：type为name、userNo、institute或professional，当前值在同名的extra中
 */
public class AddInfoActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.iv_addinfo_back)
    private ImageView iv_addinfo_back;
    @ViewInject(R.id.tv_addinfo_title)
    private TextView tv_addinfo_title;
    @ViewInject(R.id.et_addinfo_content)
    private EditText et_addinfo_content;
    @ViewInject(R.id.tv_addinfo_save)
    private TextView tv_addinfo_save;
    private String type;

    @Override
    public int getLayoutId() {
        return R.layout.activity_addinfo;
    }

    @Override
    public void init() {
        // type drives everything here: the title, the starting text, the request field and the
        // preference key.
        type = getIntent().getStringExtra("type");
        et_addinfo_content.setText(getIntent().getStringExtra(type));
        // Any type other than the three checked here, including a missing one, gets the major (专业)
        // title.
        if ("name".equals(type)) {
            tv_addinfo_title.setText("姓名");
        } else if ("userNo".equals(type)) {
            tv_addinfo_title.setText("学号");
        } else if ("institute".equals(type)) {
            tv_addinfo_title.setText("学院");
        } else {
            tv_addinfo_title.setText("专业");
        }
        iv_addinfo_back.setOnClickListener(this);
        tv_addinfo_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_addinfo_save) {
            // The trimmed text is both checked and saved, so surrounding spaces are dropped and
            // input made only of spaces is rejected.
            String value = et_addinfo_content.getText().toString().trim();
            if (TextUtils.isEmpty(value)) {
                ToastUtil.showToast("内容不能为空");
            } else {
                save(this, type, value);
            }
        } else {
            finish();
        }
    }

    /**
     * 保存一项个人信息(user/wsui)，成功后以type为键存入SPreference并关闭界面
     */
    static void save(final Activity activity, final String type, final String value) {
        RequestParams params = new RequestParams();
        params.put("api_token", TokenUtils.getToken("userwsui"));
        params.put("userId", SPreference.getId(activity));
        // The field name becomes the parameter key; for example, type "institute" posts institute
        // with the entered value.
        params.put(type, value);
        HttpUtils.post(UrlConstants.IP1 + UrlConstants.USERWSUI, params, new BaseHttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    if ("200".equals(GsonUtils.getStr(result, "code"))) {
                        // The local copy changes only after the server accepts, so a refused
                        // change leaves the stored value as it was.
                        SPreference.setPreference(activity, type, value);
                        ToastUtil.showToast("修改成功");
                        // Finishes whichever activity was passed in, so it closes the calling
                        // screen, whether this one or the choice screen.
                        activity.finish();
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
