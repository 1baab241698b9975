/*
 * Single-choice picker for a profile value whose field name arrives in the "type" extra. Sex and
 * degree use fixed lists; any other type loads university names from the server. The current
 * value, read from the extra named by type, is pre-checked. Tapping an item hands it to
 * AddInfoActivity.save, which posts it and closes this screen on success.
 */
package com.lorvitor.student.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvitor.student.R;
import com.lorvitor.student.base.BaseActivity;
import com.lorvitor.student.http.HttpUtils;
import com.lorvitor.student.http.RequestParams;
import com.lorvitor.student.httpcallback.BaseHttpCallBack;
import com.lorvitor.student.statics.UrlConstants;
import com.lorvitor.student.utils.GsonUtils;
import com.lorvitor.student.utils.ToastUtil;
import com.lorvitor.student.utils.TokenUtils;
import com.lorvitor.student.utils.ViewInject;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择个人信息：type为sex、degree或university(大学列表来自服务器)，当前值在同名的extra中
 */
public class ChoiceInfoActivity extends BaseActivity {
    @ViewInject(R.id.iv_choiceinfo_back)
    private ImageView iv_choiceinfo_back;
    @ViewInject(R.id.tv_choiceinfo_title)
    private TextView tv_choiceinfo_title;
    @ViewInject(R.id.lv_choiceinfo_show)
    private ListView lv_choiceinfo_show;
    /**
     * Holds the shown strings in the same order as the list, so a tapped position indexes straight
     * into it.
     */
    private final List<String> choices = new ArrayList<String>();
    private String type;

    @Override
    public int getLayoutId() {
        return R.layout.activity_choiceinfo;
    }

    @Override
    public void init() {
        type = getIntent().getStringExtra("type");
        iv_choiceinfo_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_choiceinfo_show.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // A tap saves at once; there is no separate confirm step.
        lv_choiceinfo_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AddInfoActivity.save(ChoiceInfoActivity.this, type, choices.get(position));
            }
        });
        if ("sex".equals(type)) {
            tv_choiceinfo_title.setText("性别");
            showChoices(Arrays.asList("男", "女"));
        } else if ("degree".equals(type)) {
            tv_choiceinfo_title.setText("学历");
            showChoices(Arrays.asList("专科", "本科", "硕士", "博士"));
        } else {
            tv_choiceinfo_title.setText("学校");
            getUniversities();
        }
    }

    private void showChoices(List<String> list) {
        // Replaces the contents so positions match the adapter built just below.
        choices.clear();
        choices.addAll(list);
        lv_choiceinfo_show.setAdapter(new ArrayAdapter<String>(this, R.layout.item_dialog, R.id.tv, choices));
        // The current value is found by exact string match; for example, a stored "本科" checks
        // position 1 of the degree list.
        lv_choiceinfo_show.setItemChecked(choices.indexOf(getIntent().getStringExtra(type)), true);
    }

    private void getUniversities() {
        RequestParams params = new RequestParams();
        params.put("api_token", TokenUtils.getToken("useralluniversity"));
        HttpUtils.post(UrlConstants.IP1 + UrlConstants.USERALLUNIVERSITY, params, new BaseHttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // A non-200 code leaves the list empty with no message.
                    if ("200".equals(GsonUtils.getStr(result, "code"))) {
                        showChoices(GsonUtils.toList(GsonUtils.getStr(result, "data"), String.class));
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
