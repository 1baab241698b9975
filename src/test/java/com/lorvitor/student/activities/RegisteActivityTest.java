/*
 * Drives the registration screen in Robolectric against the inherited stub server. The first test
 * enters through the login screen's register link. That link starts registration for a result, so
 * the test fills a fresh phone number and the code the stub recorded, then hands the result back
 * to login, which must open the main screen. The second test covers the checks that toast at once
 * and the server's refusal of a well-formed but wrong code.
 */
package com.lorvitor.student.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lorvitor.student.AppTest;
import com.lorvitor.student.R;
import com.lorvitor.student.utils.SPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class RegisteActivityTest extends AppTest {

    @Test
    public void registerWithCodeLogsInAndLoginOpensMain() {
        // Builds an eleven-character number that differs per run: the nanoTime remainder is
        // zero-padded to eight digits, so a remainder of 56789012 gives 13756789012 and a
        // remainder of 42 gives 13700000042.
        String phone = "137" + String.format("%08d", System.nanoTime() % 100000000);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_register).performClick();
        // Registration is started for a result, so the request intent is kept, first to build the
        // registration screen and later to route its result back to login.
        ShadowActivity.IntentForResult forResult = shadowOf(login).getNextStartedActivityForResult();
        RegisteActivity reg = Robolectric.buildActivity(RegisteActivity.class, forResult.intent).setup().get();
        ((EditText) reg.findViewById(R.id.et_register_phone)).setText(phone);
        reg.findViewById(R.id.register_password_authCode_button).performClick();
        // The code exists only once the request has reached the stub, so it is read from the stub
        // after waiting.
        waitUntil("the code", () -> stub.lastCode(phone) != null);
        ((EditText) reg.findViewById(R.id.register_password_authCode)).setText(stub.lastCode(phone));
        ((EditText) reg.findViewById(R.id.et_register_pwd)).setText("secret1");
        reg.findViewById(R.id.bt_register).performClick();
        waitUntil("registered and logged in", reg::isFinishing);
        // Finishing alone does not show that the login stored the user, so the saved phone under
        // telnum is awaited separately.
        waitUntil("the saved user", () -> phone.equals(SPreference.getPreference(login, "telnum")));

        // Robolectric does not carry results between activities, so the registration's result code
        // and intent are passed to login by hand.
        shadowOf(login).receiveResult(forResult.intent, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
        next(login, MainActivity.class);
    }

    @Test
    public void emptyFieldWrongCodeLengthAndWrongCodeToast() {
        RegisteActivity reg = Robolectric.buildActivity(RegisteActivity.class).setup().get();
        reg.findViewById(R.id.register_password_authCode_button).performClick();
        // With no phone or email, the code button and the register button each toast their own
        // prompt at once, with no waiting.
        assertEquals("请先输入手机号或邮箱", ShadowToast.getTextOfLatestToast());
        reg.findViewById(R.id.bt_register).performClick();
        assertEquals("请输入电话或邮箱", ShadowToast.getTextOfLatestToast());

        ((EditText) reg.findViewById(R.id.et_register_phone)).setText("new" + System.nanoTime() + "@mail.example");
        ((EditText) reg.findViewById(R.id.et_register_pwd)).setText("secret1");
        ((EditText) reg.findViewById(R.id.register_password_authCode)).setText("123");
        reg.findViewById(R.id.bt_register).performClick();
        // A three-character code such as 123 is refused before any reply is needed, so the toast
        // is checked immediately.
        assertEquals("请输入合法验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) reg.findViewById(R.id.register_password_authCode)).setText("1234");
        reg.findViewById(R.id.bt_register).performClick();
        // Four characters pass the length check, so the wrong code reaches the server and its
        // refusal arrives later, while the screen must stay open.
        waitUntil("the server's refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reg.isFinishing());
    }
}
