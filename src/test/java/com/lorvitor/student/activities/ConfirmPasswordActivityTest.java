/*
 * Robolectric tests of the forgotten-password screen. One test walks from login to the reset
 * screen, requests a code, reads it back from the test stub, sets a new password and logs in with
 * it. The other points the API host at a closed local port and expects the failure toast.
 */
package com.lorvitor.student.activities;

import android.widget.EditText;

import com.lorvitor.student.AppTest;
import com.lorvitor.student.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ConfirmPasswordActivityTest extends AppTest {

    @Test
    public void newPasswordWithCodeThenLogsIn() throws Exception {
        // Builds a phone number from "135" plus the low eight digits of nanoTime, zero-padded by
        // %08d, which gives a likely unused number each run. For example, nanoTime 123456789012
        // gives 13556789012.
        String phone = "135" + String.format("%08d", System.nanoTime() % 100000000);
        newAccount(phone, "old123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_forget).performClick();
        ConfirmPasswordActivity forget = next(login, ConfirmPasswordActivity.class);
        ((EditText) forget.findViewById(R.id.et_confirm_phone)).setText(phone);
        forget.findViewById(R.id.confirm_password_authCode_button).performClick();
        // The code is only read from the stub after the send toast, so it is the one just issued
        // for this phone.
        waitUntil("the code sent", () -> "信息发送成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) forget.findViewById(R.id.confirm_password_authCode)).setText(stub.lastCode(phone));
        ((EditText) forget.findViewById(R.id.et_confirm_pwd)).setText("new456");
        ((EditText) forget.findViewById(R.id.et_confirm_pwd2)).setText("new456");
        forget.findViewById(R.id.bt_confirm).performClick();
        // The screen finishing marks the reset as done. Logging in with the new password then
        // checks that the server took it.
        waitUntil("the password set", forget::isFinishing);

        logIn(phone, "new456");
    }

    @Test
    public void resetThatCannotReachTheServerSaysSo() {
        ConfirmPasswordActivity forget = Robolectric.buildActivity(ConfirmPasswordActivity.class).setup().get();
        ((EditText) forget.findViewById(R.id.et_confirm_phone)).setText("13500000001");
        ((EditText) forget.findViewById(R.id.confirm_password_authCode)).setText("1234");
        ((EditText) forget.findViewById(R.id.et_confirm_pwd)).setText("new456");
        ((EditText) forget.findViewById(R.id.et_confirm_pwd2)).setText("new456");
        // Port 1 on localhost is expected to refuse connections, so the confirm request fails. The
        // property is set after the fields are filled and before the click.
        System.setProperty("api.host", "http://127.0.0.1:1");
        forget.findViewById(R.id.bt_confirm).performClick();
        waitUntil("the failure told", () -> "信息发送失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
