/*
 * Signs in, opens the feedback page, picks an image through the gallery chooser, types a
 * description and submits, then checks what the server backend recorded. The image slot's first
 * child opens a dialog, and that dialog's gallery entry starts a GET_CONTENT request. No gallery
 * runs, so the test answers that request itself with a file Uri to a JPEG it writes. The
 * feedback's imageIds must then equal the ids the upload produced.
 */
package com.vallenix.android.leo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.odaclass.mathcheck.R;
import com.vallenix.android.leo.activity.FeedbackDescActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/** Feedback: text and a gallery image, sent from the feedback link, reach the server with the image's id. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedbackWithImageTest extends AppTestBase {
    @Test
    public void feedbackWithAnImageReachesTheServerWithItsImageId() throws Exception {
        Steps.login(driver);
        Activity page = Steps.link(driver, "native://eagle/feedback", FeedbackDescActivity.class);
        View screen = Steps.screen(page);

        ((ViewGroup) page.findViewById(R.id.container_image)).getChildAt(0).performClick();
        // Idling runs queued main-thread work, so the dialog opened by the click exists when
        // getLatestDialog is read.
        AppDriver.idle();
        Steps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.text_gallery);
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // receiveResult hands the page RESULT_OK and the file's Uri as if the gallery had returned
        // them.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        Steps.type(page.findViewById(R.id.edit_feedback), "The sum 7+5 was marked wrong");
        Steps.tap(screen, R.id.checked_right);

        assertTrue(driver.runUntil(() -> StandInServer.backend().content().uploads().size() == 1, 10000));

        assertTrue(driver.runUntil(() -> StandInServer.backend().content().feedbacks().size() == 1, 10000));
        Map<String, Object> sent = StandInServer.backend().content().feedbacks().get(0);
        assertEquals("The sum 7+5 was marked wrong", sent.get("description"));
        // List.copyOf turns the uploads into a List, so equals compares them with the sent
        // imageIds element by element and in order.
        assertEquals(List.copyOf(StandInServer.backend().content().uploads()), sent.get("imageIds"));
    }

    /**
     * Writes a 64 by 48 solid-colour bitmap as a JPEG at quality 90 into a new temp file, giving
     * the picker a real image to read.
     */
    private static File photo() throws Exception {
        File f = File.createTempFile("photo", ".jpg");
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }
}
