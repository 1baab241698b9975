package com.lorvitor.student.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorvitor.student.AppTest;
import com.lorvitor.student.bean.ClassInfo;

import org.json.JSONException;
import org.json.JSONObject;


/** Preconditions of the class jobs, set up as the app's requests would, and view look-ups. */
abstract class ClassFixtures extends AppTest {
    static final String PWD = "pass123";
    private static int serial;

    static String unique() {
        return String.format("%07d", ++serial);
    }

    /** Registers a new account (genre "2" student, "1" teacher); returns {id, phone, name}. */
    static String[] newUser(String genre) throws JSONException {
        String phone = "1664" + unique();
        api("login/send", "type", "1", "phoneNo", phone);
        api("login/user_reg", "type", "1", "phoneNo", phone, "vcode", stub.lastCode(phone), "pwd", PWD, "genre", genre);
        JSONObject user = new JSONObject(api("login/user_login", "type", "1", "phoneNo", phone, "pwd", PWD, "genre", genre));
        return new String[] {user.getString("id"), phone, user.getString("name")};
    }

    /** A new class of the seed teacher for the book, with the given time; returns it as the app reads it. */
    static ClassInfo.DataEntity newClass(String bookId, String address, String time) {
        return new Gson().fromJson(api("classes/inserts", "userId", "1", "bookId", bookId, "address", address, "time", time),
                ClassInfo.DataEntity.class);
    }

    static void join(String studentId, String classId) {
        api("classes/studentaddclass", "studentId", studentId, "classId", classId);
    }

    /** The seed teacher posts a question (type "1") or a notice ("2"); returns the new post's id. */
    static String post(String classId, String type, String content) throws JSONException {
        api("question/release_questions", "userId", "1", "classId", classId, "type", type, "content", content);
        org.json.JSONArray posts = new org.json.JSONArray(api("classes/detail", "classId", classId));
        return posts.getJSONObject(0).getString("questionId");
    }

    /** The row a list's adapter makes for the position. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** All text shown under the view, joined by "|". */
    static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup && !(v instanceof ListView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Forgets the activities started so far (the login's MainActivity, for one). */
    static <T extends Activity> T clearStarted(T activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
            continue;
        }
        return activity;
    }

    /** The seed teacher's class as classes/course gives it now (with its student count). */
    static ClassInfo.DataEntity held(String classId) {
        ClassInfo info = new Gson().fromJson("{\"data\":" + api("classes/course", "studentId", "1", "type", "1") + "}", ClassInfo.class);
        return info.getData().stream().filter(c -> c.getClassId().equals(classId)).findFirst().get();
    }

    /** The seed teacher's profile as the server has it now: {name, university, institute}. */
    static String[] teacher() throws JSONException {
        JSONObject t = new JSONObject(api("login/user_login", "type", "1", "phoneNo", TEACHER_PHONE, "pwd", TEACHER_PWD, "genre", "1"));
        return new String[] {t.getString("name"), t.getString("university"), t.getString("institute")};
    }
}
