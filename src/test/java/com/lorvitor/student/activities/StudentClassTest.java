/*
 * Exercises the student side of classes against users and classes that the ClassFixtures helpers
 * create on the stub before the app runs. The areas covered are the me tab's header, cards, study
 * time and quitting, a reply arriving after the tab's activity is destroyed, joining through the
 * course and time screens, messages recovering from a failed load, chapter chips, and answering a
 * question. Each test makes a new student, joins or creates classes, logs in, then builds the
 * screen under test. Many steps wait because loads are asynchronous, and restart and resume
 * trigger reloads.
 */
package com.lorvitor.student.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorvitor.student.R;
import com.lorvitor.student.fragment.FragmentS;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The student's me, joining a class, messages, courses and questions. */
public class StudentClassTest extends ClassFixtures {

    /**
     * Sets up main, switches to the me tab and waits for its content layout; callers keep the
     * controller for later lifecycle steps.
     */
    private static LinearLayout openMe(ActivityController<MainActivity> controller) {
        MainActivity main = controller.setup().get();
        main.findViewById(R.id.rb_main_me).performClick();
        waitUntil("me", () -> main.findViewById(R.id.ll_fragment2_content) != null);
        return main.findViewById(R.id.ll_fragment2_content);
    }

    @Test
    public void meShowsHeaderStudyTimeLastReadAndQuitsClass() throws Exception {
        String[] student = newUser("2");
        String address = "实训楼" + unique();
        join(student[0], newClass("1", address, "周二 10:00").getClassId());
        // The recorded 5400000 is expected to read as 1.5 below, that is 5,400,000 divided by
        // 3,600,000.
        api("article/insert_watch_record", "userId", student[0], "articleId", "4101", "watchtime", "5400000");
        logIn(student[1], PWD);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        LinearLayout me = openMe(controller);
        MainActivity main = controller.get();
        // Waits for all three texts together, since the header and the class card fill in
        // separately.
        waitUntil("my class", () -> texts(me).contains(address) && texts(me).contains("1.5小时")
                && texts(me).contains("最近观看:校园创业大赛开始报名"));
        assertTrue(texts(me).contains(student[2]));

        me.findViewById(R.id.tv_headself_learntime).performClick();
        // The study time screen shows the same 1.5 without the unit.
        assertEquals("1.5", text(next(main, StudyTimeActivity.class), R.id.tv_learnlong_timelong));
        me.findViewById(R.id.tv_head_currentlearn).performClick();
        next(main, RecentActivity.class);
        me.findViewById(R.id.rl_head_myinfo).performClick();
        next(main, MyInfoActivity.class);
        me.findViewById(R.id.rl_head_myclass).performClick();
        next(main, MyCourseActivity.class);
        me.findViewById(R.id.rl_head_myquestion).performClick();
        next(main, MyQuestionActivity.class);

        // Child 0 is the header, so child 1 is the one class card; its cancel icon asks for
        // confirmation in a dialog.
        me.getChildAt(1).findViewById(R.id.iv_fragment2_cancle).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pop_sure).performClick();
        waitUntil("the class gone", () -> !texts(me).contains(address));
        // With the only class quit, three children remain in the content.
        assertEquals(3, me.getChildCount());
    }

    @Test
    public void meLeftBeforeItsClassesCome() throws Exception {
        String[] student = newUser("2");
        join(student[0], newClass("1", "东区" + unique(), "周一 10:00").getClassId());
        logIn(student[1], PWD);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        controller.setup().get().findViewById(R.id.rb_main_me).performClick();
        // Running the pending transaction creates the me fragment, so its request goes out before
        // the activity is torn down.
        controller.get().getSupportFragmentManager().executePendingTransactions(); // me asks for its classes
        // Fragment index 1 is taken as the me fragment once it has been added.
        FragmentS me = (FragmentS) controller.get().getSupportFragmentManager().getFragments().get(1);
        controller.pause().stop().destroy();
        // Checks that the reply still lands in the fragment's list, with the one joined class,
        // after its activity is destroyed.
        waitUntil("the classes after leaving", () -> me.classList.size() == 1);
    }

    @Test
    public void joinsClassFromAddClassFootAndSeesItInMe() throws Exception {
        String[] student = newUser("2");
        String time = "周六 " + unique();
        String address = "图书馆" + unique();
        // The unique time and address let the right time row and card be found among classes made
        // by other runs.
        newClass("2", address, time);
        logIn(student[1], PWD);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        LinearLayout me = openMe(controller);
        waitUntil("the foot", () -> me.findViewById(R.id.ll_foot_addclass) != null);
        me.findViewById(R.id.ll_foot_addclass).performClick();
        AddClassSActivity courses = next(controller.get(), AddClassSActivity.class);
        // Pauses and stops main as a device does once a child covers it, so the later restart
        // reloads me.
        controller.pause().stop();
        ListView list = courses.findViewById(R.id.lv_addclass_course);
        waitUntil("the courses", () -> list.getAdapter() != null);
        int pos = 0;
        // Scans the adapter until the course title; that position is the one clicked.
        while (!"创新创业实务指导".equals(list.getAdapter().getItem(pos))) {
            pos++;
        }
        // A null view is enough here, because the position and id 0 reach the item click listener.
        list.performItemClick(null, pos, 0);
        ShadowActivity.IntentForResult forResult = shadowOf(courses).getNextStartedActivityForResult();
        // The chosen course's id travels as bookId to a second instance of the same activity,
        // started for a result.
        assertEquals("2", forResult.intent.getStringExtra("bookId"));
        AddClassSActivity times = Robolectric.buildActivity(AddClassSActivity.class, forResult.intent).setup().get();
        LinearLayout rows = times.findViewById(R.id.ll_addclass_time);
        waitUntil("the class times", () -> texts(rows).contains(time));
        // The last row containing the unique time is the class just created.
        View mine = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(time)) {
                mine = rows.getChildAt(i);
            }
        }
        mine.findViewById(R.id.ll_all).performClick();
        assertTrue(times.isFinishing());
        // Result code 20 marks a chosen class; it is passed back to the course screen by hand,
        // which then joins and finishes.
        assertEquals(20, shadowOf(times).getResultCode());
        shadowOf(courses).receiveResult(forResult.intent, 20, shadowOf(times).getResultIntent());
        waitUntil("joined", courses::isFinishing);

        // Restarting and resuming main reloads me, which must now list the joined class.
        controller.restart().resume();
        waitUntil("the class in me", () -> texts(me).contains(address));
    }

    @Test
    public void myMessagesShowAfterAFailedLoadAndOpenQuestion() throws Exception {
        String[] student = newUser("2");
        String classId = newClass("1", "主楼" + unique(), "周四 08:00").getClassId();
        join(student[0], classId);
        String questionId = post(classId, "1", "什么是职业兴趣？");
        post(classId, "2", "下周停课一次");
        logIn(student[1], PWD);
        // The app's requests go to the host in the api.host property; port 1 on loopback refuses
        // connections, so the first load fails.
        System.setProperty("api.host", "http://127.0.0.1:1"); // a first load fails
        ActivityController<MyInfoActivity> controller = Robolectric.buildActivity(MyInfoActivity.class);
        MyInfoActivity info = clearStarted(controller.setup().get());
        ListView list = info.findViewById(R.id.lv_myinfo_show);
        // A failed load hides the list.
        waitUntil("the failure", () -> list.getVisibility() == View.GONE);
        System.setProperty("api.host", stub.baseUrl());
        // Restoring the stub host and cycling through stop, restart and resume makes the screen
        // load again.
        controller.pause().stop().restart().resume();
        waitUntil("my messages", () -> list.getAdapter() != null);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Row 0 is the notice, posted second, and row 1 is the question.
        View notice = row(list, 0);
        assertEquals("下周停课一次", text(notice, R.id.tv_myinfo_notice));
        assertEquals(teacher()[0], text(notice, R.id.tv_myinfo_name));
        assertEquals("什么是职业兴趣？", text(row(list, 1), R.id.tv_myinfo_question));
        list.performItemClick(null, 0, 0);
        // Tapping the notice opens nothing, while tapping the question opens its detail with the
        // question id.
        assertEquals(null, shadowOf(info).getNextStartedActivity());
        list.performItemClick(null, 1, 0);
        assertEquals(questionId, next(info, QuestionDetialActivity.class).getIntent().getStringExtra("questionId"));
    }

    @Test
    public void myCoursesOpenOpenConcepts() throws Exception {
        String[] student = newUser("2");
        join(student[0], newClass("1", "东区" + unique(), "周一 10:00").getClassId());
        join(student[0], newClass("2", "西区" + unique(), "周二 10:00").getClassId());
        logIn(student[1], PWD);
        MyCourseActivity course = clearStarted(Robolectric.buildActivity(MyCourseActivity.class).setup().get());
        ListView list = course.findViewById(R.id.lv_mycourse_show);
        waitUntil("my courses", () -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        assertEquals("职业生涯规划", text(row, R.id.tv_mycourseitem_title));
        LinearLayout content = row.findViewById(R.id.ll_mycourseitem_content);
        // texts puts a bar after each text, so three chapter titles give three bar-terminated
        // entries.
        assertEquals("第一章 认识自我|第二章 探索职业世界|第三章 生涯决策与行动|", texts(content));
        ViewGroup chips = (ViewGroup) content.getChildAt(0);
        // Chip 2 starts nothing, while chip 1 opens the chapter with concept 102.
        chips.getChildAt(2).performClick();
        assertEquals(null, shadowOf(course).getNextStartedActivity());
        chips.getChildAt(1).performClick();
        assertEquals("102", next(course, ChapterActivity.class).getIntent().getStringExtra("conceptId"));
        // Reusing the first row as convertView for position 1 must replace its chapters, giving
        // two titles rather than five.
        View reused = list.getAdapter().getView(1, row, list); // a reused row holds one course's concepts
        assertEquals("第一章 创业认知|第二章 商业模式|", texts(reused.findViewById(R.id.ll_mycourseitem_content)));
    }

    @Test
    public void answersQuestionFromMyQuestions() throws Exception {
        String[] student = newUser("2");
        String classId = newClass("2", "西区" + unique(), "周五 14:00").getClassId();
        join(student[0], classId);
        post(classId, "1", "商业模式画布有几块？");
        logIn(student[1], PWD);
        MyQuestionActivity questions = Robolectric.buildActivity(MyQuestionActivity.class).setup().get();
        ListView list = questions.findViewById(R.id.lv_mycourse_show);
        waitUntil("my questions", () -> list.getAdapter() != null);
        assertEquals("商业模式画布有几块？", text(row(list, 0), R.id.tv_questionitem_content));
        list.performItemClick(null, 0, 0);
        QuestionDetialActivity detail = next(questions, QuestionDetialActivity.class);
        LinearLayout show = detail.findViewById(R.id.ll_question_show);
        // Two children: the question block and the answers list.
        waitUntil("the question", () -> show.getChildCount() == 2);
        assertEquals("商业模式画布有几块？|老师：" + teacher()[0] + "|", texts(show.getChildAt(0)));
        detail.findViewById(R.id.et_detial_comment).performClick();
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.ll_discuss);
        ((EditText) dialog.findViewById(R.id.ed_disscuss_centent)).setText("九块");
        dialog.findViewById(R.id.tv_disscuss_send).performClick();
        // The answers list is the last child and must hold one entry after sending.
        waitUntil("the answer", () -> ((ListView) show.getChildAt(show.getChildCount() - 1)).getCount() == 1);
        View answer = row((ListView) show.getChildAt(show.getChildCount() - 1), 0);
        assertEquals("九块", text(answer, R.id.tv_commentlist_content));
        // The answer carries the student's name, the third element from newUser.
        assertEquals(student[2], text(answer, R.id.tv_commentlist_name));
    }
}
