/*
 * Robolectric tests of the teacher-side class screens, built on fixtures inherited from
 * ClassFixtures. Each test sets up classes, joined students and posts, switches to the teacher
 * app, logs in and drives the class detail screen. The tests check four things. A notice sent from
 * a class shows as a row that opens nothing, while a question row opens its detail. A teacher with
 * no saved university is refused when adding a class. The student count comes back from the
 * student list through result code 30, and a back-out of the edit screen keeps the class data. A
 * class without students refuses both its student list and a question post.
 */
package com.lorvitor.student.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.lorvitor.student.R;
import com.lorvitor.student.bean.ClassInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the class jobs rest on: post types, the saved university, result codes. */
public class ClassRulesTest extends ClassFixtures {

    /**
     * The class starts with one question already posted, so after the notice is sent the list
     * holds three rows: the class row at 0, the new notice at 1 and the earlier question at 2.
     */
    @Test
    public void noticeSentFromClassShowsAsNoticeAndOpensNothing() throws Exception {
        String classId = newClass("1", "礼堂" + unique(), "周日 09:00").getClassId();
        join(newUser("2")[0], classId);
        String questionId = post(classId, "1", "今天学到了什么？");
        teacherApp();
        logIn(TEACHER_PHONE, TEACHER_PWD);
        // The controller is kept so the detail screen can be paused while the send screen is in
        // front and then restarted. The row count is only awaited after that restart.
        ActivityController<ClassDetialActivity> controller = Robolectric.buildActivity(ClassDetialActivity.class,
                new Intent().putExtra("data", held(classId)));
        ClassDetialActivity detail = TeacherClassTest.openClass(controller);
        detail.findViewById(R.id.tv_classdetial_send).performClick();
        // Choosing the notice style in the post-type dialog must hand type "2" to the send screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_style_notice).performClick();
        SendQuestionActivity send = next(detail, SendQuestionActivity.class);
        assertEquals("2", send.getIntent().getStringExtra("type"));
        // Pausing and stopping the detail here matches the send screen covering it, so the restart
        // below runs the same lifecycle steps as returning to it.
        controller.pause().stop();
        ((EditText) send.findViewById(R.id.et_sendquestion_content)).setText("明天改在302上课");
        send.findViewById(R.id.tv_sendquestion_send).performClick();
        waitUntil("sent", send::isFinishing);
        controller.restart().resume();
        ListView list = detail.findViewById(R.id.lv_classdetial_interaction);
        // Three rows are expected: the class row, the notice just sent and the question posted
        // before the screen opened, with the newer post nearer the top.
        waitUntil("the notice", () -> list.getAdapter().getCount() == 3);
        String[] t = teacher();
        // The expected text is built from the teacher() fields, so the sender part of the row
        // follows the logged-in teacher's data rather than fixed text.
        assertEquals(t[0] + "|" + t[1] + " " + t[2] + "|明天改在302上课|", texts(row(list, 1)));
        // Clicking the notice row must start nothing. Clicking the question row just after it must
        // start the question detail with that question's id.
        list.performItemClick(null, 1, 0);
        assertNull(shadowOf(detail).getNextStartedActivity());
        list.performItemClick(null, 2, 0);
        assertEquals(questionId, next(detail, QuestionDetialActivity.class).getIntent().getStringExtra("questionId"));

        // The notices screen lists the same notice under the class number taken from the held
        // class data. Clicking its row must not open another screen either.
        AttifcationActivity notices = clearStarted(Robolectric.buildActivity(AttifcationActivity.class).setup().get());
        ListView rows = notices.findViewById(R.id.lv_attifation_show);
        waitUntil("the notices", () -> rows.getAdapter() != null);
        assertEquals(held(classId).getClassnum() + "|明天改在302上课|", texts(row(rows, 0)));
        rows.performItemClick(null, 0, 0);
        assertNull(shadowOf(notices).getNextStartedActivity());
    }

    /**
     * A newly made user, not the fixture teacher, logs in on the teacher app. The add-class button
     * on the Me tab must then show the refusal toast and start nothing.
     */
    @Test
    public void teacherWithoutSavedUniversityCannotAddClass() throws Exception {
        teacherApp();
        logIn(newUser("1")[1], PWD);
        MainActivity main = clearStarted(Robolectric.buildActivity(MainActivity.class).setup().get());
        main.findViewById(R.id.rb_main_me).performClick();
        // The Me tab's views only exist once that tab's fragment is in place, so the test waits
        // for the button before clicking it.
        waitUntil("me", () -> main.findViewById(R.id.ll_foot_addclass) != null);
        main.findViewById(R.id.ll_foot_addclass).performClick();
        assertEquals("抱歉,您所在的学校未购买课程.", latestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Two students join and then one gives up. The class data is captured before the give-up, so
     * the screen starts from a count of two and only the student list's result brings it down to
     * one.
     */
    @Test
    public void classTakesStudentCountBackAndKeepsItsDataWithoutAnEdit() throws Exception {
        String address = "体育馆" + unique();
        String classId = newClass("1", address, "周三 15:00").getClassId();
        String leaving = newUser("2")[0];
        join(leaving, classId);
        join(newUser("2")[0], classId);
        ClassInfo.DataEntity data = held(classId);
        api("classes/giveup", "studentId", leaving, "classId", classId);
        teacherApp();
        logIn(TEACHER_PHONE, TEACHER_PWD);
        ClassDetialActivity detail = TeacherClassTest.openClass(Robolectric.buildActivity(ClassDetialActivity.class,
                new Intent().putExtra("data", data)));
        ListView list = detail.findViewById(R.id.lv_classdetial_interaction);
        // The class row shows the count carried in the intent's data, which still says 2 after the
        // give-up.
        assertEquals("2", text(row(list, 0), R.id.tv_itemclassdetial_num));
        row(list, 0).findViewById(R.id.ll_classdetial_number).performClick();
        ShadowActivity.IntentForResult forList = shadowOf(detail).getNextStartedActivityForResult();
        StudentListActivity students = Robolectric.buildActivity(StudentListActivity.class, forList.intent).setup().get();
        // The student list asks the server itself, so it already has the one remaining student.
        waitUntil("the students", () -> ((ListView) students.findViewById(R.id.lv_studentlist_show)).getCount() == 1);
        students.findViewById(R.id.iv_studentlist_back).performClick();
        // Leaving the list by its back button sets result code 30. receiveResult then passes that
        // result to the detail screen, as the framework would between real activities.
        assertEquals(30, shadowOf(students).getResultCode());
        shadowOf(detail).receiveResult(forList.intent, 30, shadowOf(students).getResultIntent());
        // After result code 30, the class row's count drops to the list's size.
        assertEquals("1", text(row(list, 0), R.id.tv_itemclassdetial_num));

        // The edit screen is left by its back button with no change. Whatever result it sets goes
        // back to the detail, which must stay open and keep the same address.
        row(list, 0).findViewById(R.id.iv_classdetial_edit).performClick();
        ShadowActivity.IntentForResult forEdit = shadowOf(detail).getNextStartedActivityForResult();
        AddClassTActivity edit = Robolectric.buildActivity(AddClassTActivity.class, forEdit.intent).setup().get();
        edit.findViewById(R.id.iv_addclasst_back).performClick();
        shadowOf(detail).receiveResult(forEdit.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertFalse(detail.isFinishing());
        assertEquals(address, text(row(list, 0), R.id.tv_fragment2_address));
    }

    /**
     * A class with nobody in it must answer both the student-count area and the question post type
     * with the "no students" toast, and must open nothing.
     */
    @Test
    public void classWithoutStudentsOpensNoListAndTakesNoPost() {
        ClassInfo.DataEntity empty = newClass("1", "空教室" + unique(), "周一 19:00");
        teacherApp();
        logIn(TEACHER_PHONE, TEACHER_PWD);
        ClassDetialActivity detail = TeacherClassTest.openClass(Robolectric.buildActivity(ClassDetialActivity.class,
                new Intent().putExtra("data", empty)));
        ListView list = detail.findViewById(R.id.lv_classdetial_interaction);
        row(list, 0).findViewById(R.id.ll_classdetial_number).performClick();
        assertEquals("该班暂无学生", latestToast());
        detail.findViewById(R.id.tv_classdetial_send).performClick();
        // The toast from the count click is cleared first, so the next assertion proves the
        // question choice shows its own toast rather than the earlier one.
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_style_question).performClick();
        assertEquals("该班暂无学生", latestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    /**
     * Waits for any toast, then returns its text. A caller expecting a second toast must reset
     * ShadowToast first, or the wait passes at once on the old one.
     */
    private static String latestToast() {
        waitUntil("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
