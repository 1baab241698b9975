/*
 * Exercises the teacher side of classes after teacherApp and a teacher login. It covers the me
 * tab's header and cards, a request failing after the tab's activity is destroyed, creating and
 * editing a class through the course dialog and time picker, and the class screen's code dialog,
 * posts and student removal. It also covers notices and sending one. Classes and students are
 * seeded through ClassFixtures. Screens started for a result are built from the captured intent,
 * and their result is passed back by hand between restart and resume.
 */
package com.lorvitor.student.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorvitor.student.R;
import com.lorvitor.student.bean.ClassInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The teacher's me, a class, its students and posts, and notices. */
public class TeacherClassTest extends ClassFixtures {

    /**
     * Switches to the teacher app, logs in, builds main and waits for the add-class foot, which
     * appears once me has loaded.
     */
    private static LinearLayout openMe(ActivityController<MainActivity> controller) {
        teacherApp();
        logIn(TEACHER_PHONE, TEACHER_PWD);
        MainActivity main = clearStarted(controller.setup().get());
        main.findViewById(R.id.rb_main_me).performClick();
        waitUntil("me", () -> main.findViewById(R.id.ll_foot_addclass) != null);
        return main.findViewById(R.id.ll_fragment2_content);
    }

    /** Waits for the courses, then picks the one with the title, or none. */
    static void pickCourse(AddClassTActivity add, String title) {
        // Clicks the course field on every check, because each click shows a fresh dialog and only
        // one shown after the courses arrive has entries.
        waitUntil("the courses", () -> {
            add.findViewById(R.id.tv_addclasst_course).performClick();
            return ShadowAlertDialog.getLatestAlertDialog().getListView().getCount() > 0;
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = dialog.getListView();
        // A null title skips the loop and keeps the current course; with a title, every item equal
        // to it is clicked.
        for (int i = 0; title != null && i < items.getCount(); i++) {
            if (title.equals(items.getAdapter().getItem(i))) {
                items.performItemClick(null, i, 0);
            }
        }
        // The dialog is dismissed whether or not an item was picked.
        dialog.dismiss();
    }

    static ClassDetialActivity openClass(ActivityController<ClassDetialActivity> controller) {
        ClassDetialActivity detail = clearStarted(controller.setup().get());
        ListView list = detail.findViewById(R.id.lv_classdetial_interaction);
        // An adapter on the interaction list is the sign that the class has loaded.
        waitUntil("the class", () -> list.getAdapter() != null);
        return detail;
    }

    @Test
    public void meShowsHeaderAndClassCardsThatOpenTheClass() throws Exception {
        String address = "逸夫楼" + unique();
        String classId = newClass("1", address, "周一 08:00").getClassId();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        LinearLayout me = openMe(controller);
        waitUntil("my classes", () -> texts(me).contains(address));
        // The header card, child 0, starts with the teacher fields joined by bars.
        assertTrue(texts(me.getChildAt(0)).startsWith(String.join("|", teacher()) + "|"));
        me.findViewById(R.id.rl_head_attifcation).performClick();
        next(controller.get(), AttifcationActivity.class);
        View card = null;
        // Starts at 1 to skip the header; the last card containing the unique address is kept.
        for (int i = 1; i < me.getChildCount(); i++) {
            if (texts(me.getChildAt(i)).contains(address)) {
                card = me.getChildAt(i);
            }
        }
        card.findViewById(R.id.ll_itemfragment2_all).performClick();
        ClassDetialActivity detail = next(controller.get(), ClassDetialActivity.class);
        // The card passes its class as a serializable data extra, checked here by class id.
        assertEquals(classId, ((ClassInfo.DataEntity) detail.getIntent().getSerializableExtra("data")).getClassId());
    }

    @Test
    public void meLeftBeforeItsClassesFail() {
        teacherApp();
        logIn(TEACHER_PHONE, TEACHER_PWD);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        controller.setup().get();
        // Set after setup so only the me tab's request fails; port 1 on loopback refuses
        // connections.
        System.setProperty("api.host", "http://127.0.0.1:1"); // nothing answers there
        controller.get().findViewById(R.id.rb_main_me).performClick();
        controller.get().getSupportFragmentManager().executePendingTransactions(); // me asks for its classes
        controller.pause().stop().destroy();
        // String.valueOf turns a missing toast into the text null, so the check keeps waiting
        // instead of throwing.
        waitUntil("the failure after leaving", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Connect"));
    }

    @Test
    public void createsClassFromAddClassFoot() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        LinearLayout me = openMe(controller);
        me.findViewById(R.id.ll_foot_addclass).performClick();
        AddClassTActivity add = next(controller.get(), AddClassTActivity.class);
        // The add screen receives the teacher's university, the second teacher field.
        assertEquals(teacher()[1], add.getIntent().getStringExtra("university"));
        controller.pause().stop();
        pickCourse(add, "创新创业实务指导");
        String address = "创业园" + unique();
        String name = teacher()[0];
        ((EditText) add.findViewById(R.id.et_addclasst_address)).setText(address);
        add.findViewById(R.id.tv_addclasst_addtime).performClick();
        // Item 2 of the weekday list gives 周三, and the time picker that follows completes the row.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 0);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(9, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // updateTime(9, 30) shows as the zero-padded 09:30.
        assertEquals("周三|09:30|", texts(add.findViewById(R.id.ll_addclasst_time)));
        add.findViewById(R.id.bt_addclasst_save).performClick();
        waitUntil("saved", add::isFinishing);
        controller.restart().resume();
        // The card joins course, teacher name, address and time with bars, and the time text ends
        // in two spaces.
        waitUntil("the new class in me", () -> texts(me).contains("创新创业实务指导|" + name + "|" + address + "|周三 09:30  |"));
    }

    @Test
    public void editsClassAndReturnsItToTheClass() {
        // Two comma-separated times give two time rows on the edit screen.
        ClassInfo.DataEntity made = newClass("1", "旧址" + unique(), "周一 08:00,周二 10:00");
        teacherApp();
        logIn(TEACHER_PHONE, TEACHER_PWD);
        ActivityController<ClassDetialActivity> controller = Robolectric.buildActivity(ClassDetialActivity.class,
                new Intent().putExtra("data", made));
        ClassDetialActivity detail = openClass(controller);
        ListView list = detail.findViewById(R.id.lv_classdetial_interaction);
        // Editing starts for a result, so the request intent is kept to build the editor and to
        // route its result back.
        row(list, 0).findViewById(R.id.iv_classdetial_edit).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(detail).getNextStartedActivityForResult();
        controller.pause().stop();
        AddClassTActivity edit = Robolectric.buildActivity(AddClassTActivity.class, forResult.intent).setup().get();
        assertEquals("职业生涯规划", text(edit, R.id.tv_addclasst_course));
        // Opening the course dialog and picking nothing must leave the course unchanged.
        pickCourse(edit, null);
        String address = "新址" + unique();
        ((EditText) edit.findViewById(R.id.et_addclasst_address)).setText(address);
        LinearLayout times = edit.findViewById(R.id.ll_addclasst_time);
        // Tapping a time row removes it, leaving only the second time.
        times.getChildAt(0).performClick();
        assertEquals("周二|10:00|", texts(times));
        edit.findViewById(R.id.bt_addclasst_save).performClick();
        waitUntil("saved", edit::isFinishing);
        // Result code 40 marks a saved edit.
        assertEquals(40, shadowOf(edit).getResultCode());
        controller.restart();
        // The result is delivered after restart and before resume, the order a device uses, so the
        // list refreshes on resume.
        shadowOf(detail).receiveResult(forResult.intent, 40, shadowOf(edit).getResultIntent());
        controller.resume();
        // The first row now shows the new address and only the remaining time.
        waitUntil("the edited class", () -> texts(row(list, 0)).startsWith("职业生涯规划|" + address + "|周二 10:00 |"));
        row(list, 0).findViewById(R.id.iv_classdetial_edit).performClick(); // a second edit starts from the first
        AddClassTActivity again = Robolectric.buildActivity(AddClassTActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        // The second editor is filled from the edited data, not from the class as first made.
        assertEquals(address, text(again, R.id.et_addclasst_address));
        assertEquals("周二|10:00|", texts(again.findViewById(R.id.ll_addclasst_time)));
    }

    @Test
    public void classShowsCodePostsQuestionAndRemovesStudent() throws Exception {
        String classId = newClass("1", "南楼" + unique(), "周四 16:00").getClassId();
        String[] student = newUser("2");
        join(student[0], classId);
        // The screen is opened with held(classId), and its class number and check code are what
        // the screen must show.
        ClassInfo.DataEntity data = held(classId);
        teacherApp();
        logIn(TEACHER_PHONE, TEACHER_PWD);
        ActivityController<ClassDetialActivity> controller = Robolectric.buildActivity(ClassDetialActivity.class,
                new Intent().putExtra("data", data));
        ClassDetialActivity detail = openClass(controller);
        ListView list = detail.findViewById(R.id.lv_classdetial_interaction);
        assertEquals(data.getClassnum(), text(detail, R.id.tv_classdetial_title));
        detail.findViewById(R.id.tv_classdetial_code).performClick();
        // The code dialog is reached through its sure button's root view, where tv_code holds the
        // check code.
        assertEquals(data.getCheckcode(), text(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).getRootView(), R.id.tv_code));

        detail.findViewById(R.id.tv_classdetial_send).performClick();
        // The send menu's question option opens the question editor.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_style_question).performClick();
        SendQuestionActivity send = next(detail, SendQuestionActivity.class);
        controller.pause().stop();
        ((EditText) send.findViewById(R.id.et_sendquestion_content)).setText("你的职业目标是什么？");
        send.findViewById(R.id.tv_sendquestion_send).performClick();
        waitUntil("sent", send::isFinishing);
        controller.restart().resume();
        // After the post the list has two rows: row 0 for the class and row 1 for the new
        // question.
        waitUntil("the question", () -> list.getAdapter().getCount() == 2);
        assertEquals("你的职业目标是什么？", text(row(list, 1), R.id.tv_classdetial_question));
        list.performItemClick(null, 1, 0);
        next(detail, QuestionDetialActivity.class);

        // The class row's student count opens the student list for a result.
        row(list, 0).findViewById(R.id.ll_classdetial_number).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(detail).getNextStartedActivityForResult();
        StudentListActivity students = Robolectric.buildActivity(StudentListActivity.class, forResult.intent).setup().get();
        ListView rows = students.findViewById(R.id.lv_studentlist_show);
        waitUntil("the students", () -> rows.getChildCount() == 1);
        assertTrue(texts(rows.getChildAt(0)).startsWith(student[2] + "|"));
        // swipeLeft drags the first row from right to left, and a positive scrollX shows that its
        // hidden part has been revealed.
        swipeLeft(rows);
        assertTrue(rows.getChildAt(0).getScrollX() > 0);
        ((ViewGroup) ((ViewGroup) rows.getChildAt(0)).getChildAt(1)).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pop_sure).performClick();
        waitUntil("the student removed", students::isFinishing);
        // Passing the list's result back sets the class row's count to 0, and the server then
        // reports no students.
        shadowOf(detail).receiveResult(forResult.intent, shadowOf(students).getResultCode(), shadowOf(students).getResultIntent());
        assertEquals("0", text(row(list, 0), R.id.tv_itemclassdetial_num));
        assertEquals("[]", api("classes/studentCount", "classId", classId));
    }

    static void swipeLeft(ListView list) {
        View row = list.getChildAt(0);
        // Touches at the row's vertical middle, with x going from 10 pixels short of the right
        // edge to half the width and then to 10, over 150 ms.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, list.getWidth() / 2f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, y, 0));
    }

    @Test
    public void noticesShowAnswersAndSendNotice() throws Exception {
        String classId = newClass("2", "北楼" + unique(), "周五 08:00").getClassId();
        String[] student = newUser("2");
        join(student[0], classId);
        String questionId = post(classId, "1", "如何验证一个创业想法？");
        api("question/answer_question", "userId", student[0], "questionId", questionId, "content", "先做访谈");
        teacherApp();
        logIn(TEACHER_PHONE, TEACHER_PWD);
        ActivityController<AttifcationActivity> controller = Robolectric.buildActivity(AttifcationActivity.class);
        AttifcationActivity notices = clearStarted(controller.setup().get());
        ListView list = notices.findViewById(R.id.lv_attifation_show);
        waitUntil("the notices", () -> list.getAdapter() != null);
        String classnum = held(classId).getClassnum();
        // The notice row shows the class number and then the question.
        assertEquals(classnum + "|如何验证一个创业想法？|", texts(row(list, 0)));
        list.performItemClick(null, 0, 0);
        QuestionDetialActivity question = next(notices, QuestionDetialActivity.class);
        LinearLayout show = question.findViewById(R.id.ll_question_show);
        // Waits for both the question block and an answers list holding the answer posted through
        // the api.
        waitUntil("the answer", () -> show.getChildCount() == 2 && ((ListView) show.getChildAt(1)).getCount() == 1);
        // The question block counts the one answer.
        assertEquals("如何验证一个创业想法？|1条评论|", texts(show.getChildAt(0)));
        assertEquals("先做访谈", text(row((ListView) show.getChildAt(1), 0), R.id.tv_commentlist_content));

        notices.findViewById(R.id.iv_attifation_edit).performClick();
        SendNoticeActivity send = next(notices, SendNoticeActivity.class);
        controller.pause().stop();
        // The class dialog has its list only after the classes load, so the choice is clicked on
        // each check.
        waitUntil("the classes", () -> {
            send.findViewById(R.id.ll_sendnotice_choice).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.lv_class_content) != null;
        });
        ListView classes = ShadowDialog.getLatestDialog().findViewById(R.id.lv_class_content);
        for (int i = 0; i < classes.getCount(); i++) {
            // Dialog items are named by the prefix plus the class id, and the matching one is
            // selected.
            if (("班级" + classId).equals(classes.getAdapter().getItem(i))) {
                classes.performItemClick(null, i, 0);
            }
        }
        assertEquals("班级" + classId, text(send, R.id.tv_sendnotice_class));
        ((EditText) send.findViewById(R.id.et_sendnotice_content)).setText("周五带上学生证");
        send.findViewById(R.id.tv_sendnotice_send).performClick();
        waitUntil("sent", send::isFinishing);
        controller.restart().resume();
        // The sent notice appears as the first row after restart and resume.
        waitUntil("the notice", () -> texts(row(list, 0)).equals(classnum + "|周五带上学生证|"));
    }
}
