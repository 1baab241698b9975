/*
 * Shows the signed-in user's messages and reloads them from the server each time the screen
 * becomes visible. onStart calls getMyInfoData, which posts the token and the stored user id. It
 * parses the "data" array into infos and hands that same list to a MyAdapter, which draws one of
 * two row layouts depending on each entry's type. A failed request, a code other than "200", a
 * parse error or an empty list shows the empty-state text and hides the list. Tapping a type-0 row
 * opens QuestionDetialActivity with that row's question id; other rows do nothing.
 */
package com.lorvitor.student.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvitor.student.R;
import com.lorvitor.student.base.BaseActivity;
import com.lorvitor.student.bean.MyInfoInfo;
import com.lorvitor.student.http.HttpUtils;
import com.lorvitor.student.http.RequestParams;
import com.lorvitor.student.httpcallback.BaseHttpCallBack;
import com.lorvitor.student.statics.ImageLoaderOptions;
import com.lorvitor.student.utils.GsonUtils;
import com.lorvitor.student.utils.SPreference;
import com.lorvitor.student.utils.TokenUtils;
import com.lorvitor.student.utils.ViewInject;
import com.lorvitor.student.views.CircleImageView;

import java.util.List;

import org.json.JSONException;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.iv_myinfo_back)
    private ImageView iv_myinfo_back;
    @ViewInject(R.id.lv_myinfo_show)
    private ListView lv_myinfo_show;
    @ViewInject(R.id.tv_empty)
    private TextView tv_empty;
    /**
     * Replaced by each successful load. The click listener reads it, and so does the adapter,
     * since it is given this same list reference.
     */
    private List<MyInfoInfo> infos;

    @Override
    public int getLayoutId() {
        return R.layout.activity_myinfo;
    }

    @Override
    public void init() {
        iv_myinfo_back.setOnClickListener(this);
        lv_myinfo_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions map straight into infos because the adapter shows this same list in
                // order, with no header row.
                if (infos != null && infos.size() > 0) {
                    if (infos.get(position).getType() == 0) {//如果点击的是问题,就跳转到回答页面,如果点击的是通知,就不进行操作
                        //问题
                        Intent intent = new Intent(MyInfoActivity.this, QuestionDetialActivity.class);
                        intent.putExtra("questionId", infos.get(position).getQuestionId());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    protected void onStart() {
        // Loading here rather than in init re-fetches the list every time the activity comes back
        // to the foreground, for example on returning from QuestionDetialActivity.
        getMyInfoData();
        super.onStart();
    }

    /**
     * 获取我的消息
     */
    private void getMyInfoData() {
        String url = "https://api.example/index.php/message/mymessage";
        // The token key is the endpoint's last two path segments joined with no separator:
        // "message" + "mymessage".
        String api_token = TokenUtils.getToken("messagemymessage");
        RequestParams params = new RequestParams();
        params.put("api_token", api_token);
        params.put("userId", SPreference.getId(this));
        HttpUtils.post(url, params, new BaseHttpCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                System.out.println("我的信息" + result);
                try {
                    String code = GsonUtils.getStr(result, "code");
                    // Comparing from the literal's side means a null code just fails the check and
                    // falls through to the empty state.
                    if ("200".equals(code)) {
                        String data = GsonUtils.getStr(result, "data");
                        infos = GsonUtils.toList(data, MyInfoInfo.class);
                        if (infos != null && infos.size()>0) {
                            tv_empty.setVisibility(View.GONE);
                            lv_myinfo_show.setVisibility(View.VISIBLE);
                            // Each successful load builds a new adapter over the freshly parsed
                            // list instead of updating the old one.
                            lv_myinfo_show.setAdapter(new MyAdapter(MyInfoActivity.this, infos));
                        } else {
                            tv_empty.setVisibility(View.VISIBLE);
                            lv_myinfo_show.setVisibility(View.GONE);
                        }
                    } else {
                        tv_empty.setVisibility(View.VISIBLE);
                        lv_myinfo_show.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    tv_empty.setVisibility(View.VISIBLE);
                    lv_myinfo_show.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                tv_empty.setVisibility(View.VISIBLE);
                lv_myinfo_show.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_myinfo_back:
                // The back icon is the only case handled; it closes the activity.
                finish();
                break;
        }
    }

    /**
     * Renders the message list with two row layouts. The row count and every row's content come
     * from mList, which is the list passed in at construction.
     */
    class MyAdapter extends BaseAdapter {

        private Activity mActivity;
        private List<MyInfoInfo> mList;

        MyAdapter(Activity activity, List<MyInfoInfo> list) {
            mActivity = activity;
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        /**
         * BaseAdapter实现多种view的方式重载下面的两个方法
         *
         * @return 条目的布局类型
         */
        @Override
        public int getItemViewType(int position) {
            // The entry's own type field is used as the view type, with 0 drawn as a question and
            // 1 as a notice in getView. ListView then recycles question rows only into question
            // rows. Positions outside the list fall back to BaseAdapter's default of 0.
            return mList != null && position < mList.size() ?
                    mList.get(position).getType()
                    : super.getItemViewType(position);
        }

        /**
         * 返回一共需要切换的类型数
         */
        @Override
        public int getViewTypeCount() {
            // ListView needs every value from getItemViewType to lie between 0 and this count
            // minus one, which here means 0 and 1.
            return 2;
        }

        @Override
        public Object getItem(int position) {
            // Items and ids are not provided; the click listener reads infos by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            System.out.println("SIZE------>" + mList.size());
            System.out.println("position------>" + position);

            // Because of the view-type split, a non-null convertView here was built for this same
            // type, so it already has the matching layout.
            int type = getItemViewType(position);

            switch (type) {
                case 0://问题
                    if (convertView == null) {
                        convertView = View.inflate(mActivity, R.layout.layout_myinfo_question, null);
                    }

                    TextView tv_myinfo_question = (TextView) convertView.findViewById(R.id.tv_myinfo_question);

                    tv_myinfo_question.setText(mList.get(position).getContent());

                    break;

                case 1://通知
                    if (convertView == null) {
                        convertView = View.inflate(mActivity, R.layout.layout_myinfo_notice, null);
                    }

                    CircleImageView civ_myinfo_img = (CircleImageView) convertView.findViewById(R.id.civ_myinfo_img);
                    TextView tv_myinfo_name = (TextView) convertView.findViewById(R.id.tv_myinfo_name);
                    TextView tv_myinfo_school = (TextView) convertView.findViewById(R.id.tv_myinfo_school);
                    TextView tv_myinfo_notice = (TextView) convertView.findViewById(R.id.tv_myinfo_notice);

                    // The avatar URL goes to the shared image loader with the list display
                    // options; the loader fills the circular view when the image arrives.
                    ImageLoader.getInstance().displayImage(mList.get(position).getHeadImgUrl(), civ_myinfo_img, ImageLoaderOptions.list_options);

                    tv_myinfo_name.setText(mList.get(position).getName());
                    // Wraps university and institute in parentheses, so university "A" and
                    // institute "B" give "(A B)".
                    tv_myinfo_school.setText("(" + mList.get(position).getUniversity() + " " + mList.get(position).getInstitute() + ")");
                    tv_myinfo_notice.setText(mList.get(position).getNoticeContent());

                    break;
            }


            return convertView;
        }
    }
}
