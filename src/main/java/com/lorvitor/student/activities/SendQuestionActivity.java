/*
 * Text form that posts a question or a notice to a class. The "type" extra is sent unchanged and
 * chooses the title: "1" gives the question title, any other value the notice title. The classId
 * extra names the target class. The send button checks the text and posts it; every other click,
 * such as back, finishes the screen.
 */
package com.lorvitor.student.activities;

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
 * 在班级中发表问题(type 1)或通知(type 2)
 */
public class SendQuestionActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.iv_sendquestion_back)
    private ImageView iv_sendquestion_back;
    @ViewInject(R.id.tv_sendquestion_title)
    private TextView tv_sendquestion_title;
    @ViewInject(R.id.et_sendquestion_content)
    private EditText et_sendquestion_content;
    @ViewInject(R.id.tv_sendquestion_send)
    private TextView tv_sendquestion_send;
    private String type;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sendquestion;
    }

    @Override
    public void init() {
        type = getIntent().getStringExtra("type");
        // Any type other than "1", including null, gets the notice title.
        tv_sendquestion_title.setText("1".equals(type) ? "发表问题" : "发布通知");
        iv_sendquestion_back.setOnClickListener(this);
        tv_sendquestion_send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.tv_sendquestion_send) {
            finish();
            return;
        }
        // The text is trimmed, so input made only of whitespace counts as empty.
        String content = et_sendquestion_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast("请输入内容");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("api_token", TokenUtils.getToken("questionrelease_questions"));
        params.put("userId", SPreference.getId(this));
        // classId is read from the intent at send time and passed on without any check.
        params.put("classId", getIntent().getStringExtra("classId"));
        params.put("type", type);
        params.put("content", content);
        HttpUtils.post(UrlConstants.IP1 + UrlConstants.QUESTIONRELEASE_QUESTIONS, params, new BaseHttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    if ("200".equals(GsonUtils.getStr(result, "code"))) {
                        ToastUtil.showToast("发表成功");
                        // On success the screen closes. When the server refuses, its msg is shown
                        // and the typed text stays for another try.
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
