/*
 * Collects free-text feedback and posts it with the stored user id. Tapping submit trims the text
 * and does nothing when it is empty. Otherwise it shows the base class dialog and sends the
 * request; the callback dismisses the dialog, then either closes the screen with a thank-you toast
 * on code 200 or shows the server's message. A text watcher makes the hint view visible whenever
 * the input changes.
 */
package com.lorvitor.student.activities;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvitor.student.R;
import com.lorvitor.student.base.BaseActivity;
import com.lorvitor.student.http.HttpUtils;
import com.lorvitor.student.http.RequestParams;
import com.lorvitor.student.httpcallback.BaseHttpCallBack;
import com.lorvitor.student.utils.GsonUtils;
import com.lorvitor.student.utils.SPreference;
import com.lorvitor.student.utils.ToastUtil;
import com.lorvitor.student.utils.TokenUtils;
import com.lorvitor.student.utils.ViewInject;

import org.json.JSONException;

/**
 * 用户反馈界面
 * @ClassName:FeedbackActivity
 *
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	/** 返回 */
	@ViewInject(R.id.iv_feedback_back)
	private ImageView mBackButton;
	/** 输入框 */
	@ViewInject(R.id.et_feedback)
	private EditText et_feedback;
	/** 提交 */
	@ViewInject(R.id.rl_feedback_subsim)
	private RelativeLayout rl_feedback_subsim;
	/** EditText提示输入 */
	@ViewInject(R.id.tv_feedback_hint)
	private TextView tv_feedback_hint;

	@Override
	public int getLayoutId() {
		return R.layout.activity_feedback;
	}

	@Override
	public void init() {
		mBackButton.setOnClickListener(this);
		rl_feedback_subsim.setOnClickListener(this);
		et_feedback.addTextChangedListener(watcher);
	}
	
	/**
	 * Only onTextChanged acts: it sets the hint visible on every edit, including deleting down to
	 * empty, and nothing here hides it again.
	 */
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			tv_feedback_hint.setVisibility(View.VISIBLE);
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_feedback_back:
			finish();
			break;
		case R.id.rl_feedback_subsim://提交
			submit();
			break;

		default:
			break;
		}
	}

	/**
	 * 提交
	 */
	private void submit() {
		// The text is trimmed before the check, so input made only of whitespace counts as empty
		// and sends nothing.
		String feedback = et_feedback.getText().toString().trim();
		// 判断feedback是否为空
		if (!TextUtils.isEmpty(feedback)) {
			String url = "https://api.campus.example/index.php/user/feedback";
			String api_token = TokenUtils.getToken("userfeedback");
			RequestParams params = new RequestParams();
			params.put("api_token", api_token);
			// The user id comes from SPreference, keyed to this context.
			params.put("userId", SPreference.getId(this));
			params.put("content", feedback);
			dialog.show();
			HttpUtils.post(url, params, new BaseHttpCallBack<String>() {

				@Override
				public void onSuccess(String result) {
					// The dialog is dismissed before parsing, so it closes even when the response
					// cannot be read.
					dialog.dismiss();
					try {
						String msg = GsonUtils.getStr(result, "msg");
						String code = GsonUtils.getStr(result, "code");
						if ("200".equals(code)) {
							ToastUtil.showToast("您的反馈已成功提交,感谢您的宝贵建议~");
							finish();
						} else {
							ToastUtil.showToast(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int errorCode, String msg) {
					// A network failure leaves the screen open with the typed text, so the user
					// can retry.
					ToastUtil.showToast("连接网络失败，请检查网络...");
					dialog.dismiss();
				}
			});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The feedback field is handed to the base class's hide as the screen pauses.
		hide(et_feedback);
	}
}
