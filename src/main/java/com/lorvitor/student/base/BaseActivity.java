package com.lorvitor.student.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lorvitor.student.loadingDialog.SpotsDialog;
import com.lorvitor.student.utils.ViewInject;

import java.lang.reflect.Field;

/**
 * 所有界面的基类：设置布局，注入@ViewInject控件，再调用init()
 */
public abstract class BaseActivity extends FragmentActivity {
    /** 加载对话框 */
    protected Dialog dialog;

    public abstract int getLayoutId();

    public abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        dialog = new SpotsDialog(this);
        injectViews();
        init();
    }

    private void injectViews() {
        for (Class<?> c = getClass(); c != BaseActivity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject != null) {
                    try {
                        field.setAccessible(true);
                        field.set(this, findViewById(inject.value()));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hide(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
