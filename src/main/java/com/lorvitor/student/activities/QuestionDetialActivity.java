/*
 * Shows one question with its answers and lets the user post a new answer. init reads the question
 * id from the intent, puts a header row for the question text into ll_question_show and calls
 * getQuestionDetialData. That method fills the header, copies the answers into innerEntityList and
 * appends a ListView backed by MyAdapter below the header. Tapping the comment field opens a
 * bottom dialog, and a non-blank answer is posted by sendAnswer; a "200" reply closes the dialog
 * and reloads the detail. While the dialog is open the window background is dimmed to 0.5, then
 * restored to 1.0 on cancel, on the cancel button or after a successful send.
 */
package com.lorvitor.student.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvitor.student.MyApplication;
import com.lorvitor.student.R;
import com.lorvitor.student.base.BaseActivity;
import com.lorvitor.student.bean.QusetionDetialInfo;
import com.lorvitor.student.http.HttpUtils;
import com.lorvitor.student.http.RequestParams;
import com.lorvitor.student.httpcallback.BaseHttpCallBack;
import com.lorvitor.student.statics.ImageLoaderOptions;
import com.lorvitor.student.utils.GsonUtils;
import com.lorvitor.student.utils.SPreference;
import com.lorvitor.student.utils.ToastUtil;
import com.lorvitor.student.utils.TokenUtils;
import com.lorvitor.student.utils.Utility;
import com.lorvitor.student.utils.ViewInject;
import com.lorvitor.student.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class QuestionDetialActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.iv_question_back)
    private ImageView iv_question_back;

    /**
     * These header views are not injected: initHeadView sets them from the inflated header, and
     * each detail load writes to them.
     */
    private TextView tv_questionitem_content;
    private TextView tv_questionitem_num;
    @ViewInject(R.id.ll_question_show)
    private LinearLayout ll_question_show;
    @ViewInject(R.id.et_detial_comment)
    private TextView et_detial_comment;
    /**
     * Taken from the "questionId" intent extra. If it is empty or absent, a send tap does nothing.
     */
    private String questionId;
    /**
     * Shared between the detail loader, which replaces its contents, and MyAdapter, which reads it
     * by position when drawing.
     */
    private List<QusetionDetialInfo.InnerEntity> innerEntityList;
    /**
     * Recreated on every tap of the comment field; the cancel and send handlers and sendAnswer's
     * success branch all act on the current instance.
     */
    private Dialog commentDialog;
    @ViewInject(R.id.tv_empty)
    private TextView tv_empty;

    @Override
    public int getLayoutId() {
        return R.layout.activity_question_detial;
    }

    @Override
    public void init() {
        questionId = getIntent().getStringExtra("questionId");
        iv_question_back.setOnClickListener(this);
        et_detial_comment.setOnClickListener(this);
        innerEntityList = new ArrayList<>();

        //头布局
        View headView = View.inflate(this, R.layout.item_myquestion, null);
        initHeadView(headView);
        // The header must be child 0, because each load with answers keeps child 0 and removes
        // every later child.
        ll_question_show.addView(headView);

        //根据问题id获取详情
        getQuestionDetialData();

    }

    private void initHeadView(View headView) {
        tv_questionitem_content = (TextView) headView.findViewById(R.id.tv_questionitem_content);
        tv_questionitem_num = (TextView) headView.findViewById(R.id.tv_questionitem_num);
        // item_myquestion also serves as the row in MyQuestionActivity, which fills only the
        // content. Here its second line is made visible to hold the answer count or the teacher
        // name.
        tv_questionitem_num.setVisibility(View.VISIBLE);
    }

    //根据id获得问题
    private void getQuestionDetialData() {
        String url = "https://api.example/index.php/question/detail";
        String api_token = TokenUtils.getToken("questiondetail");
        // This runs both on first load and after each answer is sent, so the progress dialog is
        // shown only if it is not already up.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        RequestParams params = new RequestParams();
        params.put("api_token", api_token);
        params.put("questionId", questionId);
        HttpUtils.post(url, params, new BaseHttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    String code = GsonUtils.getStr(result, "code");
                    if ("200".equals(code)) {
                        String data = GsonUtils.getStr(result, "data");
                        QusetionDetialInfo info = GsonUtils.toBean(data, QusetionDetialInfo.class);
                        tv_questionitem_content.setText(info.getTitle());
                        // Teachers see the answer count, so 3 answers gives "3条评论". Everyone else
                        // sees the teacher's name after a fixed label.
                        if (MyApplication.getInstance().isTeacher()) {
                            tv_questionitem_num.setText(info.getAnswerNum() + "条评论");
                        } else {
                            tv_questionitem_num.setText("老师：" + info.getTeacherName());
                        }
                        // Answers are replaced only when the response carries at least one; an
                        // empty or missing list keeps whatever an earlier load stored.
                        if (info.getInner() != null && info.getInner().size() > 0) {
                            innerEntityList.clear();
                            innerEntityList.addAll(info.getInner());
                        }
                    }
                    if (innerEntityList.size()>0){
                        // Keeps the header at index 0 and removes everything after it. With a
                        // header plus one old ListView the count is 2, so one view is removed
                        // starting at index 1. The finally block then adds the new list.
                        ll_question_show.removeViews(1,ll_question_show.getChildCount()-1);
                        tv_empty.setVisibility(View.GONE);
                    }else{
                        tv_empty.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    tv_empty.setVisibility(View.VISIBLE);
                } finally {
                    // Runs after success, a non-200 code and a parse error alike, so every
                    // response that reaches onSuccess appends a ListView over the current
                    // innerEntityList.
                    ListView listView = new ListView(getBaseContext());
                    listView.setAdapter(new MyAdapter());
                    ll_question_show.addView(listView);
                }

            }

            @Override
            public void onFailure(int errorCode, String msg) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // A failed request adds no ListView; it only dismisses the progress dialog and
                // shows the empty text.
                tv_empty.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_question_back:
                finish();
                break;
            case R.id.et_detial_comment:

                showAswerChoiceDialig();


                break;
        }
    }

    /**
     * 显示回答对话框
     */
    private void showAswerChoiceDialig() {
        // A fresh dialog using the dialog style. Its content is the discussion layout whose
        // buttons initCommonView wires up.
        commentDialog = new Dialog(this, R.style.dialog);
        View selectView = View.inflate(this, R.layout.layout_discuss, null);
        commentDialog.setContentView(selectView);
        initCommonView(selectView);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        // 为获取屏幕宽、高
        Window dialogWindow = commentDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Pinned to the bottom-left with x and y offsets of 0, and its width is set to the display
        // width, so it spans the bottom edge of the screen.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        dialogWindow.setWindowAnimations(R.style.countrystyle);
        // Display.getWidth gives the display width in pixels.
        lp.width = d.getWidth(); // 宽度
        lp.y = 0;
        lp.x = 0;
        dialogWindow.setAttributes(lp);
        // Touching outside cancels the dialog, which runs the cancel listener below and restores
        // the background.
        commentDialog.setCanceledOnTouchOutside(true);// 点击对话框外部时取消对话框

        // Dims the activity to half alpha while the dialog is open; each path that closes the
        // dialog resets it to 1.0.
        Utility.setWindowBackground(this, 0.5f);
        commentDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Utility.setWindowBackground(QuestionDetialActivity.this, 1.0f);
            }
        });
        commentDialog.show();
    }

    /**
     * 初始化讨论控件
     *
     * @param selectView 对话框的内容布局
     */
    private void initCommonView(View selectView) {
        TextView tv_disscuss_cancle = (TextView) selectView
                .findViewById(R.id.tv_disscuss_cancle);
        TextView tv_disscuss_send = (TextView) selectView
                .findViewById(R.id.tv_disscuss_send);
        final EditText ed_disscuss_centent = (EditText) selectView
                .findViewById(R.id.ed_disscuss_centent);

        RelativeLayout layout = (RelativeLayout) selectView
                .findViewById(R.id.ll_discuss);

        tv_disscuss_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentDialog.dismiss();
                // dismiss does not trigger the OnCancelListener, so the background is restored
                // here explicitly.
                Utility.setWindowBackground(QuestionDetialActivity.this, 1.0f);
            }
        });

        tv_disscuss_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 发送内容
                String comtent = ed_disscuss_centent.getText()
                        .toString().trim();
                // The trim means whitespace-only input counts as empty and gets the reminder
                // toast.
                if (TextUtils.isEmpty(comtent)) {
                    ToastUtil.showToast("你还没有写任何评论");
                } else {
                    // With no question id, the send tap is silently ignored.
                    if (!TextUtils.isEmpty(questionId)) {
                        sendAnswer(comtent);
                    }
                }
            }
        });

    }

    //回答问题
    private void sendAnswer(String comtent) {
        String url = "https://api.example/index.php/question/answer_question";
        // The token key joins the endpoint's path segments: "question" + "answer_question".
        String api_token = TokenUtils.getToken("questionanswer_question");


        RequestParams params = new RequestParams();

        params.put("api_token", api_token);
        params.put("userId", SPreference.getId(this));
        params.put("questionId", questionId);
        params.put("content", comtent);
        HttpUtils.post(url, params, new BaseHttpCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    String code = GsonUtils.getStr(result, "code");
                    if ("200".equals(code)) {
                        ToastUtil.showToast("回答成功");
                        // Closes the dialog and reloads the detail so the list is rebuilt from the
                        // server. dismiss skips the cancel listener, hence the explicit background
                        // reset after it.
                        commentDialog.dismiss();
                        getQuestionDetialData();
                        Utility.setWindowBackground(QuestionDetialActivity.this, 1.0f);
                    } else {
                        ToastUtil.showToast("服务器忙，请稍后再试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast("服务器忙，请稍后再试");
                }

            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // A failure leaves the dialog open with the typed text still in place, so the user
                // can press send again.
                ToastUtil.showToast("服务器忙，请稍后再试");
            }
        });
    }

    /**
     * Reads innerEntityList at draw time, so each ListView shows whatever answers the loader last
     * copied in.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return innerEntityList.size();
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
               convertView = View.inflate(getBaseContext(),R.layout.item_commentlist,null);
            }

            ViewHolder holder = ViewHolder.getHolder(convertView);
            ImageLoader.getInstance().displayImage(innerEntityList.get(position).getHeadImgUrl(), holder.civ_commentlist_icon, ImageLoaderOptions.list_options);
            holder.tv_commentlist_name.setText(innerEntityList.get(position).getName());
            // Joins university, institute and degree with single spaces, so "A", "B" and "C" give
            // "A B C".
            holder.tv_commentlist_info.setText(innerEntityList.get(position).getUniversity()+" "+innerEntityList.get(position).getInstitute()+" "+innerEntityList.get(position).getDegree());
            holder.tv_commentlist_content.setText(innerEntityList.get(position).getContent());


            return convertView;
        }
    }

    static class ViewHolder{

        CircleImageView civ_commentlist_icon;
        TextView tv_commentlist_name,tv_commentlist_info,tv_commentlist_time,tv_commentlist_content;

        ViewHolder(View view) {
            civ_commentlist_icon = (CircleImageView) view.findViewById(R.id.civ_commentlist_icon);
            tv_commentlist_name = (TextView) view.findViewById(R.id.tv_commentlist_name);
            tv_commentlist_info = (TextView) view.findViewById(R.id.tv_commentlist_info);
            tv_commentlist_time = (TextView) view.findViewById(R.id.tv_commentlist_time);
            tv_commentlist_content = (TextView) view.findViewById(R.id.tv_commentlist_content);
        }


        /**
         * Returns the holder stored in the view's tag, creating and attaching one on first use, so
         * the five lookups run once per inflated row.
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
