/*
 * Shows one class's detail screen: a list whose first row is a header with the class's book title,
 * address, study times and student count, followed by question and notice rows fetched from the
 * server. init reads the class passed in the "data" extra and wires the buttons. onStart posts the
 * class id, the success callback refills the shared list with a placeholder at index 0 plus the
 * returned records, and setData hands that list to a fresh MyAdapter. Clicks open editing, the
 * student list, question details or the send screen, and onActivityResult can close the screen or
 * replace the header's count or class data.
 */
package com.lorvitor.student.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvitor.student.R;
import com.lorvitor.student.base.BaseActivity;
import com.lorvitor.student.bean.ClassInfo;
import com.lorvitor.student.bean.MyNotice;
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

/**
 * Serves as the click listener for the back, code and send views in the layout and for the edit
 * and student-count views in each rebuilt header, dispatching by view id in onClick.
 */
public class ClassDetialActivity extends BaseActivity implements View.OnClickListener {


    @ViewInject(R.id.iv_classdetial_back)
    private ImageView iv_classdetial_back;
    @ViewInject(R.id.lv_classdetial_interaction)
    private ListView lv_classdetial_interaction;
    @ViewInject(R.id.tv_empty)
    private TextView tv_empty;
    /**
     * Not injected: it is assigned each time initHeadView builds a header, so it stays null until
     * the first header row is drawn and afterwards refers to the most recently built header.
     */
    private TextView tv_itemclassdetial_num;
    @ViewInject(R.id.tv_classdetial_send)
    private TextView tv_classdetial_send;
    @ViewInject(R.id.tv_classdetial_code)
    private TextView tv_classdetial_code;
    @ViewInject(R.id.tv_classdetial_title)
    private TextView tv_classdetial_title;
    /**
     * Shared by the network callback and the adapter, which holds this same list; after a code 200
     * reply index 0 is a blank MyNotice occupying the header slot, so list positions match
     * ListView positions.
     */
    private List<MyNotice> list = new ArrayList<MyNotice>();
    /**
     * The class passed in the "data" extra; it must be present, since init and onStart dereference
     * it straight away.
     */
    private ClassInfo.DataEntity data;
    /**
     * Student count returned by StudentListActivity with result code 30; while null, the header
     * falls back to data's own count.
     */
    private String num;
    private Dialog codeDialog;
    private Dialog choiceDialog;
    /**
     * Class data returned by the edit screen with result code 40; once set, the header and the
     * next edit use it instead of data, while the code dialog, the send checks and the class id
     * still read data.
     */
    private ClassInfo.DataEntity editedData;

    @Override
    public int getLayoutId() {
        return R.layout.activity_classdetial;
    }

    @Override
    public void init() {

        // Runs before onStart, which needs data for the class id.
        data = (ClassInfo.DataEntity) getIntent().getSerializableExtra("data");
        tv_classdetial_title.setText(data.getClassnum());
        iv_classdetial_back.setOnClickListener(this);
        tv_classdetial_send.setOnClickListener(this);
        tv_classdetial_code.setOnClickListener(this);
        lv_classdetial_interaction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 第0项是头部
                if (position != 0) {
                    // Only type 1 rows (questions) open a detail screen; notices do nothing on
                    // click. The position indexes list directly because the header occupies slot 0
                    // in the list as well.
                    if (list.get(position).getType() == 1) {
                        Intent intent = new Intent(ClassDetialActivity.this, QuestionDetialActivity.class);
                        intent.putExtra("questionId", list.get(position).getQuestionId());
                        startActivity(intent);
                    }

                }

            }
        });
    }

    @Override
    protected void onStart() {
        // Reloads on every start, so coming back from the send, edit or student-list screens
        // refetches the records and rebuilds the header with whatever num and editedData hold when
        // the reply arrives.
        getInteractionData(data.getClassId());
        super.onStart();
    }

    /**
     * 网络交互获取数据
     *
     * @param classId
     */
    private void getInteractionData(String classId) {
        String url = "https://school-api.example/index.php/classes/detail";
        // The token comes from TokenUtils for the "classesdetail" key and is sent with the class
        // id as POST fields.
        String api_token = TokenUtils.getToken("classesdetail");
        RequestParams params = new RequestParams();
        params.put("api_token", api_token);
        params.put("classId", classId);
        HttpUtils.post(url, params, new BaseHttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // Cleared before parsing, so a reply whose code is not "200" or that fails to
                // parse leaves the list empty and the adapter then shows no header row at all.
                list.clear();
                System.out.println("互动记录" + result);
                try {
                    String code = GsonUtils.getStr(result, "code");
                    if ("200".equals(code)) {
                        String data = GsonUtils.getStr(result, "data");
                        List<MyNotice> info = GsonUtils.toList(data, MyNotice.class);
                        // The header placeholder goes first; e.g. three returned records give a
                        // list of four, with rows 1 to 3 mapping to info[0] to info[2].
                        list.add(new MyNotice());
                        if (info != null && info.size() > 0) {
                            list.addAll(info);
                            tv_empty.setVisibility(View.GONE);
                        } else {
                            tv_empty.setVisibility(View.VISIBLE);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs even after a JSONException, so the ListView always gets an adapter
                    // built from whatever the list holds.
                    setData();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }
        });
    }

    private void setData() {
        // A new adapter per load instead of notifyDataSetChanged; because it shares list, the old
        // and new adapters see the same contents.
        lv_classdetial_interaction.setAdapter(new MyAdapter(ClassDetialActivity.this, list));
    }

    /**
     * Called by the adapter whenever row 0 is drawn, so the header re-reads editedData and num
     * each time and re-attaches this activity as click listener for the edit icon and the
     * student-count area.
     */
    private void initHeadView(View headView) {
        TextView tv_fragment2_classname = (TextView) headView.findViewById(R.id.tv_fragment2_classname);
        TextView tv_fragment2_address = (TextView) headView.findViewById(R.id.tv_fragment2_address);
        TextView tv_fragment2_studytime = (TextView) headView.findViewById(R.id.tv_fragment2_studytime);
        ImageView iv_classdetial_edit = (ImageView) headView.findViewById(R.id.iv_classdetial_edit);
        tv_itemclassdetial_num = (TextView) headView.findViewById(R.id.tv_itemclassdetial_num);
        LinearLayout ll_classdetial_number = (LinearLayout) headView.findViewById(R.id.ll_classdetial_number);
        ll_classdetial_number.setOnClickListener(this);
        iv_classdetial_edit.setOnClickListener(this);
        if (editedData == null) {
            tv_fragment2_classname.setText(data.getBookTitle());
            tv_fragment2_address.setText(data.getAddress());
            List<String> timeList = data.getTime();
            // Each time entry is followed by a space: ["Mon 8:00", "Wed 10:00"] gives "Mon 8:00
            // Wed 10:00 ", and a null or empty list gives "".
            StringBuilder builder = new StringBuilder();
            if (timeList != null && timeList.size() != 0) {
                for (int i = 0; i < timeList.size(); i++) {
                    builder.append(timeList.get(i) + " ");
                }
            }
            tv_fragment2_studytime.setText(builder.toString());
        } else {
            tv_fragment2_classname.setText(editedData.getBookTitle());
            tv_fragment2_address.setText(editedData.getAddress());
            List<String> timeList = editedData.getTime();
            StringBuilder builder = new StringBuilder();
            if (timeList != null && timeList.size() != 0) {
                for (int i = 0; i < timeList.size(); i++) {
                    builder.append(timeList.get(i) + " ");

                }
            }
            tv_fragment2_studytime.setText(builder.toString());
        }
        // A count returned from the student list takes precedence over the class's original count.
        if (num == null) {
            tv_itemclassdetial_num.setText(data.getStudentnum());
        } else {
            tv_itemclassdetial_num.setText(num);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_classdetial_back:
                finish();
                break;
            case R.id.tv_classdetial_code:
                showCodeDialog();
                break;
            case R.id.tv_classdetial_send:
                showChoiceDialog();
                break;
            case R.id.iv_classdetial_edit:
                Intent intentEdit = new Intent(this, AddClassTActivity.class);
                // Passes the latest edited data when present, so repeated edits start from the
                // previous result; onActivityResult ignores the request code 10 and goes by result
                // code only.
                intentEdit.putExtra("data", editedData != null ? editedData : data);
                startActivityForResult(intentEdit, 10);
                break;
            case R.id.ll_classdetial_number:
                // Compares the displayed text, so a count that became "0" through num also keeps
                // the empty student list from opening.
                if ("0".equals(tv_itemclassdetial_num.getText().toString())) {
                    ToastUtil.showToast("该班暂无学生");
                } else {
                    Intent intentNum = new Intent(this, StudentListActivity.class);
                    intentNum.putExtra("classId", data.getClassId());
                    startActivityForResult(intentNum, 10);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示验证码dialog
     */
    private void showCodeDialog() {
        // Builds a new dialog on each tap; codeDialog keeps the latest one so its sure button can
        // dismiss it.
        codeDialog = new Dialog(this, R.style.dialog);
        View view = View.inflate(this, R.layout.dialog_code, null);
        codeDialog.setContentView(view);
        initCodeDialog(view);
        // 点击空白处dialog消失
        codeDialog.setCanceledOnTouchOutside(true);
        // Dims the activity window while the dialog is open; each way of closing it has to restore
        // 1.0f.
        Utility.setWindowBackground(ClassDetialActivity.this, 0.5f);
        // dialog取消时背景恢复正常
        codeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Utility.setWindowBackground(ClassDetialActivity.this, 1.0f);
            }
        });
        codeDialog.show();
    }

    /**
     * 初始化dialog
     *
     * @param view
     */
    private void initCodeDialog(View view) {
        TextView tv_code = (TextView) view.findViewById(R.id.tv_code);
        Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
        // Shows the original class's check code, even after an edit has replaced the header data.
        tv_code.setText(data.getCheckcode());
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() does not fire the cancel listener, so the window brightness has to be
                // restored here as well.
                codeDialog.dismiss();
                Utility.setWindowBackground(ClassDetialActivity.this, 1.0f);

            }
        });
    }

    /**
     * 选择发表类型dialog的展示
     */
    private void showChoiceDialog() {
        choiceDialog = new Dialog(this, R.style.dialog);
        View selectView = View.inflate(this, R.layout.select_style_dialog, null);
        choiceDialog.setContentView(selectView);
        // 初始化dialog上的控件
        initChoiceView(selectView);
        // Anchors the dialog to the bottom-left at the display's full width, so it slides in from
        // the bottom using the countrystyle animation.
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        Window dialogWindow = choiceDialog.getWindow();
        // The attributes are read, changed and passed back through setAttributes, which is what
        // applies the new width.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        dialogWindow.setWindowAnimations(R.style.countrystyle);
        lp.width = d.getWidth(); // 宽度为屏幕宽度;
        dialogWindow.setAttributes(lp);
        // 点击空白处dialog消失
        choiceDialog.setCanceledOnTouchOutside(true);
        Utility.setWindowBackground(ClassDetialActivity.this, 0.5f);
        choiceDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Utility.setWindowBackground(ClassDetialActivity.this, 1.0f);
            }
        });
        choiceDialog.show();

    }

    /**
     * 初始化选择dialog上的控件并附加相应的功能
     *
     * @param selectView
     */
    private void initChoiceView(View selectView) {
        TextView tv_style_question = (TextView) selectView.findViewById(R.id.tv_style_question); // 互动
        TextView tv_style_notice = (TextView) selectView.findViewById(R.id.tv_style_notice); // 通知
        TextView tv_style_cancle = (TextView) selectView.findViewById(R.id.tv_style_cancle); // 取消
        tv_style_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceDialog.dismiss();
                Utility.setWindowBackground(ClassDetialActivity.this, 1.0f);
            }
        });
        tv_style_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refuses to open the send screen while data's student count is "0"; type "1"
                // requests a question and the notice handler below sends type "2", both with the
                // class id.
                if ("0".equals(data.getStudentnum())) {
                    ToastUtil.showToast("该班暂无学生");
                } else {
                    Intent intent = new Intent(ClassDetialActivity.this, SendQuestionActivity.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("classId", data.getClassId());
                    startActivity(intent);
                    ToastUtil.showToast("发表问题");
                    // The dialog closes only once the send screen is opened; with no students it
                    // stays open after the toast.
                    choiceDialog.dismiss();
                    Utility.setWindowBackground(ClassDetialActivity.this, 1.0f);
                }

            }
        });
        tv_style_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("0".equals(data.getStudentnum())) {
                    ToastUtil.showToast("该班暂无学生");
                } else {
                    Intent intent = new Intent(ClassDetialActivity.this, SendQuestionActivity.class);
                    intent.putExtra("type", "2");
                    intent.putExtra("classId", data.getClassId());
                    startActivity(intent);
                    choiceDialog.dismiss();
                    Utility.setWindowBackground(ClassDetialActivity.this, 1.0f);
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes from the child screens: 20 closes this screen as well, 30 carries a new
        // student count under "num", and 40 carries the edited class under the "deta" key. The
        // Intent parameter hides the data field inside this method.
        if (resultCode == 20) {

            finish();
        }
        if (resultCode == 30) {
            num = data.getStringExtra("num");
            // Updates the currently drawn header at once, and num keeps the value for later header
            // rebuilds.
            tv_itemclassdetial_num.setText(num);
        }
        if (resultCode == 40) {
            // Not shown until the header is rebuilt, which happens when setData next installs an
            // adapter.
            editedData = (ClassInfo.DataEntity) data.getSerializableExtra("deta");
        }
    }

    /**
     * Renders list: position 0 is the header inflated from item_classdetial, and other rows pick a
     * layout from their MyNotice type. Views are inflated fresh on every call rather than reused
     * from convertView.
     */
    class MyAdapter extends BaseAdapter {
        private Activity mActivity;
        private List<MyNotice> mList;

        MyAdapter(Activity activity, List<MyNotice> list) {
            this.mActivity = activity;
            this.mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Uses the record's own type as the view-type id; the ListView expects it to lie
            // between 0 and getViewTypeCount() - 1, that is 0 to 2.
            if (mList != null && position < mList.size()) {
                return mList.get(position).getType();
            } else {
                return super.getItemViewType(position);
            }

        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public Object getItem(int position) {
            // Click handling reads list directly, so the adapter exposes no items or ids.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == 0) {
                convertView = View.inflate(mActivity, R.layout.item_classdetial, null);
                initHeadView(convertView);
            } else {
                int type = getItemViewType(position);
                switch (type) {

                    // Question row: only the record's question text is shown.
                    case 1:

                        convertView = View.inflate(mActivity, R.layout.layout_classdetial_question, null);
                        TextView tv_classdetial_question = (TextView) convertView.findViewById(R.id.tv_classdetial_question);
                        tv_classdetial_question.setText(mList.get(position).getQuestion());
                        break;
                    // Notice row: avatar, name and university plus institute come from the stored
                    // preferences rather than from the MyNotice; only the notice text comes from
                    // the record.
                    case 2:
                        convertView = View.inflate(mActivity, R.layout.layout_classdetial_notice, null);
                        CircleImageView civ_classdetial_image = (CircleImageView) convertView.findViewById(R.id.civ_classdetial_image);
                        TextView tv_classdetial_name = (TextView) convertView.findViewById(R.id.tv_classdetial_name);
                        TextView tv_classdetial_info = (TextView) convertView.findViewById(R.id.tv_classdetial_info);
                        TextView tv_classdetial_content = (TextView) convertView.findViewById(R.id.tv_classdetial_content);
                        ImageLoader.getInstance().displayImage(SPreference.getPreference(mActivity, "headImgUrl"), civ_classdetial_image, ImageLoaderOptions.list_options);
                        tv_classdetial_name.setText(SPreference.getPreference(mActivity, "name"));
                        tv_classdetial_info.setText(SPreference.getPreference(mActivity, "university") + " " + SPreference.getPreference(mActivity, "institute"));
                        tv_classdetial_content.setText(mList.get(position).getNotice());
                        break;
                    // Any other type returns convertView exactly as it was passed in.
                    default:
                        break;
                }


            }


            return convertView;
        }
    }
}
