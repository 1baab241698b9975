/*
 * Entry screen. Users without a stored id are sent to login, and this screen closes. Otherwise a
 * radio group switches between three tab fragments in one container. Each fragment is created the
 * first time its tab is shown, then hidden and shown instead of replaced, so it keeps its state.
 * The third tab is the teacher or the student version, depending on the application mode.
 */
package com.lorvitor.student.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.RadioGroup;

import com.lorvitor.student.MyApplication;
import com.lorvitor.student.R;
import com.lorvitor.student.base.BaseActivity;
import com.lorvitor.student.fragment.Fragment1;
import com.lorvitor.student.fragment.Fragment3;
import com.lorvitor.student.fragment.FragmentS;
import com.lorvitor.student.fragment.FragmentT;
import com.lorvitor.student.utils.SPreference;
import com.lorvitor.student.utils.ViewInject;

/**
 * 主界面：未登录时先打开登录界面；登录后显示首页、资讯、我的三个标签
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    @ViewInject(R.id.rg_main_tab)
    private RadioGroup rg_main_tab;
    /**
     * Slot i holds tab i once that tab has been shown; null means it has not been created yet.
     */
    private final Fragment[] fragments = new Fragment[3];
    /**
     * -1 means no tab is shown yet, so the first showTab call has nothing to hide.
     */
    private int current = -1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void init() {
        if (TextUtils.isEmpty(SPreference.getId(this))) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            // Returns so the tab setup is skipped while this screen closes.
            return;
        }
        rg_main_tab.setOnCheckedChangeListener(this);
        // check fires the listener set just above, which shows the home tab at start.
        rg_main_tab.check(R.id.rb_main_home);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_main_home:
                showTab(0);
                break;
            case R.id.rb_main_news:
                showTab(1);
                break;
            case R.id.rb_main_me:
                showTab(2);
                break;
            default:
                break;
        }
    }

    /**
     * 显示第index个标签，Fragment在第一次显示时创建
     */
    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments[current]);
        }
        if (fragments[index] == null) {
            fragments[index] = createTab(index);
            transaction.add(R.id.fl_main_content, fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        transaction.commit();
        // Recorded after commit so the next call knows which tab to hide.
        current = index;
    }

    private Fragment createTab(int index) {
        if (index == 0) {
            return new Fragment1();
        } else if (index == 1) {
            return new Fragment3();
        }
        // isTeacher is read only when the third tab is first created, so the version chosen stays
        // for the rest of this screen's life.
        return MyApplication.getInstance().isTeacher() ? new FragmentT() : new FragmentS();
    }
}
