/*
 * Dialog with a fixed custom style whose content view is supplied later and kept, so callers can
 * read the same view back.
 */
package com.lorvitor.student.http;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.lorvitor.student.R;

public class HttpLoadingDialog extends Dialog {
    private View mDialogView;

    public HttpLoadingDialog(Context context) {
        super(context, R.style.MyDialogStyle);
    }

    public void setDialogView(View dialogView) {
        mDialogView = dialogView;
        setContentView(dialogView);
    }

    public View getDialogView() {
        return mDialogView;
    }
}
