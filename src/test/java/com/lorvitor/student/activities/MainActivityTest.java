/*
 * Robolectric tests of the main screen's routing and tabs. With no saved user, it starts login and
 * finishes itself. A logged-in student gets the home, news and student Me fragments, and the
 * teacher app shows the teacher Me fragment instead. Each tab is identified by the first fragment
 * in the support fragment manager that is not hidden.
 */
package com.lorvitor.student.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.lorvitor.student.AppTest;
import com.lorvitor.student.R;
import com.lorvitor.student.fragment.Fragment1;
import com.lorvitor.student.fragment.Fragment3;
import com.lorvitor.student.fragment.FragmentS;
import com.lorvitor.student.fragment.FragmentT;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTest {

    @Test
    public void withoutSavedUserOpensLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No logIn call comes before this, so no user is saved and the screen must hand over to
        // login at once.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void studentSeesHomeNewsAndStudentMe() {
        logIn(STUDENT_PHONE, STUDENT_PWD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Fragment1.class, shownTab(main).getClass());
        main.findViewById(R.id.rb_main_news).performClick();
        assertEquals(Fragment3.class, shownTab(main).getClass());
        main.findViewById(R.id.rb_main_me).performClick();
        assertEquals(FragmentS.class, shownTab(main).getClass());
    }

    @Test
    public void teacherAppShowsTeacherMe() {
        teacherApp();
        logIn(TEACHER_PHONE, TEACHER_PWD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_main_me).performClick();
        assertEquals(FragmentT.class, shownTab(main).getClass());
    }

    /**
     * Treats the first fragment that is not hidden as the shown tab. This holds when switching
     * tabs hides the other fragments.
     */
    private static Fragment shownTab(MainActivity main) {
        // Waits first, because a tab's fragment may only be added after the main looper runs.
        waitUntil("the tab", () -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> !f.isHidden()));
        return main.getSupportFragmentManager().getFragments().stream().filter(f -> !f.isHidden()).findFirst().get();
    }
}
