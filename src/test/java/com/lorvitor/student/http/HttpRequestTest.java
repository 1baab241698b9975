/*
 * Posts requests through HttpUtils with a Recorder callback and checks what comes back. The cases
 * are form and multipart bodies with awkward characters, the api.host override in
 * HttpConfig.resolve, and the failure path for an error status and for an unreachable host. Each
 * Recorder entry starts with true or false, telling whether the callback ran on the main looper,
 * and call returns the first entry for the assertion.
 */
package com.lorvitor.student.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.lorvitor.student.AppTest;
import com.lorvitor.student.httpcallback.BaseHttpCallBack;
import com.lorvitor.student.httpcallback.HttpCallBack;
import com.lorvitor.student.utils.GsonUtils;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class HttpRequestTest extends AppTest {

    /** Records what reached the callback, and whether it came on the main thread. */
    static class Recorder extends BaseHttpCallBack<String> {
        final List<String> got = new ArrayList<>();

        @Override
        public void onSuccess(String body) {
            // Entries look like "true {body}", so dropping the first five characters of a
            // main-thread entry leaves the body.
            got.add((Looper.myLooper() == Looper.getMainLooper()) + " " + body);
        }

        @Override
        public void onFailure(int errorCode, String msg) {
            got.add((Looper.myLooper() == Looper.getMainLooper()) + " " + errorCode);
        }
    }

    /**
     * Returns only the first recorded entry, once waitUntil sees that one exists.
     */
    private static String call(String url, RequestParams params) {
        Recorder r = new Recorder();
        HttpUtils.post(url, params, r);
        waitUntil("the callback", () -> !r.got.isEmpty());
        return r.got.get(0);
    }

    @Test
    public void formAndMultipartBodiesReachTheServerIntact() throws Exception {
        // The e-mail holds a plus sign and the password holds an ampersand, an equals sign, a
        // space, Chinese text and a percent sign, all of which need escaping in a form body. The
        // nanoTime suffix keeps the e-mail unique across runs.
        String email = "a+b" + System.nanoTime() + "@mail.example", pwd = "p&w=d +密码%";
        newAccount(email, pwd);
        RequestParams params = new RequestParams();
        params.put("type", "2");
        params.put("email", email);
        params.put("pwd", pwd);
        params.put("genre", "2");
        String form = call("https://api.x.example/index.php/login/user_login", params);
        assertTrue(form, form.startsWith("true "));
        // The login data must echo the same e-mail, which shows the plus sign survived encoding.
        assertEquals(email, GsonUtils.getStr(GsonUtils.getStr(form.substring(5), "data"), "email"));

        File file = File.createTempFile("part", ".txt");
        // The file's content begins like a boundary line, so the multipart body must carry it
        // without it being taken for one.
        Files.write(file.toPath(), "--not a boundary\r\n".getBytes("UTF-8"));
        params.put("extra", file);
        String multipart = call("https://api.x.example/index.php/login/user_login", params);
        assertEquals("200", GsonUtils.getStr(multipart.substring(5), "code"));
    }

    @Test
    public void apiHostKeepsThePathAndUnsetLeavesTheUrl() {
        System.setProperty("api.host", "http://127.0.0.1:9/");
        // The host part is replaced while the path and query are kept, and a URL with no path
        // resolves to the configured host itself.
        assertEquals("http://127.0.0.1:9/index.php/user/cimage/?a=1", HttpConfig.resolve("https://x.example/index.php/user/cimage/?a=1"));
        assertEquals("http://127.0.0.1:9/", HttpConfig.resolve("http://x.example"));
        System.clearProperty("api.host");
        assertEquals("http://x.example/index.php/a/b", HttpConfig.resolve("http://x.example/index.php/a/b"));
    }

    @Test
    public void errorStatusAndUnreachableHostReachOnFailureOnMainThread() {
        assertEquals("true 404", call("http://x.example/index.php/no/such_action", new RequestParams()));
        System.setProperty("api.host", "http://127.0.0.1:1");
        // Port 1 on the loopback address is expected to refuse the connection, which must reach
        // onFailure as the no-network code on the main thread.
        assertEquals("true " + HttpCallBack.ERROR_RESPONSE_NO_NETWORK, call("http://x.example/index.php/login/send", new RequestParams()));
    }
}
