package com.lorvitor.student;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvitor.student.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import apistub.ApiStub;

/**
 * Starts the app (not a test): the API stand-in on a free port, the api.host setting pointed at
 * it, then MainActivity under Robolectric, and prints what its first screen shows.
 * Argument "teacher" starts the teacher app; anything else, or none, the student app.
 */
public class RunApp {
    public static void main(String[] args) throws Exception {
        // Robolectric loads the app's classes anew, so the choice goes over as a property
        System.setProperty("run.app", args.length > 0 ? args[0] : "student");
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        ApiStub stub = ApiStub.start(0);
        System.setProperty("api.host", stub.baseUrl());
        System.out.println("API stub on " + stub.baseUrl());
        Result result = JUnitCore.runClasses(Launch.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        stub.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Robolectric runs the app inside its own runner. */
    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void launch() {
            boolean teacher = "teacher".equals(System.getProperty("run.app"));
            if (teacher) {
                MyApplication.getInstance().PACKAGE_APP = MyApplication.APP_TEACHER;
            }
            Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
            if (screen.isFinishing()) {
                Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
                screen = Robolectric.buildActivity(loadClass(next.getComponent().getClassName()), next).setup().get();
            }
            System.out.println((teacher ? "Teacher" : "Student") + " app, first screen: "
                    + screen.getClass().getSimpleName());
            print(screen.getWindow().getDecorView());
        }

        @SuppressWarnings("unchecked")
        private static Class<? extends Activity> loadClass(String name) {
            try {
                return (Class<? extends Activity>) Class.forName(name);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        private static void print(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
                if (shown != null && shown.length() > 0) {
                    System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
                }
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
