/*
 * Lets the user pick one of their classes and post a text notice to it. init requests the class
 * list once and fills classList with labels made of "班级" plus each class id. The bottom dialog
 * lists those labels and writes the chosen one into tv_sendnotice_class. Sending reads that label
 * back, strips the prefix to recover the class id, and posts it with the trimmed content. The
 * screen closes only when the server answers code "200".
 */
package com.lorvitor.student.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvitor.student.R;
import com.lorvitor.student.base.BaseActivity;
import com.lorvitor.student.bean.ClassSimInfo;
import com.lorvitor.student.http.HttpUtils;
import com.lorvitor.student.http.RequestParams;
import com.lorvitor.student.httpcallback.BaseHttpCallBack;
import com.lorvitor.student.utils.GsonUtils;
import com.lorvitor.student.utils.SPreference;
import com.lorvitor.student.utils.ToastUtil;
import com.lorvitor.student.utils.TokenUtils;
import com.lorvitor.student.utils.Utility;
import com.lorvitor.student.utils.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SendNoticeActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.iv_sendnotice_back)
    private ImageView iv_sendnotice_back;
    @ViewInject(R.id.tv_sendnotice_send)
    private TextView tv_sendnotice_send;
    @ViewInject(R.id.ll_sendnotice_choice)
    private LinearLayout ll_sendnotice_choice;
    @ViewInject(R.id.tv_sendnotice_class)
    private TextView tv_sendnotice_class;
    @ViewInject(R.id.et_sendnotice_content)
    private EditText et_sendnotice_content;
    @ViewInject(R.id.tv_sendnotice_num)
    private TextView tv_sendnotice_num;

    /**
     * Rebuilt on each showChoiceDialog call; the cancel button and item click dismiss whichever
     * instance is current.
     */
    private Dialog choiceDialog;
    /**
     * Holds display labels, not raw ids, and sendNotice relies on the "班级" prefix to get the id
     * back. It starts empty and is only appended to by the single request in init, so the dialog
     * shows whatever has arrived by the time it opens.
     */
    private List<String> classList = new ArrayList<>();


    @Override
    public int getLayoutId() {
        return R.layout.activity_sendnotice;
    }

    @Override
    public void init() {
        // Started first so the list can load while the user types. Opening the class chooser
        // before it answers just shows the no-classes toast.
        getAllClass();
        iv_sendnotice_back.setOnClickListener(this);
        tv_sendnotice_send.setOnClickListener(this);
        ll_sendnotice_choice.setOnClickListener(this);
        et_sendnotice_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter measures trimmed text, so leading and trailing spaces are not
                // counted: "  hi " shows 2/250.
                String content = et_sendnotice_content.getText().toString().trim();
                tv_sendnotice_num.setText(content.length() + "/" + 250);
                // Once the trimmed length reaches 250, Utility.hintKbTwo is called again on every
                // further edit.
                if (content.length() >= 250) {
                    Utility.hintKbTwo(SendNoticeActivity.this);
                }
            }
        });
    }


    /**
     * 获取所有班级
     */
    private void getAllClass() {
        String url = "https://api.example/index.php/classes/allclass";
        String api_token = TokenUtils.getToken("classesallclass");
        RequestParams params = new RequestParams();
        params.put("api_token", api_token);
        String userId = SPreference.getId(this);
        params.put("userId", userId);
        HttpUtils.post(url, params, new BaseHttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("所有班级" + result);
                try {
                    String code = GsonUtils.getStr(result, "code");
                    // A code other than "200" adds nothing to the list and shows no message.
                    if ("200".equals(code)) {
                        String data = GsonUtils.getStr(result, "data");
                        List<ClassSimInfo> list = GsonUtils.toList(data, ClassSimInfo.class);
                        System.out.println("list" + list);
                        // A null or empty list leaves classList unchanged; a class with id 12
                        // becomes the label "班级12".
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                classList.add("班级" + list.get(i).getId());
                            }
                        }
                        System.out.println("classList" + classList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast("服务器忙，请稍后再试");
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                ToastUtil.showToast("服务器忙，请稍后再试");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_sendnotice_back:
                finish();
                break;
            case R.id.ll_sendnotice_choice:
                // An empty list covers a request that has not answered yet, one that failed, and
                // one that returned no classes; all three get the same toast.
                if (classList.size() == 0) {
                    ToastUtil.showToast("暂不班级，请先添加班级");
                } else {
                    showChoiceDialog();
                }
                break;
            case R.id.tv_sendnotice_send:
                // The selected label is the only record of the chosen class. It stays empty until
                // a dialog item is tapped, so sending without a choice stops here.
                String classname = tv_sendnotice_class.getText().toString().trim();
                if (TextUtils.isEmpty(classname)) {
                    ToastUtil.showToast("请选择发通知的班级");
                    return;
                }
                String content = et_sendnotice_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showToast("通知内容不能为空");
                    return;
                }
                sendNotice(classname, content);
                break;
        }
    }

    /**
     * 发布通知
     */
    private void sendNotice(String classname, String content) {
        // Reverses the label built in getAllClass, so "班级12" becomes "12". Every occurrence of the
        // prefix is removed.
        String classId = classname.replace("班级", "");
        String url = "https://api.example/index.php/classes/release_notice";
        // Each endpoint uses its own token key; getAllClass uses "classesallclass" and this
        // request uses "classesrelease_notice".
        String api_token = TokenUtils.getToken("classesrelease_notice");
        RequestParams params = new RequestParams();
        params.put("api_token", api_token);
        params.put("classId", classId);
        String userId = SPreference.getId(this);
        params.put("userId", userId);
        params.put("noticeContent", content);
        HttpUtils.post(url, params, new BaseHttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String code = GsonUtils.getStr(result, "code");
                    if ("200".equals(code)) {
                        ToastUtil.showToast("发布成功");
                        // Only success closes the screen. On any other outcome it stays open with
                        // the text intact, so the user can send again.
                        finish();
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
                ToastUtil.showToast("服务器忙，请稍后再试");
            }
        });
    }

    /**
     * 展示选班级的Dialog
     */
    private void showChoiceDialog() {

        // A new dialog and view are built on every open, so the list always reflects classList as
        // it stands at that moment.
        choiceDialog = new Dialog(this, R.style.dialog);
        View selectView = View.inflate(this, R.layout.select_class_dialog, null);
        choiceDialog.setContentView(selectView);
        initChoiceView(selectView);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
        Window dialogWindow = choiceDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.countrystyle);
        // The window is anchored bottom-left and made as wide as the display, so it spans the
        // bottom edge of the screen.
        lp.width = d.getWidth(); // 宽度为屏幕宽度
        dialogWindow.setAttributes(lp);
        choiceDialog.setCanceledOnTouchOutside(true);
        // The cancel listener undims the activity after a back press or an outside touch, both of
        // which count as cancels because setCanceledOnTouchOutside is true.
        Utility.setWindowBackground(this, 0.5f);
        choiceDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Utility.setWindowBackground(SendNoticeActivity.this, 1.0f);

            }
        });
        choiceDialog.show();


    }

    private void initChoiceView(View selectView) {
        ListView listView = (ListView) selectView.findViewById(R.id.lv_class_content);

        TextView tv_class_cancle = (TextView) selectView.findViewById(R.id.tv_class_cancle);
        tv_class_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                choiceDialog.dismiss();
                // dismiss() does not fire the OnCancelListener, so the undim is repeated here and
                // in the item click.
                Utility.setWindowBackground(SendNoticeActivity.this, 1.0f);
            }
        });
        // The adapter wraps classList itself, binding each label to the tv view in item_dialog, so
        // list positions match classList indexes. It has to be in place before the list height is
        // fitted to its rows.
        listView.setAdapter(new ArrayAdapter(getApplicationContext(), R.layout.item_dialog, R.id.tv, classList));
        // 重新设置listview的高度，适配内容
        Utility.setListViewHeightBasedOnChildren(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Writes the chosen label where the send handler reads it back.
                tv_sendnotice_class.setText(classList.get(position));
                choiceDialog.dismiss();
                Utility.setWindowBackground(SendNoticeActivity.this, 1.0f);
            }
        });
    }
}
