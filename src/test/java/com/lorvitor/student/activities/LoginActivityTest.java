/*
 * Robolectric tests of the login screen against the test server. Correct credentials open the main
 * screen and save the user's id and name in preferences. A wrong password shows the server's
 * message as a toast.
 */
package com.lorvitor.student.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.lorvitor.student.AppTest;
import com.lorvitor.student.R;
import com.lorvitor.student.utils.SPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

    @Test
    public void logInSavesUserAndOpensMain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_userid)).setText(STUDENT_PHONE);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText(STUDENT_PWD);
        login.findViewById(R.id.bt_login_login).performClick();
        next(login, MainActivity.class);
        // The id is polled rather than read once, since it may be saved after the main screen has
        // been started.
        waitUntil("saved user", () -> "2".equals(SPreference.getId(login)));
        assertEquals("李同学", SPreference.getPreference(login, "name"));
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_userid)).setText(STUDENT_PHONE);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("wrong");
        login.findViewById(R.id.bt_login_login).performClick();
        // Waits for a toast to appear before reading it, since the answer comes back from a
        // network request.
        waitUntil("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
    }
}
