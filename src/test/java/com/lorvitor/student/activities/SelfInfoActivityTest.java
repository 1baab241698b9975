/*
 * Tests the personal information screen, reached from settings, for a freshly registered and
 * logged-in student. Name and university edits happen on child screens. After each child finishes,
 * pausing and resuming the information screen must show the saved value. The head picture test
 * goes through the camera path and then the gallery path. Each time it checks that the bytes
 * fetched from the saved headImgUrl equal the bytes supplied.
 */
package com.lorvitor.student.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.os.strictmode.Violation;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvitor.student.AppTest;
import com.lorvitor.student.R;
import com.lorvitor.student.utils.SPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class SelfInfoActivityTest extends AppTest {

    /** A new student logged in, and personal information opened from the settings. */
    private static ActivityController<SelfInfoActivity> openSelfInfo() throws Exception {
        // A nanoTime-based email gives each call its own account, so tests do not share a user.
        String email = "me" + System.nanoTime() + "@mail.example";
        newAccount(email, "pw1234");
        logIn(email, "pw1234");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.rl_setting_selfinfo).performClick();
        Intent intent = shadowOf(setting).getNextStartedActivity();
        // Confirms that the settings row targets the information screen before building that
        // screen from the same intent.
        assertEquals(SelfInfoActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SelfInfoActivity.class, intent).setup();
    }

    private static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void changedNameIsSavedAndShownOnReturn() throws Exception {
        ActivityController<SelfInfoActivity> self = openSelfInfo();
        self.get().findViewById(R.id.rlName).performClick();
        AddInfoActivity add = next(self.get(), AddInfoActivity.class);
        // The editor opens prefilled with the name currently shown.
        assertEquals(shown(self.get(), R.id.tvNameHint), shown(add, R.id.et_addinfo_content));
        ((EditText) add.findViewById(R.id.et_addinfo_content)).setText("王小明");
        add.findViewById(R.id.tv_addinfo_save).performClick();
        waitUntil("saved", add::isFinishing);
        // Pausing and resuming makes the screen refresh, which is how the saved name reaches
        // tvNameHint.
        self.pause().resume();
        assertEquals("王小明", shown(self.get(), R.id.tvNameHint));
        assertEquals("王小明", SPreference.getPreference(add, "name"));
    }

    @Test
    public void pickedUniversityIsSavedAndShownOnReturn() throws Exception {
        ActivityController<SelfInfoActivity> self = openSelfInfo();
        self.get().findViewById(R.id.rlUniversity).performClick();
        ChoiceInfoActivity choice = next(self.get(), ChoiceInfoActivity.class);
        ListView list = choice.findViewById(R.id.lv_choiceinfo_show);
        // Waits for more than one entry so that position 1 exists to pick.
        waitUntil("the universities", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        String picked = (String) list.getAdapter().getItem(1);
        // Passes a real row view from the adapter, with position 1 and id 1, as a tap would.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        waitUntil("saved", choice::isFinishing);
        self.pause().resume();
        assertEquals(picked, shown(self.get(), R.id.tvUniversityHint));
    }

    @Test
    public void pickedPhotoIsUploadedAndBecomesTheHeadPicture() throws Exception {
        SelfInfoActivity self = openSelfInfo().get();
        self.findViewById(R.id.rlHead).performClick();
        List<Violation> exposed = new ArrayList<>(); // as a device does for an app that targets 24 or later
        // Runnable::run runs the penalty listener on the calling thread, so any file URI exposure
        // is already in the list when the assertion runs.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure()
                .penaltyListener(Runnable::run, exposed::add).build());
        try {
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.btn_take_photo).performClick();
        } finally {
            // The VM policy is process-wide, so restoring LAX in finally keeps it from carrying
            // into later steps and tests.
            StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        }
        // An empty list means the capture intent carried no file URI out of the app.
        assertEquals(List.of(), exposed);
        ShadowActivity.IntentForResult camera = shadowOf(self).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        byte[] shot = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 4, 5, 6};
        // The URI named in EXTRA_OUTPUT must be writable through the app's own content resolver.
        try (OutputStream out = self.getContentResolver().openOutputStream(
                (Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(shot); // the camera app writes the photo where it was asked to
        }
        // A camera given EXTRA_OUTPUT returns no data intent, so null is passed with RESULT_OK.
        shadowOf(self).receiveResult(camera.intent, Activity.RESULT_OK, null);
        waitUntil("the upload", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // Downloading from the stored URL and comparing bytes shows the upload sent exactly the
        // photo.
        try (InputStream in = new URL(SPreference.getPreference(self, "headImgUrl")).openStream()) {
            assertArrayEquals(shot, in.readAllBytes());
        }
        // Clears the first success toast so the second wait cannot be satisfied by it.
        ShadowToast.reset();

        self.findViewById(R.id.rlHead).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_pick_photo).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(self).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());

        byte[] photo = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3};
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Robolectric's resolver returns these bytes for this URI only after registration, and the
        // gallery result depends on that.
        shadowOf(self.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(photo));
        // The gallery returns its choice as the data URI of the result intent.
        shadowOf(self).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        waitUntil("the upload", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        try (InputStream in = new URL(SPreference.getPreference(self, "headImgUrl")).openStream()) {
            assertArrayEquals(photo, in.readAllBytes());
        }
    }
}
