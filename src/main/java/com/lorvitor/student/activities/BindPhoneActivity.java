/*
 * Lets the user bind a phone number to the account, or swap it for a new one, each step confirmed
 * by a code the server sends. init reads the "bind" and "number" extras to choose between one row
 * and two, and onClick sends taps to getCode, bindPhone or updatePhone. Both send-code buttons
 * share one Handler, one Runnable, one seconds counter and one ButtonIsUse flag, so starting a
 * countdown on one button cancels the other's. Requests are posted through HttpUtils, and a reply
 * counts as a success only when its "code" field is "200".
 */
package com.lorvitor.student.activities;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvitor.student.R;
import com.lorvitor.student.base.BaseActivity;
import com.lorvitor.student.http.HttpUtils;
import com.lorvitor.student.http.RequestParams;
import com.lorvitor.student.httpcallback.BaseHttpCallBack;
import com.lorvitor.student.utils.GsonUtils;
import com.lorvitor.student.utils.LogUtils;
import com.lorvitor.student.utils.SPreference;
import com.lorvitor.student.utils.ToastUtil;
import com.lorvitor.student.utils.TokenUtils;
import com.lorvitor.student.utils.ViewInject;

import org.json.JSONException;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.bt_addcard_back)
	private ImageView bt_addcard_back;
	@ViewInject(R.id.et_binding_authCode1)
	private EditText et_binding_authCode1;
	@ViewInject(R.id.bt_binding_authCode_button1)
	private Button bt_binding_authCode_button1;
	@ViewInject(R.id.et_binding_number1)
	private EditText et_binding_number1;

	@ViewInject(R.id.et_binding_authCode2)
	private EditText et_binding_authCode2;
	@ViewInject(R.id.bt_binding_authCode_button2)
	private Button bt_binding_authCode_button2;
	@ViewInject(R.id.et_binding_number2)
	private EditText et_binding_number2;
	@ViewInject(R.id.bind_title)
	private TextView bind_title;
	@ViewInject(R.id.btn_binding_commit)
	private Button btn_binding_commit;//确定
	
	@ViewInject(R.id.ll_alter_miss)
	private LinearLayout ll_alter_miss;
	
	/**
	 * Holds the countdown tick scheduled most recently, so that stopTime and onDestroy can cancel
	 * it; each startTime call replaces it.
	 */
	private Runnable runable;
	private boolean ButtonIsUse = true;// 标志是否开始倒计时，如果为true则说明用户可以向系统请求短信验证码//否则则说明用户已经获得了一次验证码，在有效期内不可再次获取验证码
	/**
	 * Seconds left, shared by every tick and reset to 60 when the countdown ends or is stopped.
	 */
	private int startTime = 60;// 倒计时60秒

	// 开始计时
	public void startTime(final Button bt) {
		// The tick takes one from the count and posts itself again a second later until the count
		// reaches zero. Starting from 60 the button reads 59 … 1, and the 60th tick, about a
		// minute in, gives back the label, the clickability, the flag and the count.
		runable = new Runnable() {
			@Override
			public void run() {
				startTime--;
				bt.setText(startTime + "");
				if (startTime <= 0) {
					bt.setText("获取验证码");
					bt.setClickable(true);
					bt.setBackgroundResource(R.color.themecolor);
					ButtonIsUse = true;
					startTime = 60;
				} else {
					handler.postDelayed(this, 1000);
				}
			}
		};
		// The button is locked and shows the full count before the first tick, which comes only
		// after one second.
		ButtonIsUse = false;
		bt.setClickable(false);
		bt.setBackgroundResource(R.color.themecolor);
		bt.setText(startTime + "");
		handler.postDelayed(runable, 1000);// 每隔1秒执行
	}

	// 停止计时
	public void stopTime(Button bt) {
		// Cancels the countdown at once, but resets only the button passed in; onClick uses this
		// to clear the other button before it starts a new countdown.
		handler.removeCallbacks(runable);
		bt.setText("获取验证码");
		bt.setClickable(true);
		bt.setBackgroundResource(R.color.themecolor);
		ButtonIsUse = true;
		startTime = 60;
	}

	/**
	 * Created while the activity is built, so its posts run on that thread's looper, where the
	 * views can be changed.
	 */
	private Handler handler = new Handler();
	/**
	 * The "bind" extra: "false" chooses first-time binding, and commit runs updatePhone only when
	 * it is exactly "true".
	 */
	private String bind;
	private String number;

	@Override
	public int getLayoutId() {
		return R.layout.activity_bindupdate;
	}

	@Override
	public void init() {
		bt_addcard_back.setOnClickListener(this);
		bt_binding_authCode_button1.setOnClickListener(this);
		bt_binding_authCode_button2.setOnClickListener(this);
		btn_binding_commit.setOnClickListener(this);

		Intent it = getIntent();
		bind = it.getStringExtra("bind");
		number = it.getStringExtra("number");

		// Only "false" hides the second row; any other value, a missing extra included, shows it
		// and fills the current number into the first field.
		if ("false".equals(bind)) {
			ll_alter_miss.setVisibility(View.GONE);
			bind_title.setText("绑定手机号");
		} else {
			ll_alter_miss.setVisibility(View.VISIBLE);
			bind_title.setText("更改绑定手机号");
			et_binding_number1.setText(number);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_addcard_back:
			finish();
			break;
		case R.id.bt_binding_authCode_button1:
			final String number1 = et_binding_number1.getText().toString()
					.trim();
			if (TextUtils.isEmpty(number1)) {
				ToastUtil.showToast("输入信息不完整");
			} else {
				// With no countdown running, this button simply starts counting and asks for a
				// code.
				if (ButtonIsUse) {
					startTime(bt_binding_authCode_button1);
					getCode(number1, bt_binding_authCode_button1);
				} else {
					// This button is unclickable during its own countdown, so reaching here
					// usually means the other button is counting; it is stopped first because both
					// share the same counter and runnable.
					stopTime(bt_binding_authCode_button2);
					startTime(bt_binding_authCode_button1);
					getCode(number1, bt_binding_authCode_button1);
				}
			}

			break;
		case R.id.bt_binding_authCode_button2:
			final String number2 = et_binding_number2.getText().toString()
					.trim();

			if (TextUtils.isEmpty(number2)) {
				ToastUtil.showToast("输入信息不完整");
			} else {
				if (ButtonIsUse) {
					startTime(bt_binding_authCode_button2);

					getCode(number2, bt_binding_authCode_button2);
				} else {
					stopTime(bt_binding_authCode_button1);
					startTime(bt_binding_authCode_button2);
					getCode(number2, bt_binding_authCode_button2);
				}
			}

			break;
		case R.id.btn_binding_commit:
			if ("true".equals(bind)) {
				updatePhone();
			} else {
				bindPhone();
			}

		}
	}

	// 请求验证码
	public void getCode(String number, final Button bt) {
		String url = "https://api.service.example/index.php/login/send";

		RequestParams params = new RequestParams();
		String api_token = TokenUtils.getToken("loginsend");

		params.put("type", "1");
		params.put("api_token", api_token);
		params.put("phoneNo", number);
		LogUtils.d("url", url);
		LogUtils.d("type", "1");
		LogUtils.d("phoneNo", number);

		HttpUtils.post(url, params, new BaseHttpCallBack<String>() {
			@Override
			public void onSuccess(String response) {
				try {
					LogUtils.d("验证码信息", response);
					String code = GsonUtils.getStr(response, "code");
					String codeMsg = GsonUtils.getStr(response, "msg");
					// Only the exact string "200" counts as sent; otherwise the server's msg is
					// shown.
					if (code.equals("200")) {
						Toast.makeText(BindPhoneActivity.this, "信息发送成功",
								Toast.LENGTH_SHORT).show();
					} else {
						stopTime(bt);
						Toast.makeText(BindPhoneActivity.this, codeMsg,
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e2) {
					e2.printStackTrace();
					stopTime(bt);
				}

			}

			@Override
			public void onFailure(int errorCode, String msg) {
				Toast.makeText(BindPhoneActivity.this, "信息发送失败",
						Toast.LENGTH_SHORT).show();
				stopTime(bt);
			}
		});
	}

	// 绑定手机号
	public void bindPhone() {
		// Needs both the code and the number. On success the number is saved under the "telnum"
		// preference and the screen closes; a server error shows its msg and leaves the input in
		// place.
		final String code1 = et_binding_authCode1.getText().toString().trim();
		final String telnum = et_binding_number1.getText().toString().trim();

		if (TextUtils.isEmpty(code1) || TextUtils.isEmpty(telnum)) {
			ToastUtil.showToast("信息填写不完整");
		} else {
			String url = "https://api.service.example/index.php/user/bind_tel_email";
			String api_token = TokenUtils.getToken("userbind_tel_email");

			RequestParams params = new RequestParams();
			params.put("api_token", api_token);
			params.put("userId", SPreference.getId(this));
			params.put("code", code1);
			params.put("type", "1");
			params.put("phoneNo", telnum);

			HttpUtils.post(url, params, new BaseHttpCallBack<String>() {
				@Override
				public void onSuccess(String response) {
					LogUtils.d("绑定手机号", response);
					try {
						String code = GsonUtils.getStr(response, "code");
						String codeMsg = GsonUtils.getStr(response, "msg");
						if (code.equals("200")) {
							Toast.makeText(BindPhoneActivity.this, "绑定手机号成功",
									Toast.LENGTH_SHORT).show();
							SPreference.setPreference(BindPhoneActivity.this,
									"telnum", telnum);
							finish();
						} else {
							Toast.makeText(BindPhoneActivity.this, codeMsg,
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(BindPhoneActivity.this, "操作异常，请稍后重试",
								Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(int errorCode, String msg) {
					Toast.makeText(BindPhoneActivity.this, "操作异常，请稍后重试",
							Toast.LENGTH_SHORT).show();
				}
			});

		}
	}

	// 实现修改绑定手机号
	public void updatePhone() {
		// All four fields must be filled in. The old number with its code and the new number with
		// its code go in one request, and only on a "200" reply does "telnum" become the new
		// number.
		final String code1 = et_binding_authCode1.getText().toString().trim();
		final String telnum = et_binding_number1.getText().toString().trim();
		final String code2 = et_binding_authCode2.getText().toString().trim();
		final String telnum2 = et_binding_number2.getText().toString().trim();

		if (TextUtils.isEmpty(code1) || TextUtils.isEmpty(telnum)
				|| TextUtils.isEmpty(code2) || TextUtils.isEmpty(telnum2)) {
			ToastUtil.showToast("信息填写不完整");
		} else {
			String url = "https://api.service.example/index.php/user/update_tel_email";
			String api_token = TokenUtils.getToken("userupdate_tel_email");

			RequestParams params = new RequestParams();
			params.put("type", "1");
			params.put("api_token", api_token);
			params.put("userId", SPreference.getId(this));
			params.put("type", "1");
			params.put("old_code", code1);//旧手机验证码
			params.put("new_code", code2);//新手机验证码
			params.put("old_phoneNo", telnum);//旧手机号
			params.put("new_phoneNo", telnum2);//新手机号

			HttpUtils.post(url, params, new BaseHttpCallBack<String>() {
				@Override
				public void onSuccess(String response) {
					LogUtils.d("修改绑定手机号", response);
					try {
						String code = GsonUtils.getStr(response, "code");
						String codeMsg = GsonUtils.getStr(response, "msg");
						// The success toast is shown before the preference is written and the
						// screen closes.
						if (code.equals("200")) {
							Toast.makeText(BindPhoneActivity.this, "修改绑定手机号成功",
									Toast.LENGTH_SHORT).show();
							SPreference.setPreference(BindPhoneActivity.this,
									"telnum", telnum2);
							finish();
						} else {
							Toast.makeText(BindPhoneActivity.this, codeMsg,
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(BindPhoneActivity.this, "修改手机号失败",
								Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(int errorCode, String msg) {
					Toast.makeText(BindPhoneActivity.this, "修改手机号失败",
							Toast.LENGTH_SHORT).show();
				}
			});
		}

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The second code field is handed to the inherited hide call whenever the screen pauses.
		hide(et_binding_authCode2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending tick so it does not run against a destroyed activity.
		handler.removeCallbacks(runable);
	}
}
