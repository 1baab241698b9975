/*
 * Lists the questions the signed-in user has asked and opens the detail screen for the one tapped.
 * init sends a single request and shows the progress dialog inherited from BaseActivity. On a
 * "200" response it appends the parsed entries to questionInfoList and attaches an adapter that
 * reads that list. The same list backs the click handler, so row positions map directly to
 * question ids. Rows reuse a ViewHolder stored in each view's tag.
 */
package com.lorvitor.student.activities;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvitor.student.R;
import com.lorvitor.student.base.BaseActivity;
import com.lorvitor.student.bean.QuestionInfo;
import com.lorvitor.student.http.HttpUtils;
import com.lorvitor.student.http.RequestParams;
import com.lorvitor.student.httpcallback.BaseHttpCallBack;
import com.lorvitor.student.utils.GsonUtils;
import com.lorvitor.student.utils.SPreference;
import com.lorvitor.student.utils.TokenUtils;
import com.lorvitor.student.utils.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MyQuestionActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.iv_mycourse_back)
    private ImageView iv_mycourse_back;
    @ViewInject(R.id.tv_mycourseitem_title)
    private TextView tv_mycourseitem_title;
    @ViewInject(R.id.lv_mycourse_show)
    private ListView lv_mycourse_show;
    @ViewInject(R.id.tv_empty)
    private TextView tv_empty;
    /**
     * Created empty in init before the request is sent, so getCount and the click listener never
     * see null; later filled only by appending.
     */
    private List<QuestionInfo> questionInfoList;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mycourse;
    }

    @Override
    public void init() {
        questionInfoList = new ArrayList<>();
        getMyQuestionData();
        tv_mycourseitem_title.setText("我的问答");
        iv_mycourse_back.setOnClickListener(this);
        lv_mycourse_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes questionInfoList directly because the adapter shows that
                // list in order, with no header.
                Intent intent = new Intent(getBaseContext(), QuestionDetialActivity.class);
                intent.putExtra("questionId", questionInfoList.get(position).getQuestionId());
                startActivity(intent);
            }
        });
    }

    /**
     * 获取我的问答
     */
    private void getMyQuestionData() {
        String url = "https://api.example/index.php/question/user_question";
        // As elsewhere, the token key joins the endpoint's two path segments: "question" +
        // "user_question".
        String api_token = TokenUtils.getToken("questionuser_question");
        String userId = SPreference.getId(this);
        RequestParams params = new RequestParams();
        params.put("api_token", api_token);
        params.put("userId", userId);
        // The dialog field comes from BaseActivity; both callbacks dismiss it, so it never
        // outlives the request.
        dialog.show();
        HttpUtils.post(url, params, new BaseHttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                dialog.dismiss();
                try {
                    String code = GsonUtils.getStr(result, "code");
                    if ("200".equals(code)) {
                        String data = GsonUtils.getStr(result, "data");
                        List<QuestionInfo> info = GsonUtils.toList(data, QuestionInfo.class);
                        // Entries are appended rather than replacing the list; init is the only
                        // caller, so the list reflects one load.
                        questionInfoList.addAll(info);
                        lv_mycourse_show.setAdapter(new MyAdapter());

                        tv_empty.setVisibility(View.GONE);
                    } else {
                        // On a non-200 code no adapter is attached, so only the empty text is
                        // shown.
                        tv_empty.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // A parse error changes neither the adapter nor the empty text.
                    e.printStackTrace();

                }

            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // Failure only dismisses the progress dialog; tv_empty keeps whatever visibility
                // it already had.
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back icon is the only view registered with this listener, so every click here closes
        // the screen.
        finish();
    }


    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return questionInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getBaseContext(), R.layout.item_myquestion, null);
            }

            // getHolder caches the holder in the row's tag, so findViewById runs once per inflated
            // row rather than on every bind.
            ViewHolder holder = ViewHolder.getHolder(convertView);

            holder.tv_questionitem_content.setText(questionInfoList.get(position).getContent());
            return convertView;
        }
    }

    static class ViewHolder {

        TextView tv_questionitem_content;

        ViewHolder(View view) {
            tv_questionitem_content = (TextView) view.findViewById(R.id.tv_questionitem_content);
        }


        /**
         * Returns the holder stored in the view's tag, creating and attaching one the first time.
         * The tag must hold nothing else, or the cast fails.
         */
        static ViewHolder getHolder(View view) {

            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }

            return holder;
        }
    }
}
