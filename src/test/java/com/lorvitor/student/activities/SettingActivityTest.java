/*
 * Tests three settings flows: logging out from the profile header's settings icon, binding and
 * then changing a phone number with codes from the stub, and sending feedback. Each test logs in
 * first. The phone test creates its own email account so binding starts with no phone. Its second
 * pass relies on the bound number to put the bind screen into change mode, which asks for codes on
 * both the old and the new number.
 */
package com.lorvitor.student.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvitor.student.AppTest;
import com.lorvitor.student.R;
import com.lorvitor.student.utils.SPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingActivityTest extends AppTest {

    private static SettingActivity setting() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Sets an EditText's text by id; the view found must be an EditText.
     */
    static void text(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void headerSettingsIconThenLogOutClearsUserAndOpensLogin() {
        logIn(STUDENT_PHONE, STUDENT_PWD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_main_me).performClick();
        // The header is built only after the profile tab is shown, so its settings icon is waited
        // for.
        waitUntil("the profile header", () -> main.findViewById(R.id.iv_head_setting) != null);
        main.findViewById(R.id.iv_head_setting).performClick();
        SettingActivity setting = next(main, SettingActivity.class);
        setting.findViewById(R.id.bt_setting_logout).performClick();
        // Logging out leaves the stored id and phone as empty strings.
        assertEquals("", SPreference.getId(setting));
        assertEquals("", SPreference.getPreference(setting, "telnum"));
        next(setting, LoginActivity.class);
    }

    @Test
    public void bindPhoneWithCodeThenChangeIt() throws Exception {
        long n = System.nanoTime() % 100000000;
        // Both numbers share the same eight-digit tail and differ only in prefix, so one run
        // yields two distinct numbers; with n = 42 they are 13400000042 and 13300000042.
        String email = "bind" + n + "@mail.example", phone = "134" + String.format("%08d", n), phone2 = "133" + String.format("%08d", n);
        newAccount(email, "pw1234");
        logIn(email, "pw1234");
        SettingActivity setting = setting();
        setting.findViewById(R.id.rl_setting_phone).performClick();
        BindPhoneActivity bind = next(setting, BindPhoneActivity.class);
        // No phone is bound yet, so the screen shows its bind title.
        assertEquals("绑定手机号", ((TextView) bind.findViewById(R.id.bind_title)).getText().toString());
        text(bind, R.id.et_binding_number1, phone);
        bind.findViewById(R.id.bt_binding_authCode_button1).performClick();
        waitUntil("the code", () -> stub.lastCode(phone) != null);
        text(bind, R.id.et_binding_authCode1, stub.lastCode(phone));
        bind.findViewById(R.id.btn_binding_commit).performClick();
        waitUntil("bound", bind::isFinishing);
        assertEquals(phone, SPreference.getPreference(bind, "telnum"));

        setting = setting();
        setting.findViewById(R.id.rl_setting_phone).performClick();
        BindPhoneActivity change = next(setting, BindPhoneActivity.class);
        // Reopening with a bound phone prefills the first number, and the rest of this pass fills
        // the second number as a change.
        assertEquals(phone, ((EditText) change.findViewById(R.id.et_binding_number1)).getText().toString());
        change.findViewById(R.id.bt_binding_authCode_button1).performClick();
        // Waiting for the send toast means the old number's new code is issued before
        // lastCode(phone) is read below, instead of the code used to bind.
        waitUntil("the old number's code", () -> "信息发送成功".equals(ShadowToast.getTextOfLatestToast()));
        text(change, R.id.et_binding_number2, phone2);
        change.findViewById(R.id.bt_binding_authCode_button2).performClick();
        waitUntil("the new number's code", () -> stub.lastCode(phone2) != null);
        text(change, R.id.et_binding_authCode1, stub.lastCode(phone));
        text(change, R.id.et_binding_authCode2, stub.lastCode(phone2));
        change.findViewById(R.id.btn_binding_commit).performClick();
        waitUntil("changed", change::isFinishing);
        assertEquals(phone2, SPreference.getPreference(change, "telnum"));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        text(login, R.id.login_userid, phone2);
        text(login, R.id.et_login_pwd, "pw1234");
        // Logging in with the new number and the original password shows that the change reached
        // the server.
        login.findViewById(R.id.bt_login_login).performClick();
        next(login, MainActivity.class);
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneIsNot() {
        logIn(STUDENT_PHONE, STUDENT_PWD);
        SettingActivity setting = setting();
        setting.findViewById(R.id.rl_setting_feedback).performClick();
        FeedbackActivity feedback = next(setting, FeedbackActivity.class);
        text(feedback, R.id.et_feedback, "   ");
        // Dialogs are counted before the tap because a loading dialog would mean a request was
        // made.
        int dialogs = ShadowDialog.getShownDialogs().size();
        feedback.findViewById(R.id.rl_feedback_subsim).performClick();
        assertEquals("no request's loading dialog", dialogs, ShadowDialog.getShownDialogs().size());
        // Whitespace-only feedback is treated as empty: no new dialog, no toast, and the screen
        // stays open.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        text(feedback, R.id.et_feedback, "多一些练习题");
        feedback.findViewById(R.id.rl_feedback_subsim).performClick();
        waitUntil("sent", feedback::isFinishing);
        assertEquals("您的反馈已成功提交,感谢您的宝贵建议~", ShadowToast.getTextOfLatestToast());
    }
}
