/*
 * Lets a user reset a forgotten password in two requests: one button sends a verification code to
 * the phone number or email typed in, the other posts that code with the new password entered
 * twice. Both clicks classify the contact the same way, as type "1" for an 11-character string
 * that isInteger accepts and "2" otherwise, which decides whether it is sent as phoneNo or email.
 * The code button starts a 60-second countdown driven by the shared handler and runable; startTime
 * and ButtonIsUse are shared with the request callbacks, which restore the button whenever sending
 * fails. onDestroy removes the pending tick so no countdown outlives the screen.
 */
package com.lorvitor.student.activities;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorvitor.student.R;
import com.lorvitor.student.base.BaseActivity;
import com.lorvitor.student.http.HttpUtils;
import com.lorvitor.student.http.RequestParams;
import com.lorvitor.student.httpcallback.BaseHttpCallBack;
import com.lorvitor.student.utils.GsonUtils;
import com.lorvitor.student.utils.ToastUtil;
import com.lorvitor.student.utils.TokenUtils;
import com.lorvitor.student.utils.ViewInject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * 确认修改密码界面
 *
 * @ClassName:ConfirmPasswordActivity
 */
public class ConfirmPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.login_actionbar_back)
	private LinearLayout actionbar_back;
	/** 验证码按钮 */
	@ViewInject(R.id.confirm_password_authCode_button)
	private Button authCode_button;
	/** 输入新密码 */
	@ViewInject(R.id.et_confirm_pwd)
	private EditText confirm_pwd;
	/** 再次输入密码 */
	@ViewInject(R.id.et_confirm_pwd2)
	private EditText confirm_pwd2;
	/** 确认 */
	@ViewInject(R.id.bt_confirm)
	private Button bt_confirm;
	/** 手机号 */
	@ViewInject(R.id.et_confirm_phone)
	private EditText et_confirm_phone;
	/** 验证码 */
	@ViewInject(R.id.confirm_password_authCode)
	private EditText authCode;
	/** 判断是否重复使用 */
	private boolean ButtonIsUse = true;
	/** 秒数 */
	private int startTime = 60;

	/**
	 * Contact kind chosen by the most recent click, "1" for phone and "2" for email; the request
	 * methods receive it as a parameter.
	 */
	private String type;

	@Override
	public int getLayoutId() {
		return R.layout.activity_confirm_password;
	}

	@Override
	public void init() {
		actionbar_back.setOnClickListener(this);
		authCode_button.setOnClickListener(this);
		bt_confirm.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_actionbar_back:
			finish();
			break;
		case R.id.confirm_password_authCode_button:
			String registeNum = et_confirm_phone.getText().toString().trim();
			if (TextUtils.isEmpty(registeNum)) {
				Toast.makeText(ConfirmPasswordActivity.this, "请先输入手机号或邮箱",
						Toast.LENGTH_SHORT).show();
			} else {
				// For example, 13800000000 (eleven digits) gives type 1, while an address
				// containing @ fails isInteger and gives type 2.
				if (registeNum.length() == 11 && isInteger(registeNum)) {
					type = "1";
				} else {
					type = "2";
				}
				// ButtonIsUse blocks a second send while a countdown runs; the first tick is
				// posted one second out, so the label shows 60 and then 59 a second later.
				if (ButtonIsUse) {
					ButtonIsUse = false;
					authCode_button.setClickable(false);
					authCode_button
							.setBackgroundResource(R.drawable.themecolor_corner);
					authCode_button.setText(startTime + "");
					handler.postDelayed(runable, 1000);
					// The request is sent after the countdown starts, so its failure callbacks can
					// cancel the tick that is already posted.
					getRegisterCode(type, registeNum);
				}
			}
			break;
		case R.id.bt_confirm:
			String register_num = et_confirm_phone.getText().toString().trim();
			if (TextUtils.isEmpty(register_num)) {
				Toast.makeText(ConfirmPasswordActivity.this, "请输入电话或邮箱",
						Toast.LENGTH_SHORT).show();
			} else {
				if (register_num.length() == 11 && isInteger(register_num)) {
					type = "1";
				} else {
					type = "2";
				}
				String authcode = authCode.getText().toString().trim();
				// Only the length is checked locally, so any four characters pass on to the
				// server.
				if (authcode.length() != 4) {
					Toast.makeText(ConfirmPasswordActivity.this, "请输入合法验证码",
							Toast.LENGTH_SHORT).show();
				} else {
					String pwd = confirm_pwd.getText().toString().trim();
					if (TextUtils.isEmpty(pwd)) {
						Toast.makeText(ConfirmPasswordActivity.this, "请输入新密码",
								Toast.LENGTH_SHORT).show();
					} else {
						String pwd2 = confirm_pwd2.getText().toString().trim();
						if (TextUtils.isEmpty(pwd2)) {
							Toast.makeText(ConfirmPasswordActivity.this,
									"请重新输入新密码", Toast.LENGTH_SHORT).show();
						} else if (!pwd.equals(pwd2)) {
							Toast.makeText(ConfirmPasswordActivity.this,
									"两次密码不一致", Toast.LENGTH_SHORT).show();
						} else {
							// Both entries go to the request, which posts them as pwd and repwd.
							setNewPassword(type, register_num, pwd, pwd2,
									authcode);
						}
					}
				}
			}
			break;
		}
	}

	/**
	 * 设置新的密码
	 */
	private void setNewPassword(String type, String register_num, String pwd,
			String repwd, String authcode) {
		String url = "https://api.campus.example/index.php/login/forget_pwd";
		String api_token = TokenUtils.getToken("loginforget_pwd");
		RequestParams params = new RequestParams();
		params.put("api_token", api_token);
		params.put("type", type);
		params.put("vcode", authcode);
		params.put("pwd", pwd);
		params.put("repwd", repwd);
		// The same type value picks the parameter name, so the server gets either phoneNo or
		// email, never both.
		if (type.equals("1")) {
			params.put("phoneNo", register_num);
		} else {
			params.put("email", register_num);
		}
		// 发送请求
		HttpUtils.post(url, params, new BaseHttpCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				System.out.println("忘记密码返回" + result);
				try {
					String code = GsonUtils.getStr(result, "code");
					String msg = GsonUtils.getStr(result, "msg");
					// On code 200 the server's message is shown and the screen closes; any other
					// code shows the message and keeps the form for another try.
					if (code.equals("200")) {
						ToastUtil.showToast(msg);
						finish();
					} else {
						ToastUtil.showToast(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ConfirmPasswordActivity.this, "信息发送失败",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				Toast.makeText(ConfirmPasswordActivity.this, "信息发送失败",
						Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * 发送验证码到手机或者邮箱
	 */
	private void getRegisterCode(String type, String registeNum) {
		String url = "https://api.campus.example/index.php/login/send";
		String api_token = TokenUtils.getToken("loginsend");

		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("api_token", api_token);
		if (type.equals("1")) {
			params.put("phoneNo", registeNum);
		} else {
			params.put("email", registeNum);
		}
		System.out.println("url" + url);
		System.out.println("type" + type);
		System.out.println("phoneNo" + registeNum);

		HttpUtils.post(url, params, new BaseHttpCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				System.out.println("验证码信息" + result);
				try {
					String code = GsonUtils.getStr(result, "code");
					String codeMsg = GsonUtils.getStr(result, "msg");
					if (code.equals("200")) {
						Toast.makeText(ConfirmPasswordActivity.this, "信息发送成功",
								Toast.LENGTH_SHORT).show();
					} else {
						// A rejected send cancels the pending tick and restores the label,
						// clickability and counters, the same reset runable performs at zero, so
						// the user can request again at once.
						Toast.makeText(ConfirmPasswordActivity.this, codeMsg,
								Toast.LENGTH_SHORT).show();
						handler.removeCallbacks(runable);
						authCode_button.setText("获取验证码");
						authCode_button.setClickable(true);
						authCode_button
								.setBackgroundResource(R.drawable.themecolor_corner);
						ButtonIsUse = true;
						startTime = 60;
					}
				} catch (JSONException e) {
					// An unreadable response resets the button the same way but shows no message.
					e.printStackTrace();
					handler.removeCallbacks(runable);
					authCode_button.setText("获取验证码");
					authCode_button.setClickable(true);
					authCode_button
							.setBackgroundResource(R.drawable.themecolor_corner);
					ButtonIsUse = true;
					startTime = 60;
				}

			}

			@Override
			public void onFailure(int errorCode, String msg) {
				Toast.makeText(ConfirmPasswordActivity.this, "信息发送失败",
						Toast.LENGTH_SHORT).show();
				System.out.println("错误信息" + msg);
				// A network failure also shows a toast and then resets the countdown state.
				handler.removeCallbacks(runable);
				authCode_button.setText("获取验证码");
				authCode_button.setClickable(true);
				authCode_button
						.setBackgroundResource(R.drawable.themecolor_corner);
				ButtonIsUse = true;
				startTime = 60;
			}
		});
	}

	// 定义一个处理消息的Handler，用来显示验证码按钮
	private Handler handler = new Handler() {
	};

	/**
	 * 启动线程，处理Button显示问题
	 */

	Runnable runable = new Runnable() {
		@Override
		public void run() {
			// Each tick lowers the count by one and shows it. At zero it restores the button and
			// sets startTime back to 60 instead of rescheduling, so 60 ticks, about 60 seconds
			// after the click, end the countdown.
			startTime--;
			authCode_button.setText(startTime + "");
			if (startTime <= 0) {
				authCode_button.setText("获取验证码");
				authCode_button.setClickable(true);
				authCode_button
						.setBackgroundResource(R.drawable.themecolor_corner);
				ButtonIsUse = true;
				startTime = 60;
			} else {
				handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		hide(confirm_pwd2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the callback stops a pending tick from touching the button after the screen is
		// destroyed.
		handler.removeCallbacks(runable);
	}

	/**
	 * 判断字符串是不是数字
	 */
	public static boolean isInteger(String str) {
		// Matches an optional leading + or - followed by any number of digits, so an empty string
		// also matches; the callers pair it with the length-11 check.
		final String regex = "^[-\\+]?[\\d]*$";
		Pattern pattern = Pattern.compile(regex);
		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches())
			return false;
		return true;
	}
}
