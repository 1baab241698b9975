/*
 * Signs a user in with a phone number or email and a password, then opens MainActivity. A tap on
 * the login button reads and checks both fields, picks a login type from the username's shape, and
 * calls login. login builds an MD5 day-based api_token and posts the form. On a 200 code the
 * returned data is saved on a background task and the screen moves on. The forget and register
 * links open other activities, and a registration that reports success through its result also
 * leads to MainActivity.
 */
package com.lorvitor.student.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvitor.student.MyApplication;
import com.lorvitor.student.R;
import com.lorvitor.student.base.BaseActivity;
import com.lorvitor.student.http.HttpUtils;
import com.lorvitor.student.http.RequestParams;
import com.lorvitor.student.httpcallback.BaseHttpCallBack;
import com.lorvitor.student.manager.ThreadManager;
import com.lorvitor.student.utils.GetTimeBase;
import com.lorvitor.student.utils.GsonUtils;
import com.lorvitor.student.utils.LogUtils;
import com.lorvitor.student.utils.MD5;
import com.lorvitor.student.utils.SaveUtils;
import com.lorvitor.student.utils.ToastUtil;
import com.lorvitor.student.utils.ViewInject;

import java.util.regex.Pattern;

import org.json.JSONException;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.login_actionbar_back)
    private LinearLayout actionbar_back;
    @ViewInject(R.id.login_userid)
    private EditText login_name;
    @ViewInject(R.id.et_login_pwd)
    private EditText login_pwd;
    @ViewInject(R.id.tv_login_forget)
    private TextView login_forget;
    @ViewInject(R.id.tv_login_register)
    private TextView login_register;
    @ViewInject(R.id.bt_login_login)
    private Button login_sure;
    private String pwd;
    private String type;
    private String userName;

    @Override
    public int getLayoutId() {
        return  R.layout.activity_login;
    }

    @Override
    public void init() {
        login_sure.setOnClickListener(this);
        actionbar_back.setOnClickListener(this);
        login_forget.setOnClickListener(this);
        login_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.login_actionbar_back:
                finish();
                break;
            case R.id.bt_login_login:
                // Each early break below stops the tap before login is called, so an empty field
                // only shows a toast. Example: "13800138000" is 11 characters and all digits, so
                // type becomes "1"; "user" fails the length test and becomes "2".
                userName = login_name.getText().toString().trim();
                if(TextUtils.isEmpty(userName)){
                    Toast.makeText(this,"请输入手机号或邮箱",Toast.LENGTH_SHORT).show();
                    break;
                }else if(userName.length()==11 && isInteger(userName)){
                    type = "1";
                }else {
                    type = "2";
                }
                pwd = login_pwd.getText().toString().trim();
                if(TextUtils.isEmpty(pwd)){
                    Toast.makeText(this,"请输入密码登陆",Toast.LENGTH_SHORT).show();
                    break;
                }
                login(type,userName,pwd);
                break;
            case R.id.tv_login_forget:
                intent.setClass(this,ConfirmPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_login_register:
                intent.setClass(this, RegisteActivity.class);
                // Request code 20 is passed, but onActivityResult does not check it; only the
                // "login" extra decides what happens.
                startActivityForResult(intent,20);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data leaves the user on this screen; only the exact string "登录成功" in
        // the "login" extra goes straight to MainActivity and closes the login screen.
        if (data != null) {
            String extra = data.getStringExtra("login");
            if("登录成功".equals(extra)){
                Intent intent = new Intent();
                intent.setClass(this,MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    private void login(String type, String userName, String pwd) {

            // The token is the MD5 of a fixed prefix, the value from GetTimeBase.getDay and a
            // fixed suffix, so it varies only with what getDay returns.
            String time = GetTimeBase.getDay();
            String api_token = "loginuser_login" + time + "YOUR_API_SALT";
            api_token = MD5.getMD5(api_token);
            String url="https://api.career-app.example/index.php/login/user_login";
            // The progress dialog is shown only if it exists and is not already up; both callbacks
            // dismiss it.
            if(dialog != null && !dialog.isShowing()){
                dialog.show();
            }

            RequestParams params=new RequestParams();
            params.put("api_token", api_token);
            params.put("type", type);
            // Matches the type chosen in onClick: "1" sends the username as phoneNo, anything else
            // sends it as email.
            if(type.equals("1")){
                params.put("phoneNo", userName);
            }else{
                params.put("email", userName);
            }
            final String genre;
            // genre is "2" when PACKAGE_APP is 0 and "1" for any other value.
            if(MyApplication.getInstance().PACKAGE_APP==0){
                genre="2";
            }else{
                genre="1";
            }
            params.put("genre", genre);
            params.put("pwd", pwd);
            LogUtils.d("url",url);
            LogUtils.d("api_token",api_token);
            LogUtils.d("type",type);

            HttpUtils.post(url, params, new BaseHttpCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    if(dialog != null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                    try {
                        // code, msg and data are read as strings from the response; a malformed
                        // body throws JSONException, which is only printed, so the dialog is
                        // already gone but no toast appears.
                        String code = GsonUtils.getStr(result,"code");
                        String msg = GsonUtils.getStr(result,"msg");
                        final String data = GsonUtils.getStr(result,"data");
                        if("200".equals(code)){
                            //在子线程中保存用户信息
                            Runnable r;
                            // Which SaveUtils method stores data depends on whether PACKAGE_APP
                            // equals MyApplication.APP_TEACHER; data is final so the runnables can
                            // capture it.
                            if (MyApplication.getInstance().PACKAGE_APP==MyApplication.APP_TEACHER){
                                r=new Runnable(){
                                    @Override
                                    public void run() {
                                        SaveUtils.seavTeacherInfo(getBaseContext(),data);
                                    }
                                };
                            }else{
                                r=new Runnable(){
                                    @Override
                                    public void run() {
                                        SaveUtils.seavStudentInfo(getBaseContext(),data);
                                    }
                                };
                            }
                            // The save runs through ThreadManager's short-task executor and
                            // MainActivity is started right away without waiting for it to finish.
                            ThreadManager.getInstance().executeShortTask(r);

                            Intent intent = new Intent();
                            intent.setClass(getBaseContext(),MainActivity.class);
                            startActivity(intent);
                            finish();
                        }else{
                            // Any code other than "200" shows the server's msg and keeps the form
                            // open for another try.
                            ToastUtil.showToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    dialog.dismiss();
                    LogUtils.d("errormsg",errorCode+msg);
                    ToastUtil.showToast("登录失败,请检查网络...");
                }

            });
        }
    /**
     * Matches an optional + or - followed by zero or more digits, so the empty string and a lone
     * sign also return true; onClick pairs it with an 11-length check, so "+1234567890" counts as
     * a phone number too.
     */
    public static boolean isInteger(String str) {
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }
}
