/*
 * Registers a new account by phone number or email, then signs in with it. The code button checks
 * the field, starts a 60-second countdown driven by runable on handler, and requests a code. A
 * failed send stops the countdown and restores the button. The register button checks the inputs
 * and sends them with a 4-character code; on a "200" reply it calls login, which returns result
 * code 10, saves the returned data as student or teacher info off the main thread, and finishes.
 * ButtonIsUse and startTime are shared by the click handler, the runnable and the send callbacks.
 */
package com.lorvitor.student.activities;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorvitor.student.MyApplication;
import com.lorvitor.student.R;
import com.lorvitor.student.base.BaseActivity;
import com.lorvitor.student.http.HttpUtils;
import com.lorvitor.student.http.RequestParams;
import com.lorvitor.student.httpcallback.BaseHttpCallBack;
import com.lorvitor.student.manager.ThreadManager;
import com.lorvitor.student.utils.GsonUtils;
import com.lorvitor.student.utils.SaveUtils;
import com.lorvitor.student.utils.ToastUtil;
import com.lorvitor.student.utils.TokenUtils;
import com.lorvitor.student.utils.ViewInject;

import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * 注册界面
 * 
 */

public class RegisteActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.et_register_phone)
	private EditText register_phone;
	@ViewInject(R.id.et_register_pwd)
	private EditText register_pwd;
	@ViewInject(R.id.register_password_authCode)
	private EditText password_authCode; // 验证码

	@ViewInject(R.id.register_password_authCode_button)
	private Button registerbutton; // 获取验证码按钮
	@ViewInject(R.id.bt_register)
	private Button bt_register; // 注册按钮
	@ViewInject(R.id.login_actionbar_back)
	private LinearLayout actionbar_back;

	/**
	 * True while no countdown runs; it blocks a second tap from starting a second runnable chain
	 * and a second code request.
	 */
	private boolean ButtonIsUse = true;

	/**
	 * Seconds left in the countdown; every path that restores the button resets it to 60.
	 */
	private int startTime = 60;
	/**
	 * Created while the activity is constructed on the main thread, so runable's button updates
	 * run there.
	 */
	private Handler handler = new Handler();
	/**
	 * Set and read by login and its callback; the register branch of onClick uses a local variable
	 * of the same name instead.
	 */
	private String genre;

	@Override
	public int getLayoutId() {
		return R.layout.activity_register;
	}

	@Override
	public void init() {

		actionbar_back.setOnClickListener(this);
		registerbutton.setOnClickListener(this);
		bt_register.setOnClickListener(this);
		registerbutton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.login_actionbar_back:// 返回
			finish();
			break;
		// 获取验证码
		case R.id.register_password_authCode_button:
			
			String registeNum = register_phone.getText().toString().trim();
			
			// Empty input ends here with a toast before the countdown starts, so no code is
			// requested.
			if (TextUtils.isEmpty(registeNum)) {
				Toast.makeText(this, "请先输入手机号或邮箱", Toast.LENGTH_SHORT).show();
				break;
			}

			if (ButtonIsUse) {
				ButtonIsUse = false;
				registerbutton.setClickable(false);
				registerbutton.setBackgroundResource(R.drawable.themecolor_corner);
				// Shows "60" at once; each tick of runable then lowers it by one second.
				registerbutton.setText("" + startTime);
				String type = null;
				if (registeNum.length() == 11 && isInteger(registeNum)) {
					type = "1";
				} else {
					type = "2";
				}
				// The countdown starts before the request, so the button stays disabled while it
				// is in flight; the error paths in getRegisterCode undo this.
				handler.postDelayed(runable, 1000);// 每一秒去更新一次
				getRegisterCode(type, registeNum);

			}
			break;

		case R.id.bt_register: // 注册按钮
			
			String register_num = register_phone.getText().toString().trim();
			if (TextUtils.isEmpty(register_num)) {
				Toast.makeText(this, "请输入电话或邮箱", Toast.LENGTH_SHORT).show();
				break;
			}
			
			String type = null;
			// Same phone-or-email rule as the code request, so registration and login send the
			// value under the same field name.
			if (register_num.length() == 11 && isInteger(register_num)) {
				type = "1";
			} else {
				type = "2";
			}
			
			String authcode = password_authCode.getText().toString().trim();
			// The trimmed code must be exactly 4 characters, so "123" and "12345" are refused
			// here.
			if (authcode.length() != 4) {
				Toast.makeText(this, "请输入合法验证码", Toast.LENGTH_SHORT).show();
				break;
			}
			String pwd = register_pwd.getText().toString().trim();
			if (TextUtils.isEmpty(pwd)) {
				Toast.makeText(this, "请输入注册用密码", Toast.LENGTH_SHORT).show();
				break;
			}
			
			String genre;
			// PACKAGE_APP 0 maps to genre "2" and any other value to "1"; login repeats this
			// mapping to choose where the returned data is stored.
			if (MyApplication.getInstance().PACKAGE_APP == 0) {
				genre = "2";
			} else {
				genre = "1";
			}
			register(register_num,genre,authcode,pwd,type);
			break;
		}
	}

	/**
	 * 注册
	 * @param register_num
	 * @param type
	 * @param authcode
	 * @param pwd
	 */
	private void  register(final String register_num, String genre, final String authcode, String pwd, final String type){
		String url = "https://api.example/index.php/login/user_reg";
		String api_token = TokenUtils.getToken("loginuser_reg");
		RequestParams params = new RequestParams();
		params.put("api_token",api_token);
		params.put("type",type);
		params.put("vcode",authcode);
		params.put("genre",genre);
		params.put("pwd",pwd);
		// Only one of phoneNo or email is sent, chosen by type.
		if (type.equals("1")) {
			params.put("phoneNo", register_num);
		}else {
			params.put("email", register_num);
		}
		HttpUtils.post(url,params,new BaseHttpCallBack<String>(){
			@Override
			public void onSuccess(String t) {
				System.out.println("注册返回"+t);
				try {
					String code = GsonUtils.getStr(t, "code");
					String data = GsonUtils.getStr(t,"data");
					String msg = GsonUtils.getStr(t, "msg");
					// Login reads the phone and password fields again when the reply arrives
					// instead of using this method's parameters; type is the one sent with the
					// registration.
					if (code.equals("200")) {
						//注册成功之后自动进行登录操作
						login(type,register_phone.getText().toString().trim(),register_pwd.getText().toString().trim());
					}else{
						ToastUtil.showToast(msg);
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				ToastUtil.showToast(msg);
			}
		});
	}
	
	/**
	 * Any reply other than "200", a JSON error, or a failed request removes the pending runable
	 * and puts the button, ButtonIsUse and startTime back in their idle state, so the user can ask
	 * again at once.
	 */
	private void getRegisterCode(final String type, String registeNum) {
		String url = "https://api.example/index.php/login/send";
		String api_token = TokenUtils.getToken("loginsend");
		RequestParams params = new RequestParams();
		params.put("type",type);
		params.put("api_token", api_token);
		if (type.equals("1")) {
			params.put("phoneNo", registeNum);
		}else{
			params.put("email", registeNum);
		}
		System.out.println("url"+url);
		System.out.println("type"+type);
		System.out.println("phoneNo"+registeNum);
		HttpUtils.post(url, params,new BaseHttpCallBack<String>(){
			@Override
			public void onSuccess(String t) {
				System.out.println("验证码信息"+t);
				try {
					String code = GsonUtils.getStr(t, "code");
					String codeMsg = GsonUtils.getStr(t, "msg");
					if (code.equals("200")) {
						Toast.makeText(RegisteActivity.this,"信息发送成功", Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(RegisteActivity.this, codeMsg, Toast.LENGTH_SHORT).show();
						
						// Removing the callback ends the countdown chain; otherwise the next tick
						// would overwrite the restored text with a number.
						handler.removeCallbacks(runable);
						registerbutton.setText("获取验证码");
						registerbutton.setClickable(true);
						registerbutton.setBackgroundResource(R.drawable.themecolor_corner);
						ButtonIsUse = true;
						startTime = 60;
					}
				}catch (JSONException e) {
					e.printStackTrace();
					handler.removeCallbacks(runable);
					registerbutton.setText("获取验证码");
					registerbutton.setClickable(true);
					registerbutton.setBackgroundResource(R.drawable.themecolor_corner);
					ButtonIsUse = true;
					startTime = 60;
				}
			}
			
			@Override
			public void onFailure(int errorCode, String msg) {
				Toast.makeText(RegisteActivity.this,"信息发送失败", Toast.LENGTH_SHORT).show();
				System.out.println("错误信息"+msg);
				handler.removeCallbacks(runable);
				registerbutton.setText("获取验证码");
				registerbutton.setClickable(true);
				registerbutton.setBackgroundResource(R.drawable.themecolor_corner);
				ButtonIsUse = true;
				startTime = 60;
			}
		});
	}
	/**
	 * 隐藏键盘
	 */
	@Override
	protected void onPause() {
		super.onPause();
		hide(register_pwd);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so runable does not run against a destroyed activity's views.
		handler.removeCallbacks(runable);
	}

	/**
	 * 线程，1秒更新一次界面控件
	 */
	Runnable runable = new Runnable() {
		@Override
		public void run() {

			// The tick decrements before it shows the value, so after the initial "60" the button
			// reads 59 down to 1. On the 60th tick startTime reaches 0 and the button is restored
			// instead.
			startTime--;
			registerbutton.setText(startTime + "");

			if (startTime <= 0) {
				registerbutton.setText("获取验证码");
				registerbutton.setClickable(true);
				registerbutton.setBackgroundResource(R.drawable.themecolor_corner);
				ButtonIsUse = true;
				startTime = 60;
			} else {
				// The runnable reposts itself only while time remains, so the chain ends by itself
				// at zero.
				handler.postDelayed(this, 1000);
			}
		}
	};
	
	
	
	/**
	 * Signs in with the given type, user name and password. On "200" it hands the result back to
	 * the caller, stores the data on a background task and closes the page; otherwise it shows the
	 * server's msg.
	 */
	private void login(final String type,final String userName, final String pwd) {
		
		String url = "https://api.example/index.php/login/user_login";
		String api_token = TokenUtils.getToken("loginuser_login");
		RequestParams params = new RequestParams();
		params.put("api_token",api_token);
		params.put("pwd",pwd);
		params.put("type", type);
		if (type.equals("1")) {
			params.put("phoneNo", userName);
		}else {
			params.put("email", userName);
		}
		if (MyApplication.getInstance().PACKAGE_APP == 0) {
			genre = "2";
		}else {
			genre = "1";
		}
		params.put("genre", genre);
		
		HttpUtils.post(url, params, new BaseHttpCallBack<String>() {

			@Override
			public void onSuccess(String info) {
				// Both callbacks dismiss the inherited dialog before handling the reply.
				dialog.dismiss();
				try {
					String code = GsonUtils.getStr(info,"code");
					String msg = GsonUtils.getStr(info,"msg");
					String data = GsonUtils.getStr(info,"data");
					if ("200".equals(code)){
						// The result reuses this activity's own launch intent with a "login"
						// extra, and it is set before finish so the caller receives result code
						// 10.
						Intent intent = RegisteActivity.this.getIntent();
						intent.putExtra("login", "登录成功");
						RegisteActivity.this.setResult(10, intent);
						// When genre is "2" the data is saved as student info, otherwise as
						// teacher info. Both saves go through ThreadManager's executeShortTask, so
						// they run off the main thread.
						if (genre=="2") {
							//存储 登陆信息
							ThreadManager.getInstance().executeShortTask(new Runnable(){
								
								@Override
								public void run() {
									SaveUtils.seavStudentInfo(getBaseContext(),data); 
								}
							});
						}else {
							//存储 登陆信息
							ThreadManager.getInstance().executeShortTask(new Runnable(){
								
								@Override
								public void run() {
									SaveUtils.seavTeacherInfo(getBaseContext(),data); 
								}
							});
							
						}
						
						
						//登陆成功 关闭注册页面
						finish();
					}else{
						ToastUtil.showToast(msg);
					}
				}catch (JSONException e){
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int errorCode, String msg) {
				dialog.dismiss();
				ToastUtil.showToast(msg);
			}
		});
	}
	/**
	 * 验证输入是否只由数字组成（可带正负号）
	 * @param str
	 * @return
	 */
	public static boolean isInteger(String str) {
	        // Allows an optional leading + or - followed by zero or more digits. So "" and "+"
	        // also match, and "-1234567890" has 11 characters and counts as a phone number above.
	        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
	        return pattern.matcher(str).matches();
	}
}
