/*
 * Settings menu that maps each row to a screen. One onClick builds a single Intent, sets its
 * target for the clicked view and starts it after the switch. Back and logout finish directly
 * instead. Logout clears the stored info for the current mode and starts login as a fresh task.
 * The phone and email rows also pass whether a value is saved locally.
 */
package com.lorvitor.student.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvitor.student.MyApplication;
import com.lorvitor.student.R;
import com.lorvitor.student.base.BaseActivity;
import com.lorvitor.student.utils.SPreference;
import com.lorvitor.student.utils.SaveUtils;
import com.lorvitor.student.utils.ViewInject;

/**
 * 设置界面：个人信息、绑定手机与邮箱、意见反馈、关于我们、退出登录
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.iv_setting_back)
    private ImageView iv_setting_back;
    @ViewInject(R.id.rl_setting_selfinfo)
    private RelativeLayout rl_setting_selfinfo;
    @ViewInject(R.id.rl_setting_phone)
    private RelativeLayout rl_setting_phone;
    @ViewInject(R.id.rl_setting_email)
    private RelativeLayout rl_setting_email;
    @ViewInject(R.id.rl_setting_feedback)
    private RelativeLayout rl_setting_feedback;
    @ViewInject(R.id.rl_setting_about)
    private RelativeLayout rl_setting_about;
    @ViewInject(R.id.bt_setting_logout)
    private Button bt_setting_logout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void init() {
        iv_setting_back.setOnClickListener(this);
        rl_setting_selfinfo.setOnClickListener(this);
        rl_setting_phone.setOnClickListener(this);
        rl_setting_email.setOnClickListener(this);
        rl_setting_feedback.setOnClickListener(this);
        rl_setting_about.setOnClickListener(this);
        bt_setting_logout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One Intent serves all cases; cases that break fall through to the single startActivity
        // at the end.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_setting_back:
                finish();
                return;
            case R.id.rl_setting_selfinfo:
                intent.setClass(this, SelfInfoActivity.class);
                break;
            case R.id.rl_setting_phone:
                intent.setClass(this, BindPhoneActivity.class);
                // Passes the phone number saved locally under "telnum"; an empty value means it is
                // not bound.
                putBind(intent, SPreference.getPreference(this, "telnum"));
                break;
            case R.id.rl_setting_email:
                intent.setClass(this, BindEmailActivity.class);
                putBind(intent, SPreference.getPreference(this, "email"));
                break;
            case R.id.rl_setting_feedback:
                intent.setClass(this, FeedbackActivity.class);
                break;
            case R.id.rl_setting_about:
                intent.setClass(this, WebViewShowInfoActivity.class);
                break;
            case R.id.bt_setting_logout:
                // The mode decides which stored info is cleared, so each mode clears only its own
                // data.
                if (MyApplication.getInstance().isTeacher()) {
                    SaveUtils.clearTeacherInfo(this);
                } else {
                    SaveUtils.clearStudentInfo(this);
                }
                intent.setClass(this, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK removes every activity in the task, so
                // pressing back from login cannot return to logged-in screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                return;
            default:
                // Any other view does nothing and starts no activity.
                return;
        }
        startActivity(intent);
    }

    /**
     * 未绑定时bind为"false"；已绑定时为"true"，number为已绑定的号码
     */
    private void putBind(Intent intent, String saved) {
        // A saved value gives bind "true" with that value as number; a null or empty value gives
        // bind "false", and number carries that same null or empty value.
        intent.putExtra("bind", TextUtils.isEmpty(saved) ? "false" : "true");
        intent.putExtra("number", saved);
    }
}
