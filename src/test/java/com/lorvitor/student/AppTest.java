package com.lorvitor.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;

import com.lorvitor.student.activities.LoginActivity;
import com.lorvitor.student.activities.MainActivity;
import com.lorvitor.student.utils.SPreference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import apistub.ApiStub;

/**
 * Base of the app's tests: one in-process API stand-in for the whole run, the api.host setting
 * pointed at it, and helpers that wait for the app's background requests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String STUDENT_PHONE = "13900000000";
    public static final String STUDENT_PWD = "student123";
    public static final String TEACHER_PHONE = "13800000000";
    public static final String TEACHER_PWD = "teacher123";
    protected static ApiStub stub;

    @Before
    public void pointAtStub() throws IOException {
        if (stub == null) {
            stub = ApiStub.start(0);
        }
        System.setProperty("api.host", stub.baseUrl());
    }

    /** Runs the main looper until the condition holds (requests finish on other threads). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits until the activity starts another one, checks its class, and starts it. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        waitUntil("a started activity", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs in through LoginActivity and waits until the user is saved. */
    public static void logIn(String user, String pwd) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_userid)).setText(user);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText(pwd);
        login.findViewById(R.id.bt_login_login).performClick();
        waitUntil("the saved user", () -> !TextUtils.isEmpty(SPreference.getId(RuntimeEnvironment.getApplication())));
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    /** Turns this run into the teacher app, as a teacher build would be. */
    public static void teacherApp() {
        MyApplication.getInstance().PACKAGE_APP = MyApplication.APP_TEACHER;
    }

    /** Registers a new student account (an 11-digit phone or an e-mail) straight on the stand-in, for a test that changes it. */
    public static void newAccount(String address, String pwd) {
        boolean email = address.contains("@");
        String[] who = {"type", email ? "2" : "1", email ? "email" : "phoneNo", address};
        api("login/send", who);
        api("login/user_reg", who[0], who[1], who[2], who[3], "genre", "2", "pwd", pwd, "vcode", stub.lastCode(address));
    }

    /** Posts to the stand-in and returns the answer's data; fails on a refusal. */
    public static String api(String action, String... kv) {
        try {
            StringBuilder form = new StringBuilder("api_token=t");
            for (int i = 0; i < kv.length; i += 2) {
                form.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(stub.baseUrl() + "/index.php/" + action).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                in.transferTo(body);
            }
            JSONObject answer = new JSONObject(body.toString("UTF-8"));
            assertEquals(action + ": " + answer.optString("msg"), 200, answer.getInt("code"));
            return answer.get("data").toString();
        } catch (Exception e) {
            throw new AssertionError(action, e);
        }
    }
}
