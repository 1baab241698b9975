/*
 * Shows the activity_setting layout and adds no behavior, since init is empty.
 */
package com.lorvitor.student.activities;

import com.lorvitor.student.R;
import com.lorvitor.student.base.BaseActivity;

public class MyClassActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void init() {

    }
}
