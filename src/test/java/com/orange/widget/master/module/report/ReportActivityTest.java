package com.orange.widget.master.module.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import app.dialog.LoadingDialog;
import app.storage.MmkvStore;
import app.ui.binding.FormBinding;

/**
 * The feedback form: a report with text and a photo is gathered and sent through MailSender, counted
 * per day. No mail leaves: MailSender's MIME types and SMTP property names are hidden (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    // the daily count sits under a hidden prefix ("") + the day of the month
    private static final String COUNT_KEY = "" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

    private static ReportActivity open() {
        // the user grants the runtime permissions every screen asks for (their names are hidden: "")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("");
        MmkvStore.INSTANCE.putInt(COUNT_KEY, 0); // no report yet today
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class).setup().get();
        // the photo's media-store lookup
        RoboCursor none = new RoboCursor();
        none.setResults(new Object[0][]);
        shadowOf(activity.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, none);
        return activity;
    }

    private static void send(FormBinding form, String email) {
        form.inputEmail.setText(email);
        form.inputName.setText("The express widget shows no steps");
        form.submitButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aReportWithTextAndAPhotoIsTriedAndCounted() throws Exception {
        ReportActivity activity = open();
        FormBinding form = (FormBinding) activity.getBinding();

        form.emailIcon.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1088, pick.requestCode);
        File shot = new File(activity.getCacheDir(), "shot.jpg");
        Files.write(shot.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        Intent picked = new Intent().putParcelableArrayListExtra("", new ArrayList<>(Collections.singletonList(
                new Photo("shot.jpg", Uri.fromFile(shot), shot.getPath(), 4, 4))));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        assertEquals(shot.getPath(), activity.selectedPhoto.getPath());
        assertEquals(View.VISIBLE, form.nameIcon.getVisibility());

        send(form, "reader@example.com");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        for (int i = 0; i < 100 && loading.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("the send attempt ended", loading.isShowing());
        assertFalse("no mail left, so the form stays", activity.isFinishing());
        assertEquals(1, MmkvStore.INSTANCE.getInt(COUNT_KEY, 0));
    }

    @Test
    public void aReportNeedsAContactAndElevenADayAreTheMost() {
        ReportActivity activity = open();
        FormBinding form = (FormBinding) activity.getBinding();

        send(form, "");
        assertNull("no contact: refused before sending", ShadowDialog.getLatestDialog());

        MmkvStore.INSTANCE.putInt(COUNT_KEY, 10);
        send(form, "reader@example.com");
        Dialog eleventh = ShadowDialog.getLatestDialog();
        assertNotNull("the eleventh of the day is sent", eleventh);
        assertEquals(11, MmkvStore.INSTANCE.getInt(COUNT_KEY, 0));

        send(form, "reader@example.com");
        assertEquals("the twelfth is refused", eleventh, ShadowDialog.getLatestDialog());
        assertEquals(11, MmkvStore.INSTANCE.getInt(COUNT_KEY, 0));
    }
}
